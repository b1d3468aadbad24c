/*
 * Keeps a per-scheme tree of catalog nodes in a MyBatis-Plus table, where each node has a parent
 * id ("-1" for roots) and an order number among its siblings. Nodes of type 2 are also backed by a
 * record in the analysis service reached through IYZFXService. Saving a node first builds that
 * service record from the node's version-to-dataset mappings through addOrUpdateYZFXService, and
 * only then writes the catalog row, which by then carries the service id, the service name and the
 * mappings as JSON. Deletes walk down through the children and remove each type-2 node's graph
 * config, field config and service. Tree queries load a flat list, can add the ancestors of name
 * matches, flag the nodes that have a display config, and link children by parent id.
 */
package com.garralin.onemap4.biz.ztfx.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogDataNodeDTO;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogNodeDTO;
import com.garralin.adf.dms.catalog.service.impl.ResCatalogNodeServiceImpl;
import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.datasource.dto.DatasetNameInfo;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.adf.dms.datasource.dto.renderindex.DatasetRenderDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.dms.datasource.util.DatasetUtil;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.onemap4.biz.ztfx.dto.VersionTableMapping;
import com.garralin.onemap4.biz.ztfx.dto.ZTFXGraphAndFields;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXCatalog;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXField;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXGraph;
import com.garralin.onemap4.biz.ztfx.mapper.TbZTFXCatalogMapper;
import com.garralin.onemap4.biz.ztfx.service.TbZTFXCatalogService;
import com.garralin.onemap4.biz.ztfx.service.TbZTFXFieldService;
import com.garralin.onemap4.biz.ztfx.service.TbZTFXGraphService;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXDetail;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXField;
import com.garralin.onemap4.geoserver3.service.IDatabaseService;
import com.garralin.onemap4.geoserver3.service.IYZFXService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TbZTFXCatalogServiceImpl extends ServiceImpl<TbZTFXCatalogMapper, TbZTFXCatalog> implements TbZTFXCatalogService {
    /**
     * Holds the analysis service records; a type-2 node stores the id of its record in serviceId,
     * and the record's name in serviceName.
     */
    @Autowired
    private IYZFXService yzfxService;
    @Autowired
    private IDatabaseService databaseService;
    @Autowired
    private DataSourceService dataSourceService;
    /**
     * Used for its selectMaxOrder query, which gives the highest sibling order under one scheme
     * and parent and is used both when appending a node and when checking the last position.
     */
    @Autowired
    private TbZTFXCatalogMapper ztfxCatalogMapper;
    @Autowired
    private TbZTFXGraphService ztfxGraphService;
    @Autowired
    private TbZTFXFieldService ztfxFieldService;
    /**
     * Turns the nodeId of each version mapping into a data node that carries the dataset (read as
     * a FeatureClassDTO here) and its render settings.
     */
    @Autowired
    private ResCatalogNodeServiceImpl resCatalogService;

    /**
     * A blank id means insert, otherwise update. The type must be non-null, since it is compared
     * with equals before anything else. Type-2 nodes must come with at least one version mapping,
     * or they are rejected before any lookup is made.
     */
    @Override
    public boolean saveOrUpdateInfo(TbZTFXCatalog ztfxCatalog) {
        if (StringUtils.isBlank(ztfxCatalog.getName())) {
            throw new RuntimeException("名称不能为空");
        }
        if (StringUtils.isBlank(ztfxCatalog.getSchemeId())) {
            throw new RuntimeException("方案ID不能为空");
        }
        // A blank parent id becomes "-1", the root marker that constructTree and queryParentLoop
        // test for.
        if (StringUtils.isBlank(ztfxCatalog.getPId())) {
            ztfxCatalog.setPId("-1");
        }
        if (ztfxCatalog.getType().equals(2)
                && (ztfxCatalog.getVersionTableMappings() == null || ztfxCatalog.getVersionTableMappings().size() == 0)) {
            throw new RuntimeException("分析项节点的分析数据源不能为空");
        }
        // Looks for another node with the same name in the same scheme. For type 1 the search also
        // requires the same parent, while type 2 names must be unique across the whole scheme. On
        // update the row's own id is left out, and getOne(..., false) returns the first match
        // instead of failing when several match.
        TbZTFXCatalog exist = this.getOne(Wrappers.lambdaQuery(TbZTFXCatalog.class).eq(TbZTFXCatalog::getName, ztfxCatalog.getName())
                .eq(TbZTFXCatalog::getSchemeId, ztfxCatalog.getSchemeId())
                .eq(ztfxCatalog.getType().equals(1), TbZTFXCatalog::getPId, ztfxCatalog.getPId())
                .ne(!StringUtils.isEmpty(ztfxCatalog.getId()), TbZTFXCatalog::getId, ztfxCatalog.getId()), false);
        if (StringUtils.isEmpty(ztfxCatalog.getId())) {
            //新增
            if (ztfxCatalog.getType().equals(1)) {
                // Type 1 clashes only under the same parent, so "A" under root and "A" under node
                // X can both exist.
                if (exist != null && exist.getPId().equals(ztfxCatalog.getPId())) {
                    throw new RuntimeException("该层级存在同名节点");
                }
            } else if (ztfxCatalog.getType().equals(2)) {
                if (exist != null) {
                    throw new RuntimeException("存在同名分析项");
                }
            }
            // Appends the node after its siblings: if the siblings have orders 1..3, the new node
            // gets 4, and with no siblings the query returns null, so the node gets 1.
            Integer order = ztfxCatalogMapper.selectMaxOrder(ztfxCatalog.getSchemeId(), ztfxCatalog.getPId());
            order = order == null ? 1 : order + 1;
            ztfxCatalog.setOrder(order);

            // The service is saved before the row so that serviceId, serviceName and the JSON
            // mappings get inserted with it. If the insert then throws, the service record just
            // made is deleted and the exception is rethrown.
            this.addOrUpdateYZFXService(ztfxCatalog);
            try {
                return this.save(ztfxCatalog);
            } catch (Exception e) {
                yzfxService.delete(ztfxCatalog.getServiceId());
                throw e;
            }
        } else {
            //修改
            if (ztfxCatalog.getType().equals(1)) {
                if (exist != null && exist.getPId().equals(ztfxCatalog.getPId())
                        && !exist.getId().equals(ztfxCatalog.getId())) {
                    throw new RuntimeException("该层级存在同名节点");
                }
            } else if (ztfxCatalog.getType().equals(2)) {
                if (exist != null && !exist.getId().equals(ztfxCatalog.getId())) {
                    throw new RuntimeException("存在同名分析项");
                }
            }
            // On update the existing service record (found by serviceId) is saved again with fresh
            // dataset fields, and the order is left unchanged.
            this.addOrUpdateYZFXService(ztfxCatalog);
            return this.updateById(ztfxCatalog);
        }
    }

    /**
     * Parses the stored JSON mappings and fills each one's nodeName from the resource catalog,
     * throwing if any node is gone. It then saves the service again and updates the row, all in
     * one transaction. A missing row (null), or a row without mappings, is returned as it is.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public TbZTFXCatalog queryDetail(String id) {
        TbZTFXCatalog tbZTFXCatalog = this.getById(id);
        if(tbZTFXCatalog != null && !StringUtils.isEmpty(tbZTFXCatalog.getVersionTableMapping())){
            tbZTFXCatalog.setVersionTableMappings(VersionTableMapping.listFromJSON(tbZTFXCatalog.getVersionTableMapping()));
            for (VersionTableMapping versionTableMapping : tbZTFXCatalog.getVersionTableMappings()) {
                ResCatalogNodeDTO resCatalogNodeDTO = resCatalogService.getNodeDetail(versionTableMapping.getNodeId());
                if(resCatalogNodeDTO==null){
                    throw new RuntimeException("节点已被删除");
                }
                versionTableMapping.setNodeName(resCatalogNodeDTO.getNodeName());
            }
            this.addOrUpdateYZFXService(tbZTFXCatalog);
            this.updateById(tbZTFXCatalog);
            return tbZTFXCatalog;
        }
        return tbZTFXCatalog;
    }

    @Override
    public List<TbZTFXCatalog> queryTree(String schemeId, String name) {
        List<TbZTFXCatalog> list = null;
        // With no name filter, every node of the scheme is loaded in order.
        if (StringUtils.isBlank(name)) {
            list = this.list(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                    .eq(TbZTFXCatalog::getSchemeId, schemeId)
                    .orderByAsc(TbZTFXCatalog::getOrder));
        } else {
            // With a filter, only the name matches are loaded, and each match's chain of ancestors
            // is gathered so that the matches can still hang from a root.
            list = this.list(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                    .eq(TbZTFXCatalog::getSchemeId, schemeId)
                    .like(TbZTFXCatalog::getName, name)
                    .orderByAsc(TbZTFXCatalog::getOrder));
            List<TbZTFXCatalog> parents = new ArrayList<>();
            for (TbZTFXCatalog catalog : list) {
                this.queryParentLoop(parents, catalog.getPId());
            }
            // Each parent added joins list, so a parent shared by several matches, and so gathered
            // more than once, is added only once. Ancestors come after the ordered matches.
            for (TbZTFXCatalog parent : parents) {
                //如果新查list中已有该父节点，则不加入
                if(list.stream().anyMatch(p->p.getId().equals(parent.getId()))){
                    continue;
                }
                list.add(parent);
            }
        }
        // Flags must be set before linking, because constructTree shares these same objects as
        // children.
        this.queryDisplayConfigStatus(list);
        return constructTree(list);
    }

    /**
     * Deletes the node and its whole subtree in one transaction, and throws for an unknown id.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteById(String id) {
        TbZTFXCatalog catalog = this.getById(id);
        if (catalog == null) {
            throw new RuntimeException("节点不存在");
        }
        return this.deleteCatalogLoop(catalog);
    }

    /**
     * Takes comma-separated ids, for example "a,b,c". Ids with no row are skipped quietly, and
     * true is returned once the input is non-empty. An empty string gives false.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteMulti(String ids) {
        if (StringUtils.isEmpty(ids)) {
            return false;
        }
        String[] idsArray = ids.split(",");
        for (String id : idsArray) {
            TbZTFXCatalog catalog = this.getById(id);
            if (catalog != null) {
                this.deleteCatalogLoop(catalog);
            }
        }
        return true;
    }

    /**
     * Every node of the scheme is listed, so related config and services are cleaned for each one
     * without recursion, and then all rows go in a single remove whose result is returned.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteBySchemeId(String schemeId) {
        List<TbZTFXCatalog> list = this.list(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                .eq(TbZTFXCatalog::getSchemeId, schemeId));
        if (list != null && list.size() > 0) {
            for (TbZTFXCatalog catalog : list) {
                this.deleteRelates(catalog);
            }
        }
        return this.remove(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                .eq(TbZTFXCatalog::getSchemeId, schemeId));
    }

    /**
     * Replaces the config instead of merging it. The graph is deleted and saved again only when
     * one is given, while the fields are always cleared first and then the given list is saved.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean displayConfig(ZTFXGraphAndFields graphAndFields) {
        if (graphAndFields == null) {
            return false;
        }
        String catalogId = graphAndFields.getCatalogId();
        if (StringUtils.isBlank(catalogId)) {
            throw new RuntimeException("分析项ID不能为空");
        }
        //图形配置
        if (graphAndFields.getGraph() != null) {
            graphAndFields.getGraph().setCatalogId(catalogId);
            ztfxGraphService.deleteByCatalogId(catalogId);
            ztfxGraphService.saveOrUpdateInfo(graphAndFields.getGraph());
        }

        //字段配置
        ztfxFieldService.deleteByCatalogId(catalogId);
        ztfxFieldService.batchSaveOrUpdate(catalogId, graphAndFields.getFields());

        return true;
    }

    /**
     * Fields are sorted by the natural ordering of TbZTFXField before being returned, while the
     * graph is passed on as queried.
     */
    @Override
    public ZTFXGraphAndFields queryDisplayConfig(String id) {
        ZTFXGraphAndFields graphAndFields = new ZTFXGraphAndFields();
        graphAndFields.setCatalogId(id);
        TbZTFXGraph graph = ztfxGraphService.queryByCatalogId(id);
        graphAndFields.setGraph(graph);
        List<TbZTFXField> fields = ztfxFieldService.queryByCatalogId(id);
        Collections.sort(fields);
        graphAndFields.setFields(fields);
        return graphAndFields;
    }

    @Override
    public boolean moveToFirst(String id) {
        // Moving to first means shifting the node to order 1 through sort.
        return this.sort(id, 1);
    }

    /**
     * The highest-order sibling is found by listing the siblings in descending order, and the list
     * holds at least the current node, so get(0) has an element.
     */
    @Override
    public boolean moveToLast(String id) {
        TbZTFXCatalog curCatalog = this.getById(id);
        if (curCatalog == null) {
            return false;
        }
        //根据兄弟节点中最大的排序号，移动
        TbZTFXCatalog maxCatalog = this.list(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                .eq(TbZTFXCatalog::getSchemeId, curCatalog.getSchemeId())
                .eq(TbZTFXCatalog::getPId, curCatalog.getPId())
                .orderByDesc(TbZTFXCatalog::getOrder)).get(0);
        return this.sort(id, maxCatalog.getOrder());
    }

    @Override
    public boolean moveToPre(String id) {
        TbZTFXCatalog curCatalog = this.getById(id);
        if (curCatalog == null) {
            return false;
        }
        // A node already at order 1 cannot move up, and this counts as success.
        if (curCatalog.getOrder().equals(1)) {
            return true;
        }
        return this.sort(id, curCatalog.getOrder() - 1);
    }

    @Override
    public boolean moveToNext(String id) {
        TbZTFXCatalog curCatalog = this.getById(id);
        if (curCatalog == null) {
            return false;
        }
        // The sibling set holds the current node, so the max is non-null before it is unboxed to
        // int. A node already at the max cannot move down.
        int maxOrder = ztfxCatalogMapper.selectMaxOrder(curCatalog.getSchemeId(), curCatalog.getPId());
        if (curCatalog.getOrder().equals(maxOrder)) {
            return true;
        }
        return this.sort(id, curCatalog.getOrder() + 1);
    }

    /**
     * Moves a node to a target position and shifts the siblings in between. Moving up from 5 to 2
     * picks up orders 2..4 and renumbers them 3,4,5. Moving down from 2 to 4 picks up orders 3..4
     * and renumbers them 2,3. The siblings are renumbered consecutively from the boundary instead
     * of each being shifted by one, so any gaps in between close up. A missing node or an
     * unchanged order returns true without writing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean sort(String id, int order) {
        TbZTFXCatalog curCatalog = this.getById(id);
        if (curCatalog == null) {
            return true;
        }
        if (curCatalog.getOrder().equals(order)) {
            return true;
        }
        List<TbZTFXCatalog> needUpdateList = null;
        if (curCatalog.getOrder() > order) {
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                    .eq(TbZTFXCatalog::getSchemeId, curCatalog.getSchemeId())
                    .eq(TbZTFXCatalog::getPId, curCatalog.getPId())
                    .ge(TbZTFXCatalog::getOrder, order)
                    .lt(TbZTFXCatalog::getOrder, curCatalog.getOrder())
                    .orderByAsc(TbZTFXCatalog::getOrder));
            //需要将这部分节点的order+1
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order + i + 1);
            }
        } else {
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                    .eq(TbZTFXCatalog::getSchemeId, curCatalog.getSchemeId())
                    .eq(TbZTFXCatalog::getPId, curCatalog.getPId())
                    .gt(TbZTFXCatalog::getOrder, curCatalog.getOrder())
                    .le(TbZTFXCatalog::getOrder, order)
                    .orderByAsc(TbZTFXCatalog::getOrder));
            //需要将这部分节点的order-1
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(curCatalog.getOrder() + i);
            }
        }
        curCatalog.setOrder(order);
        needUpdateList.add(curCatalog);
        // The moved node and the shifted siblings are written in one batch inside the transaction.
        return this.updateBatchById(needUpdateList);
    }

    /**
     * Only type-2 nodes with a serviceId have metadata. The service record is fetched by id and
     * its metadata is then looked up by the service name.
     */
    @Override
    public ServiceMetadataDAO metadata(String id) {
        TbZTFXCatalog catalog = this.getById(id);
        if (catalog == null) {
            throw new RuntimeException("节点不存在");
        }
        if (!catalog.getType().equals(2)) {
            throw new RuntimeException("非分析项节点不存在服务元数据信息");
        }
        if (StringUtils.isBlank(catalog.getServiceId())) {
            throw new RuntimeException("分析项节点对应的压占分析服务ID为空");
        }
        TbAnalysisYZFXDetail yzfxDetail = yzfxService.findById(catalog.getServiceId());
        return yzfxService.metadata(yzfxDetail.getName());
    }

    @Override
    public Object findCustoms() {
        // Passes straight through to the analysis service.
        return yzfxService.findCustoms();
    }

    /**
     * Picks the mapping for the given year and returns the render settings of its data node. A
     * missing row, an empty list of mappings, no matching year or a missing node each return null.
     */
    @Override
    public DatasetRenderDTO queryRender(String id, String year) {
        TbZTFXCatalog curCatalog = this.getById(id);
        if (curCatalog == null) {
            return null;
        }
        curCatalog.setVersionTableMappings(VersionTableMapping.listFromJSON(curCatalog.getVersionTableMapping()));
        if (curCatalog.getVersionTableMappings() == null
                || curCatalog.getVersionTableMappings().size() == 0) {
            return null;
        }
        VersionTableMapping curVersion = VersionTableMapping.findByYear(curCatalog.getVersionTableMappings(), year);
        if (curVersion == null) {
            return null;
        }
        ResCatalogNodeDTO resCatalogNodeDTO = resCatalogService.getNodeDetail(curVersion.getNodeId());
        // Casting null gives null, so the null check below also covers a node that getNodeDetail
        // did not find.
        ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) resCatalogNodeDTO;
        if (resCatalogDataNodeDTO == null) {
            return null;
        }
        return resCatalogDataNodeDTO.getRender();
    }

    /**
     * Sets displayConfigStatus to 1 on each node that has a graph config. Only type-2 ids are
     * queried, in one batch, and the other nodes are left as they are. Each node scans the whole
     * graph list, so the cost grows with nodes times graphs.
     */
    private void queryDisplayConfigStatus(List<TbZTFXCatalog> list) {
        if(list==null||list.size()==0){
            return;
        }
        List<String> catalogIds =list.stream().filter(p->p.getType().equals(2)).map(p->p.getId()).collect(Collectors.toList());
        List<TbZTFXGraph> lstGraphs = this.ztfxGraphService.queryByCatalogIds(catalogIds);

        for (TbZTFXCatalog catalog : list) {
            Optional<TbZTFXGraph> optionalGraph = lstGraphs.stream().filter(p->p.getCatalogId().equals(catalog.getId())).findFirst();
            if(optionalGraph!=null && optionalGraph.isPresent()){
                catalog.setDisplayConfigStatus(1);
            }
        }
    }

    /**
     * Each node gets a children list (possibly empty) taken from the same list in its order, so
     * subtrees share objects with the flat list. Only nodes whose parent is "-1" are returned as
     * roots, and a node whose parent is not in the list is dropped. The lookup compares every pair
     * of nodes.
     */
    private List<TbZTFXCatalog> constructTree(List<TbZTFXCatalog> list) {
        List<TbZTFXCatalog> roots = new ArrayList<>();
        for (TbZTFXCatalog catalog : list) {
            if(!StringUtils.isEmpty(catalog.getVersionTableMapping())){
                catalog.setVersionTableMappings(VersionTableMapping.listFromJSON(catalog.getVersionTableMapping()));
            }
            List<TbZTFXCatalog> children = list.stream().filter(p -> p.getPId().equals(catalog.getId())).collect(Collectors.toList());
            catalog.setChildren(children);
            if ("-1".equals(catalog.getPId())) {
                roots.add(catalog);
            }
        }
        return roots;
    }

    /**
     * Walks up from pId, adding the nearest ancestor first, and stops at the root marker or at a
     * parent that no longer exists.
     */
    private void queryParentLoop(List<TbZTFXCatalog> parents, String pId) {
        if ("-1".equals(pId)) {
            return;
        }
        TbZTFXCatalog parent = this.getById(pId);
        if (parent == null) {
            return;
        }
        parents.add(parent);
        this.queryParentLoop(parents, parent.getPId());
    }

    /**
     * Works depth first, deleting children before their parent, and finds children by parent id
     * alone. Only the result of removing this node is returned.
     */
    private boolean deleteCatalogLoop(TbZTFXCatalog catalog) {
        List<TbZTFXCatalog> children = this.list(Wrappers.lambdaQuery(TbZTFXCatalog.class)
                .eq(TbZTFXCatalog::getPId, catalog.getId()));
        if (children != null && children.size() > 0) {
            for (TbZTFXCatalog child : children) {
                this.deleteCatalogLoop(child);
            }
        }
        this.deleteRelates(catalog);
        return this.removeById(catalog.getId());
    }

    /**
     * Only type-2 nodes have graph config, field config and a service. A failure to delete the
     * service is printed and ignored, so the row deletes still go ahead. The method always returns
     * true.
     */
    private boolean deleteRelates(TbZTFXCatalog catalog) {
        if (catalog.getType().equals(2)) {
            //删除关联的情况
            ztfxGraphService.deleteByCatalogId(catalog.getId());
            ztfxFieldService.deleteByCatalogId(catalog.getId());
            if (!StringUtils.isBlank(catalog.getServiceId())) {
                //删除服务
                try {
                    yzfxService.delete(catalog.getServiceId());
                } catch (Exception e) {
                    //如果服务不存在也不处理
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /*添加或更新压占分析服务的详情*/
    private void addOrUpdateYZFXService(TbZTFXCatalog tbZTFXCatalog) {
        //基于数据集id，获取数据源信息
        if (tbZTFXCatalog.getVersionTableMappings() == null || tbZTFXCatalog.getVersionTableMappings().size() == 0) {
            // With no mappings the stored JSON is cleared and no service is touched.
            // saveOrUpdateInfo has already rejected this case for type 2.
            tbZTFXCatalog.setVersionTableMapping(null);
            return;
        }
        // The last mapping counts as the current version, and its dataset defines the service's
        // layer, keys and starting fields. Every earlier mapping only adds a version entry and can
        // narrow the fields.
        int versionSize = tbZTFXCatalog.getVersionTableMappings().size();
        VersionTableMapping curTableMapping = tbZTFXCatalog.getVersionTableMappings().get(versionSize - 1);
        ResCatalogNodeDTO resCatalogNodeDTO = resCatalogService.getNodeDetail(curTableMapping.getNodeId());
        ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) resCatalogNodeDTO;
        if (resCatalogDataNodeDTO == null) {
            throw new RuntimeException("节点已被删除");
        }
        FeatureClassDTO featureDatasetDTO = (FeatureClassDTO) resCatalogDataNodeDTO.getDataset();
        // If the datasource cannot be registered, the method stops before the service is saved.
        if (!databaseService.addDatabase(featureDatasetDTO.getDsKey())) {
            throw new RuntimeException("分析服务引擎：新增数据源失败");
        }
        TbAnalysisYZFXDetail yzfxDetail = null;
        if (!StringUtils.isEmpty(tbZTFXCatalog.getServiceId())) {
            yzfxDetail = yzfxService.findById(tbZTFXCatalog.getServiceId());
        }
        // A name and alias are made only when no record is found for serviceId, so renaming the
        // node later keeps the old service name.
        if (yzfxDetail == null) {
            yzfxDetail = new TbAnalysisYZFXDetail();
            //为服务生成名称及别名
            String serviceName = "ONEMAP_ztfx_" + tbZTFXCatalog.getName() + "_" + featureDatasetDTO.getName();
            String serviceAlias = "一张图-专题分析-" + tbZTFXCatalog.getName() + "-" + featureDatasetDTO.getAliasName();
            //判断服务名称是否存在，如果存在则加上后缀_1,_2,...直到找到不重复的名称
            serviceName = this.realYZFXServiceName(serviceName);
            yzfxDetail.setName(serviceName);
            yzfxDetail.setAlias(serviceAlias);
        }
        //赋压占服务参数
        yzfxDetail.setGroup("一张图4.0-专题分析");
        yzfxDetail.setStatus(1);
        yzfxDetail.setInputParams(new ArrayList<>());
        //自定义服务
        yzfxDetail.setCustomServiceClass(tbZTFXCatalog.getCustomServiceClass());
        yzfxDetail.setLayer(featureDatasetDTO.getName());
        yzfxDetail.setLayerAlias(featureDatasetDTO.getAliasName());
        yzfxDetail.setDatasourceKey(featureDatasetDTO.getDsKey());
        yzfxDetail.setPrimaryField(featureDatasetDTO.getOidField());
        yzfxDetail.setShapeField(featureDatasetDTO.getShapeField());
        // The field set starts as every field of the current dataset, numbered 1..n.
        List<TbAnalysisYZFXField> commonFields = this.getYZFXField(featureDatasetDTO.getFields());
        List<TbAnalysisYZFXField> lstRemoveFields= new ArrayList<>();
        List<JSONObject> lstGeoserverMapping = new ArrayList<>();
        JSONObject tempGeoserverMapping = null;

        // Checks each earlier version (year, datasetId, and datasetType 2) and registers both its
        // datasetId datasource and its node's datasource. Each version's entry holds the
        // datasource key, the year and the table name.
        for (int i = 0; i < versionSize - 1; i++) {
            VersionTableMapping versionTableMapping = tbZTFXCatalog.getVersionTableMappings().get(i);
            if (StringUtils.isEmpty(versionTableMapping.getYear())) {
                throw new RuntimeException("数据版本不能为空");
            }
            if (StringUtils.isEmpty(versionTableMapping.getDatasetId())) {
                throw new RuntimeException("数据集ID不能为空");
            }
            if(!Objects.equals(versionTableMapping.getDatasetType(), 2)){
                throw new RuntimeException("请选择要素类节点");
            }
            DatasetNameInfo datasetNameInfo = DatasetUtil.getDatasetNameInfo(versionTableMapping.getDatasetId());
            if (!databaseService.addDatabase(datasetNameInfo.getDsKey())) {
                throw new RuntimeException("分析服务引擎：新增数据源失败");
            }

            ResCatalogNodeDTO tempCatalogNodeDTO = resCatalogService.getNodeDetail(versionTableMapping.getNodeId());
            ResCatalogDataNodeDTO tempCatalogDataNodeDTO = (ResCatalogDataNodeDTO) tempCatalogNodeDTO;
            if (tempCatalogDataNodeDTO == null) {
                throw new RuntimeException("节点已被删除");
            }
            FeatureClassDTO tempFeatureDatasetDTO = (FeatureClassDTO) tempCatalogDataNodeDTO.getDataset();
            if (!databaseService.addDatabase(tempFeatureDatasetDTO.getDsKey())) {
                throw new RuntimeException("分析服务引擎：新增数据源失败");
            }
            //验证其他数据源是否也拥有相同的字段，如果没有相同的字段，则删除
            tempGeoserverMapping = new JSONObject();
            tempGeoserverMapping.put("datasourceKey", tempFeatureDatasetDTO.getDsKey());
            tempGeoserverMapping.put("version", versionTableMapping.getYear());
            tempGeoserverMapping.put("tableName", tempFeatureDatasetDTO.getName());
            lstGeoserverMapping.add(tempGeoserverMapping);

            // Keeps only the fields that every earlier version also has, matching names without
            // regard to case: if the current fields are A,B,C and a version has a,c, then B is
            // dropped. The remaining fields keep their first order numbers (A=1, C=3). Removals
            // are gathered first and applied after the loop, so the list is not changed while it
            // is being iterated.
            for (TbAnalysisYZFXField yzfxField : commonFields) {
                Optional<FieldDTO> optionalFieldDTO = tempFeatureDatasetDTO.getFields().stream().filter(p -> p.getName().equalsIgnoreCase(yzfxField.getName())).findFirst();
                if (optionalFieldDTO != null && optionalFieldDTO.isPresent()) {
                    continue;
                }
                lstRemoveFields.add(yzfxField);
            }
            commonFields.removeAll(lstRemoveFields);
            lstRemoveFields.clear();
        }
        // The current version's entry goes last, so the JSON list follows the order of the input
        // mappings.
        tempGeoserverMapping = new JSONObject();
        tempGeoserverMapping.put("datasourceKey", featureDatasetDTO.getDsKey());
        tempGeoserverMapping.put("version", curTableMapping.getYear());
        tempGeoserverMapping.put("tableName", featureDatasetDTO.getName());
        lstGeoserverMapping.add(tempGeoserverMapping);

        yzfxDetail.setFields(commonFields);
        yzfxDetail.setVersionTableMapping(JSON.toJSONString(lstGeoserverMapping));

        // The saved record is used for its id, and that id and the name are written back for the
        // catalog row to persist.
        yzfxDetail = yzfxService.save(yzfxDetail);
        tbZTFXCatalog.setVersionTableMapping(JSON.toJSONString(tbZTFXCatalog.getVersionTableMappings()));
        tbZTFXCatalog.setServiceId(yzfxDetail.getId());
        tbZTFXCatalog.setServiceName(yzfxDetail.getName());
    }

    /*修正压占分析服务名称*/
    private String realYZFXServiceName(String yzfxServiceName) {
        String realServiceName = yzfxServiceName;
        if (yzfxService.checkIsExist(yzfxServiceName)) {
            //存在则增加后缀
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                realServiceName = yzfxServiceName + "_" + i;
                if (yzfxService.checkIsExist(realServiceName)) {
                    continue;
                }
                break;
            }
        }
        return realServiceName;
    }

    private List<TbAnalysisYZFXField> getYZFXField(List<FieldDTO> fields) {
        List<TbAnalysisYZFXField> fieldList = new ArrayList<>();
        TbAnalysisYZFXField tbAnalysisYZFXField = null;
        int order = 1;
        for (FieldDTO field : fields) {
            tbAnalysisYZFXField = new TbAnalysisYZFXField();
            tbAnalysisYZFXField.setName(field.getName());
            tbAnalysisYZFXField.setAlias(field.getAliasName());
            // The return name is the field name upper-cased, while name and alias keep the
            // dataset's own spelling.
            tbAnalysisYZFXField.setReturnName(field.getName().toUpperCase());
            tbAnalysisYZFXField.setType(this.convertType(field.getFieldType()));
            tbAnalysisYZFXField.setOrder(order++);
            fieldList.add(tbAnalysisYZFXField);
        }
        return fieldList;
    }

    /**
     * Maps the dataset field type codes to the type strings used by the analysis service. Text and
     * String both become "string", and any type not listed becomes "unknown".
     */
    private String convertType(int value) {
        FieldType fieldType = FieldType.getByValue(value);
        switch (fieldType) {
            case OID:
                return "oid";
            case Shape:
                return "geometry";
            case Int:
                return "int4";
            case Long:
                return "long";
            case Blob:
                return "blob";
            case Byte:
                return "byte";
            case Text:
            case String:
                return "string";
            case Float:
                return "float";
            case Short:
                return "short";
            case Double:
                return "double";
            case Boolean:
                return "boolean";
            case Decimal:
                return "decimal";
            case DateTime:
                return "datetime";
            default:
                return "unknown";
        }
    }


}
