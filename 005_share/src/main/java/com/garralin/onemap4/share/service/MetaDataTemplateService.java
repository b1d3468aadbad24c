/*
 * Declares a MyBatis-Plus service for metadata templates. It has CRUD methods that may throw, a
 * sort operation and a child insert under a parent id.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.MetaDataTemplate;

import java.util.List;

public interface MetaDataTemplateService extends IService<MetaDataTemplate> {
    void addMetaDataTemplate(MetaDataTemplate metaDataTemplate) throws Exception;
    void deleteMetaDataTemplate(MetaDataTemplate metaDataTemplate) throws Exception;
    void updateMetaDataTemplate(MetaDataTemplate metaDataTemplate) throws Exception;
    List<MetaDataTemplate> queryMetaDataTemplateList(MetaDataTemplate metaDataTemplate);
    /**
     * Moves one template by id; sortType is a boxed Integer code, so null can be passed.
     */
    void sortMetaData(String id,Integer sortType) throws Exception;
    /**
     * Unlike addMetaDataTemplate, this declares no checked exception.
     */
    void addMetaDataByPid(MetaDataTemplate metaDataTemplate);

}
