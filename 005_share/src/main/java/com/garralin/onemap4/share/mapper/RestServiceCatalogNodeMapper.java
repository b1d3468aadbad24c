/*
 * Mapper for RestServiceCatalogNode entries. It adds deletion of a node's children, a condition
 * list query and a count query. It also finds nodes across several catalogs, filtered by node type
 * and role data ids.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RestServiceCatalogNodeMapper extends BaseMapper<RestServiceCatalogNode> {

    void deleteChildrenById(@Param("id") String id);

    List<RestServiceCatalogNode> getRestServiceCatalogNodeList(@Param("restServiceCatalogNode") RestServiceCatalogNode restServiceCatalogNode);

    /**
     * Counts using the same entity-filter parameter as the list query above.
     */
    Integer getRestServiceCatalogCount(@Param("restServiceCatalogNode") RestServiceCatalogNode restServiceCatalogNode);

    /**
     * 根据目录id、节点类型和数据权限查询全部节点
     */
    List<RestServiceCatalogNode> getNodeListAll(@Param("catalogIds") List<String> catalogIds,@Param("nodeType") Integer nodeType,
                                                @Param("roleDataList")List<String> roleDataList);
}
