/*
 * Mapper for DataTree catalog nodes. Beyond BaseMapper CRUD it declares recursive walks from
 * parents to children and back, and condition queries filtered by a role data id list in list and
 * paged forms. It also declares a JSON-field update and catalog-level view and search statistics.
 * The two queryDataTreeList overloads differ only by the leading Page argument, which MyBatis-Plus
 * uses to page the result.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.entity.DataTree;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 目录树(DataTree)表数据库访问层
 * </p>
 */

@Mapper
@Component("DataTreeMapper")
public interface DataTreeMapper extends BaseMapper<DataTree> {

    /**
     * 根据id数组递归获取对应的所有子节点目录
     * @param idList 目录id列表
     * @return 目录树节点集合
     */
    List<DataTree> recursiveQueryFromParentToChildById(@Param("idList") List<String> idList);

    /**
     * 递归查询该id从子节点到父节点的目录树全部节点
     * @param idList 目录id列表
     * @return 目录树集合
     */
    List<DataTree> recursiveQueryFromChildToParentById(@Param("idList") List<String> idList);

    /**
     * 通过条件查询数据树节点
     */
    List<DataTree> queryDataTreeList(@Param("dataTree") DataTree dataTree, @Param("roleDataList") List<String> roleDataList);

    /**
     * 通过条件分页查询数据树节点
     */
    IPage<DataTree> queryDataTreeList(Page<DataTree> page, @Param("dataTree")DataTree dataTree,@Param("roleDataList") List<String> roleDataList);

    /**
     * 根据id更新目录的json信息
     */
    void updateJsonInfoById(@Param("dataTree") DataTree dataTree);

    /**
     * 获取视图数量
     */
    @MapKey("type")
    Map<String, Object> getViewMap(@Param("catalogId") String catalogId);

    /**
     * Returns one page of nodes for the given catalog id; the Page argument carries the page
     * number and size.
     */
    IPage<DataTree> getDataSearchListInfo(Page<DataTree> page, @Param("catalogId") String catalogId);

    /**
     * Narrows the page by parent id and level as well as by catalog id.
     */
    IPage<DataTree> getDataSearchInfoByBusinessType(Page<DataTree> page, @Param("catalogId")String catalogId,@Param("pid") String pid, @Param("level") Integer level);

    /**
     * Returns one map per result row for the catalog.
     */
    @MapKey("type")
    List<Map<String, Object>> getDataSearchInfoByDataType(@Param("catalogId") String catalogId);

}
