/*
 * Declares a MyBatis-Plus service for shared metadata. It offers add, update and delete, all of
 * which may throw. Reads return either a hutool tree or the flat children of one parent.
 */
package com.garralin.onemap4.share.service;

import cn.hutool.core.lang.tree.Tree;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.MetaDataShare;

import java.util.List;

public interface MetaDataShareService extends IService<MetaDataShare> {
    void addMetaData(MetaDataShare metaDataShare) throws Exception;
    void deleteMetaData(MetaDataShare metaDataShare) throws Exception;
    void updateMetaData(MetaDataShare metaDataShare) throws Exception;
    /**
     * Returns a Tree<String> list built by the implementation from the query entity.
     */
    List<Tree<String>> queryAllMetaData(MetaDataShare metaDataShare) throws Exception;
    /**
     * The parent id is read from the entity passed in, not from a separate argument.
     */
    List<MetaDataShare> getMetaDataListByPid(MetaDataShare metaDataShare);
}
