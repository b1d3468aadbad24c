/*
 * Declares a MyBatis-Plus service for catalog nodes linked to parents by pid. Reads return hutool
 * trees or flat child lists. Add, update and delete each run in a transaction that rolls back on
 * any exception.
 */
package com.garralin.onemap4.share.service;

import cn.hutool.core.lang.tree.Tree;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface IRestServiceCatalogNodeService extends IService<RestServiceCatalogNode> {
    /**
     * The name check is scoped to one catalog id and one parent id.
     */
    Boolean checkNameExist(String catalogId, String pid, String name);

    List<Tree<String>> getAllNodes(String catalogId, Integer nodeType) throws Exception;

    /**
     * This overload takes a list of catalog ids plus a roleType string, so one call covers several
     * catalogs.
     */
    List<Tree<String>> getAllNodes(List<String> catalogIds, Integer nodeType, String roleType) throws Exception;

    List<RestServiceCatalogNode> getChildrenNodes(String parentId);

    /**
     * Returns Boolean; a thrown exception undoes the write under rollbackFor = Exception.class.
     */
    @Transactional(rollbackFor = Exception.class)
    Boolean add(RestServiceCatalogNode node) throws Exception;

    @Transactional(rollbackFor = Exception.class)
    Boolean update(RestServiceCatalogNode node) throws Exception;

    @Transactional(rollbackFor = Exception.class)
    Boolean deleteById(String id) throws Exception;


    /**
     * Returns a RestStatInfo for a node id; type is a primitive int, so it cannot be null.
     */
    RestStatInfo getStatInfo(int type, String id);


    List<RestServiceCatalogNode> getRestServiceCatalogNodeListByCatalogIdAndType(String catalogId, String pid);


    /**
     * sortType is a boxed Integer code, so null can reach the implementation.
     */
    void sortServiceNodeCatalog(String id, Integer sortType);
}
