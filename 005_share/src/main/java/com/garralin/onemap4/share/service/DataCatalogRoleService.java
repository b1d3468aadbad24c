/*
 * Declares a MyBatis-Plus service for DataCatalogRole rows, adding three role-specific operations
 * to the generic IService CRUD.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.DataCatalogRole;

import java.util.List;

public interface DataCatalogRoleService extends IService<DataCatalogRole> {
    void saveInfo(String param);

    void saveShowCatalog(String roleId,String catalogId);

    List<DataCatalogRole> queryByRoleIds(List<String> roleIds);
}
