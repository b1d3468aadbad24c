/*
 * Declares a MyBatis-Plus service for DataCatalog entities. Add, update and list declare checked
 * exceptions, while delete and setting the default do not.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.DataCatalog;

import java.util.List;

public interface DataCatalogService extends IService<DataCatalog> {
    void addDataCatalog(DataCatalog dataCatalog) throws Exception;
    void deleteDataCatalog(DataCatalog dataCatalog);
    void updateDataCatalog(DataCatalog dataCatalog) throws Exception;
    List<DataCatalog> queryDataCatalogList(DataCatalog dataCatalog) throws Exception;
    /**
     * Takes the whole entity rather than an id.
     */
    void setDataCatalogDefault(DataCatalog dataCatalog);
}
