/*
 * Declares a MyBatis-Plus service for DataTree nodes. Results come back in three shapes: flat
 * lists, a paged IPage, or hutool Tree<String> structures whose node ids are strings.
 */
package com.garralin.onemap4.share.service;

import cn.hutool.core.lang.tree.Tree;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.DataTree;

import java.util.List;
import java.util.Map;

public interface DataTreeService extends IService<DataTree> {
    /**
     * Takes a list, so several nodes are added in one call, unlike the single-entity write
     * methods.
     */
    void addDataTree(List<DataTree> dataTrees) throws Exception;
    void buildNewDataTree(DataTree dataTree) throws Exception;
    void deleteDataTree(DataTree dataTree);
    void updateDataTree(DataTree dataTree) throws Exception;
    List<Tree<String>> queryDataTreeList(DataTree dataTree) throws Exception;
    List<DataTree> getChildrenDataByPid(DataTree dataTree);
    IPage<DataTree> queryDataTreePage(DataTree dataTree) throws Exception;
    void addViewNumById(String id);
    /**
     * Three search-information views for one catalog id: this one returns a single map, the next a
     * tree and the last a list of maps.
     */
    Map<String,Object> getDataSearchInfo(String catalogId);
    List<Tree<String>> getDataSearchInfoByBusinessType(String catalogId);
    List<Map<String,Object>> getDataSearchInfoByDataType(String catalogId);
}
