/*
 * Manages the analysis items of one tracing record (TbLSHS). Each item ties a catalog node that
 * holds a feature-class dataset to a layer service (YZFX) and to an ordered entry in the record's
 * association service (GLHS). Reads attach catalog node detail and a display-config flag to the
 * rows. Writes check the node, create or refresh the layer service, store the row, and then write
 * the association service's entry list back with year and order. Order is a 1-based position
 * within a record: moves shift the rows between the old and new positions and copy the new orders
 * into the association service, while deletes remove the row, its graph and field configs, its
 * layer service and its association entry.
 */
package com.garralin.onemap4.biz.lshs.service.imp;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogDataNodeDTO;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogNodeDTO;
import com.garralin.adf.dms.catalog.service.impl.ResCatalogNodeServiceImpl;
import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.datasource.constant.DatasetTypeEnum;
import com.garralin.adf.dms.datasource.dto.dataset.DatasetDTO;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.onemap4.biz.lshs.dto.LSHSGraphAndFields;
import com.garralin.onemap4.biz.lshs.entity.TbLSHS;
import com.garralin.onemap4.biz.lshs.entity.TbLSHSGraph;
import com.garralin.onemap4.biz.lshs.entity.TbLSHSTable;
import com.garralin.onemap4.biz.lshs.entity.TbLSHSTableField;
import com.garralin.onemap4.biz.lshs.mapper.TbLSHSMapper;
import com.garralin.onemap4.biz.lshs.mapper.TbLSHSTableMapper;
import com.garralin.onemap4.biz.lshs.service.TbLSHSGraphService;
import com.garralin.onemap4.biz.lshs.service.TbLSHSTableFieldService;
import com.garralin.onemap4.biz.lshs.service.TbLSHSTableService;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLHSDetail;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLHS_YZFX;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXDetail;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXField;
import com.garralin.onemap4.geoserver3.service.IGLHSService;
import com.garralin.onemap4.geoserver3.service.IYZFXService;
import com.garralin.onemap4.geoserver3.service.impl.DatabaseServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 回溯分析项 服务实现类
 * </p>
 */
@Service
public class TbLSHSTableServiceImpl extends ServiceImpl<TbLSHSTableMapper, TbLSHSTable> implements TbLSHSTableService {

    @Autowired
    private TbLSHSTableMapper tbLSHSTableMapper;

    @Autowired
    private TbLSHSMapper tbLSHSMapper;

    @Autowired
    private TbLSHSGraphService tbLSHSGraphService;

    @Autowired
    private TbLSHSTableFieldService tbLSHSTableFieldService;

    @Autowired
    private IGLHSService glhsService;

    @Autowired
    private IYZFXService yzfxService;

    /**
     * Registers a dataset's data-source key with the analysis engine before a layer service is
     * saved against it.
     */
    @Autowired
    private DatabaseServiceImpl databaseService;

    /**
     * Resolves a catalog node id into node detail, including its dataset.
     */
    @Autowired
    private ResCatalogNodeServiceImpl resCatalogService;

    /**
     * Rows come back sorted ascending by order and are then enriched in place, so callers get the
     * display flag and the catalog-derived name, phase and data-source label on each row.
     */
    @Override
    public List<TbLSHSTable> selectByLSHS(Long lshsId) {
        List<TbLSHSTable> lshsTables = this.list(Wrappers.lambdaQuery(TbLSHSTable.class)
                .eq(TbLSHSTable::getLshsId, lshsId)
                .orderByAsc(TbLSHSTable::getOrder));

        // Sets the display flag in a single batched graph query rather than one query per row.
        queryDisplayConfigStatus(lshsTables);

        // Fetching catalog detail can throw; a node that resolves to null leaves the row's node
        // DTO unset, and syncTables relies on that to find stale items.
        queryNodesDetail(lshsTables);

        return lshsTables;
    }

    /**
     * Wraps the single item and delegates to the batch path, which mutates it in place, so the
     * returned object carries the id, serviceId and order assigned there.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public TbLSHSTable addOrUpdate(TbLSHSTable tbLSHSTable) {
        List<TbLSHSTable> list = new ArrayList<>();
        list.add(tbLSHSTable);
        addOrUpdateList(list);
        return tbLSHSTable;
    }

    /**
     * For every item it validates the node, creates or refreshes the layer service, and inserts or
     * updates the row while collecting association entries in memory; the association service is
     * saved once after the loop.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean addOrUpdateList(Collection<TbLSHSTable> collection) {
        // Null or empty input returns false and touches nothing.
        if (collection == null || collection.size() == 0) {
            return false;
        }
        List<TbLSHSTable> list = (List<TbLSHSTable>) collection;
        //以第一项的lshsId为准
        Long lshsId = list.get(0).getLshsId();
        // The record and its association service are loaded once from the first item, so every
        // item in the batch is written into that record's association service; each item's own
        // lshsId is only checked for null or -1.
        TbLSHS tbLSHS = tbLSHSMapper.selectById(lshsId);
        TbAnalysisGLHSDetail glhsDetail = glhsService.findById(tbLSHS.getServiceId());

        //orderMax
        Integer order = tbLSHSTableMapper.selectMaxOrder(lshsId);
        // New items take consecutive orders after the current maximum: with a max of 3, two new
        // items get 4 and 5, and with no rows yet the first gets 1.
        order = (order == null) ? 1 : order + 1;

        for (TbLSHSTable tbLSHSTable : collection) {
            // -1 counts as an empty id here, in the same way as for nodeId and the row id below.
            if (tbLSHSTable.getLshsId() == null || tbLSHSTable.getLshsId().equals(-1L)) {
                throw new RuntimeException("lshsId不能为空");
            }
            if (tbLSHSTable.getNodeId() == null || tbLSHSTable.getNodeId().equals("-1")) {
                throw new RuntimeException("nodeId不能为空");
            }
            // Reuses a node DTO that is already attached, otherwise fetches it, and overwrites
            // nodeName, nodePhase and dataSource from the catalog, so the phase check below tests
            // the catalog's phase.
            queryNodeDetail(tbLSHSTable);
            if (tbLSHSTable.getResCatalogNodeDTO() == null) {
                throw new RuntimeException("查询目录节点失败");
            }
            if (StringUtils.isEmpty(tbLSHSTable.getNodePhase())) {
                throw new RuntimeException("数据时相不能为空");
            }

            // The cast assumes every resolved node is a data node; only a dataset of FeatureClass
            // type passes the check that follows.
            ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) tbLSHSTable.getResCatalogNodeDTO();

            //要素类才行
            boolean flag = (resCatalogDataNodeDTO != null && resCatalogDataNodeDTO.getDataset() != null &&
                    resCatalogDataNodeDTO.getDataset().getType().intValue() == DatasetTypeEnum.FeatureClass.getValue());
            // Past this check the layer service is created or updated, which also sets the item's
            // serviceId used below.
            if (!flag) {
                throw new RuntimeException("所选数据集不是合法的空间图层");
            }

            //更新或新增（图层回溯）
            addOrUpdateYzfxService(tbLSHS, tbLSHSTable);

            //新增
            if (tbLSHSTable.getId() == null || tbLSHSTable.getId().equals(-1L)) {
                // Only new rows get an order; existing rows keep theirs.
                tbLSHSTable.setOrder(order++);
                // If the insert fails, the layer service created just before is deleted ahead of
                // the rethrow, so no service is left linked to an unsaved row.
                try {
                    this.save(tbLSHSTable);
                } catch (Exception e) {
                    //保存失败时删除已创建的图层回溯
                    yzfxService.delete(tbLSHSTable.getServiceId());
                    throw e;
                }

                //与关联回溯关联
                TbAnalysisGLHS_YZFX glhs_yzfx = new TbAnalysisGLHS_YZFX();
                // A new association entry links the association service to this item's layer
                // service, with the node phase as year and the order just assigned.
                glhs_yzfx.setGlhsId(glhsDetail.getId());
                glhs_yzfx.setYzfxId(tbLSHSTable.getServiceId());
                glhs_yzfx.setYear(tbLSHSTable.getNodePhase());
                glhs_yzfx.setOrder(tbLSHSTable.getOrder());
                // Appended only in memory; it is persisted by the single save after the loop.
                glhsDetail.getYzfxList().add(glhs_yzfx);
            }

            //新增 更新  一起执行
            this.updateById(tbLSHSTable);

            //关联到关联回溯
            Optional<TbAnalysisGLHS_YZFX> optional = glhsDetail.getYzfxList().stream().filter(p -> p.getYzfxId().equals(tbLSHSTable.getServiceId())).findFirst();
            // Matched by layer service id; for an existing item this refreshes the year and order,
            // and for a new item it finds the entry just added.
            if (optional != null && optional.isPresent()) {
                optional.get().setYear(tbLSHSTable.getNodePhase());
                optional.get().setOrder(tbLSHSTable.getOrder());
            }

        }

        //更新
        glhsService.save(glhsDetail);

        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteById(Serializable id) {
        // The row is read before removal because its id, lshsId and serviceId are still needed
        // after it is gone.
        TbLSHSTable tbLSHSTable = tbLSHSTableMapper.selectById(id);

        //删除分析结果表
        boolean res = this.removeById(id);
        // When nothing was removed, it returns false without touching configs or services.
        if (!res) {
            return false;
        }

        //删除 图配置和字段配置
        tbLSHSGraphService.deleteByTableId(tbLSHSTable.getId());
        tbLSHSTableFieldService.deleteByTableId(tbLSHSTable.getId());

        //查询对应的关联回溯
        TbLSHS tbLSHS = tbLSHSMapper.selectById(tbLSHSTable.getLshsId());
        //删除图层回溯、对应的关联回溯字段
        deleteGLHSItem(tbLSHSTable, tbLSHS.getServiceId());

        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteMulti(String ids) {
        // Null or empty input returns false.
        if (StringUtils.isEmpty(ids)) {
            return false;
        }
        // Ids are comma separated; an entry that is not a valid long makes Long.valueOf throw, and
        // the whole transaction rolls back.
        String[] idArr = ids.split(",");
        for (int i = 0; i < idArr.length; i++) {
            //不能用parseInt，表id为long型
            Long id = Long.valueOf(idArr[i]);
            // The result of each single delete is ignored, so a non-empty input always returns
            // true.
            this.deleteById(id);
        }

        return true;
    }

    /**
     * Items are loaded before the bulk delete so their configs and services can still be cleaned
     * up; this load also fetches catalog detail and can throw.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteByLSHS(TbLSHS tbLSHS) {
        //查询所属分析结果表
        List<TbLSHSTable> tbLSHSTables = this.selectByLSHS(tbLSHS.getId());

        //删除分析结果表
        boolean res = this.remove(Wrappers.lambdaQuery(TbLSHSTable.class)
                .eq(TbLSHSTable::getLshsId, tbLSHS.getId()));
        // When the record had no rows, it returns false and skips cleanup.
        if (!res) {
            return false;
        }

        //批量删除图配置
        for (TbLSHSTable item : tbLSHSTables) {
            //删除图配置
            tbLSHSGraphService.deleteByTableId(item.getId());
            //删除字段配置
            tbLSHSTableFieldService.deleteByTableId(item.getId());
            //删除图层回溯、对应的关联回溯字段
            deleteGLHSItem(item, tbLSHS.getServiceId());
        }

        return true;
    }

    /**
     * Drops items whose catalog node no longer resolves, then passes the rest through the save
     * path to refresh their layer services and association entries from the current datasets.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<TbLSHSTable> syncTables(Long lshsId) {
        //查询已有分析项
        List<TbLSHSTable> lshsTables = this.selectByLSHS(lshsId);

        //清空无效的分析项
        List<TbLSHSTable> delTables = lshsTables.stream().filter(p -> p.getResCatalogNodeDTO() == null).collect(Collectors.toList());
        // Each stale item goes through the full single delete, so its configs, layer service and
        // association entry go too.
        delTables.forEach(p -> this.deleteById(p.getId()));

        //在更新已有的分析项
        lshsTables.removeAll(delTables);

        //批量保存
        addOrUpdateList(lshsTables);

        // Returns only the surviving items, already updated in place by the save path.
        return lshsTables;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean displayConfig(LSHSGraphAndFields graphAndFields) {
        // A null argument returns false.
        if (graphAndFields == null) {
            return false;
        }
        Long tableId = graphAndFields.getTableId();
        // -1 counts as an empty id.
        if (tableId == null || tableId.equals(-1L)) {
            throw new RuntimeException("分析项ID不能为空");
        }

        //保存图配置
        if (graphAndFields.getGraph() != null) {
            // The graph is replaced only when one is supplied; otherwise the stored graph is kept.
            graphAndFields.getGraph().setTableId(tableId);
            tbLSHSGraphService.deleteByTableId(tableId);
            tbLSHSGraphService.saveOrUpdateInfo(graphAndFields.getGraph());
        }

        //保存字段配置
        tbLSHSTableFieldService.deleteByTableId(tableId);

        // Field config is always cleared and rewritten from the given list, so sending fewer
        // fields removes the others.
        tbLSHSTableFieldService.batchSaveOrUpdate(tableId, graphAndFields.getFields());

        return true;
    }

    @Override
    public LSHSGraphAndFields queryDisplayConfig(Long id) {
        // Throws for an unknown id instead of returning an empty config.
        TbLSHSTable lshsTable = this.getById(id);
        if (lshsTable == null) {
            throw new RuntimeException("节点不存在");
        }

        LSHSGraphAndFields graphAndFields = new LSHSGraphAndFields();
        graphAndFields.setTableId(id);

        //图
        TbLSHSGraph graph = tbLSHSGraphService.queryByTableId(id);
        graphAndFields.setGraph(graph);

        //字段
        List<TbLSHSTableField> fields = tbLSHSTableFieldService.queryByTableId(id);
        // Fields are ordered by TbLSHSTableField's own comparison before they are returned.
        Collections.sort(fields);
        graphAndFields.setFields(fields);

        return graphAndFields;
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToFirst(Long id) {
        // Position 1 is the first slot.
        return sort(id, 1);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToLast(Long id) {
        TbLSHSTable curTable = this.getById(id);
        if (curTable == null) {
            return false;
        }

        // Picks the row with the highest order in the same record; the item itself belongs to that
        // record, so the list is never empty.
        TbLSHSTable maxTable = this.list(Wrappers.lambdaQuery(TbLSHSTable.class)
                        .eq(TbLSHSTable::getLshsId, curTable.getLshsId())
                        .orderByDesc(TbLSHSTable::getOrder)
                ).get(0);

        return sort(id, maxTable.getOrder());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToPre(Long id) {
        TbLSHSTable cur = this.getById(id);
        if (cur == null) {
            return false;
        }

        // Already first: nothing to move, counted as success.
        if (cur.getOrder().equals(1)){
            return true;
        }

        return sort(id, cur.getOrder()-1);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToSuffix(Long id) {
        TbLSHSTable cur = this.getById(id);
        if (cur == null) {
            return false;
        }
        // The current highest order in the item's record, used to detect that the item is already
        // last.
        int maxOrder = tbLSHSTableMapper.selectMaxOrder(cur.getLshsId());

        if (cur.getOrder().equals(maxOrder)){
            return true;
        }

        // Swaps with the next item by moving to the next position; sort shifts the displaced item
        // back by one.
        return sort(id, cur.getOrder()+1);
    }

    /**
     * 将分析项移动到目标顺序，并顺移其间的分析项
     *
     * @param id    分析项ID
     * @param order 目标顺序
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean sort(Long id, int order) {
        //查询对应表格
        TbLSHSTable curTable = this.getById(id);
        // A missing item returns true without changes.
        if (curTable == null) {
            return true;
        }
        //大小一致：直接返回true
        if (curTable.getOrder().equals(order)) {
            return true;
        }

        List<TbLSHSTable> needUpdateList = null;
        // Moving up: rows at positions [order, old) shift down one slot; for example, moving from
        // 5 to 2 turns rows at 2, 3 and 4 into 3, 4 and 5.
        if (curTable.getOrder() > order) {//从大到小
            //查询在新order和旧order之间的，这些表的order值需要加1
            //顺序为加1之后的值：从小到大
            needUpdateList = this.list(Wrappers.lambdaQuery(TbLSHSTable.class)
                    .eq(TbLSHSTable::getLshsId, curTable.getLshsId())
                    .ge(TbLSHSTable::getOrder, order)
                    .lt(TbLSHSTable::getOrder, curTable.getOrder())
                    .orderByAsc(TbLSHSTable::getOrder));

            for (int i = 0; i < needUpdateList.size(); i++) {
                // Positions come from the target plus the index in ascending order, which equals
                // +1 for each row when orders are contiguous.
                needUpdateList.get(i).setOrder(order + i + 1);
            }

        } else {//从小到大
            //查询在新order和旧order之间的，这些表的order值需要减1
            //顺序为减1之后的值：从小到大
            needUpdateList = this.list(Wrappers.lambdaQuery(TbLSHSTable.class)
                    .eq(TbLSHSTable::getLshsId, curTable.getLshsId())
                    .gt(TbLSHSTable::getOrder, curTable.getOrder())
                    .le(TbLSHSTable::getOrder, order)
                    .orderByAsc(TbLSHSTable::getOrder));

            // Moving down: rows at positions (old, order] shift up one slot; for example, moving
            // from 2 to 5 turns rows at 3, 4 and 5 into 2, 3 and 4.
            for (int i = 0; i < needUpdateList.size(); i++) {
                //原order + i 即各项减1后的值
                needUpdateList.get(i).setOrder(curTable.getOrder() + i);
            }

        }

        //修改原order
        curTable.setOrder(order);
        // The moved item joins the shifted rows so that the association entries and the database
        // are updated from one list.
        needUpdateList.add(curTable);

        //----------------修改关联回溯中的order----------------
        TbLSHS tbLSHS = tbLSHSMapper.selectById(curTable.getLshsId());
        // Every changed row has its association entry, matched by layer service id, set to the new
        // order; the association service is saved before the rows.
        TbAnalysisGLHSDetail glhsDetail = glhsService.findById(tbLSHS.getServiceId());
        for (TbLSHSTable tbLSHSTable : needUpdateList) {
            //关联回溯
            Optional<TbAnalysisGLHS_YZFX> optionalGLHS_YZFX = glhsDetail.getYzfxList().stream().filter(p -> p.getYzfxId().equals(tbLSHSTable.getServiceId())).findFirst();
            if (optionalGLHS_YZFX != null && optionalGLHS_YZFX.isPresent()) {
                TbAnalysisGLHS_YZFX glhs_yzfx = optionalGLHS_YZFX.get();
                glhs_yzfx.setOrder(tbLSHSTable.getOrder());
            }
        }
        //更新关联回溯
        glhsService.save(glhsDetail);

        // The method's result is the result of the batch row update.
        return this.updateBatchById(needUpdateList);
    }

    /**
     * Resolves the item's layer service from its stored serviceId and requests metadata by that
     * service's name.
     */
    @Override
    public ServiceMetadataDAO metadata(Long id) {
        TbLSHSTable tbLSHSTable = tbLSHSTableMapper.selectById(id);
        TbAnalysisYZFXDetail yzfxDetail = yzfxService.findById(tbLSHSTable.getServiceId());
        return yzfxService.metadata(yzfxDetail.getName());
    }


    /**
     * Marks each row that has a stored graph with status 1; rows without one keep whatever status
     * they were loaded with.
     */
    private void queryDisplayConfigStatus(List<TbLSHSTable> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        List<Long> tableIds = list.stream().map(p -> p.getId()).collect(Collectors.toList());
        List<TbLSHSGraph> lstGraphs = tbLSHSGraphService.queryByTableIds(tableIds);
        for (TbLSHSTable lshsTable : list) {
            //添加配置状态
            Optional<TbLSHSGraph> optionalGraph = lstGraphs.stream().filter(p -> p.getTableId().equals(lshsTable.getId())).findFirst();
            if (optionalGraph != null && optionalGraph.isPresent()) {
                lshsTable.setDisplayConfigStatus(1);
            }
        }
    }

    /**
     * A null list is skipped, but a failing lookup on any row aborts the whole loop.
     */
    private void queryNodesDetail(List<TbLSHSTable> lshsTables) {
        if (lshsTables == null) {
            return;
        }

        //查询目录树节点
        for (TbLSHSTable lshsTable : lshsTables) {
            queryNodeDetail(lshsTable);
        }
    }

    /**
     * Catalog lookup errors are rethrown as a RuntimeException with the cause kept; an already
     * attached DTO is reused without a new fetch.
     */
    private void queryNodeDetail(TbLSHSTable lshsTable) {
        ResCatalogNodeDTO resCatalogNodeDTO = null;
        if (lshsTable.getResCatalogNodeDTO() == null) {
            try {
                resCatalogNodeDTO = resCatalogService.getNodeDetail(lshsTable.getNodeId());
            } catch (Exception e) {
                throw new RuntimeException("查询目录节点失败", e);
            }
        } else {
            resCatalogNodeDTO = lshsTable.getResCatalogNodeDTO();
        }

        // A null node leaves the node DTO, name, phase and data source unset on the row.
        if (resCatalogNodeDTO == null) {
            return;
        }
        ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) resCatalogNodeDTO;
        lshsTable.setResCatalogNodeDTO(resCatalogNodeDTO);


        // Name and phase are always taken from the catalog, replacing any values the caller sent.
        lshsTable.setNodeName(resCatalogDataNodeDTO.getNodeName());
        lshsTable.setNodePhase(resCatalogDataNodeDTO.getNodePhase());

        DatasetDTO dataset = resCatalogDataNodeDTO.getDataset();
        if (dataset == null) {
            return;
        }
        // The label reads datasource name, '>', dataset name, then the alias in full-width
        // parentheses; for example, source DS with dataset ROAD aliased Roads gives
        // DS>ROAD（Roads）.
        String datasourceStr = dataset.getDataSource().getName() + ">" + dataset.getName() + "（" + dataset.getAliasName() + "）";
        lshsTable.setDataSource(datasourceStr);
    }

    /**
     * Runs after validation, so the node is a data node with a feature-class dataset; it leaves
     * the saved service's id on the item.
     */
    private void addOrUpdateYzfxService(TbLSHS tbLSHS, TbLSHSTable tbLSHSTable) {
        ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) tbLSHSTable.getResCatalogNodeDTO();

        //新增/更新空间图层数据源
        if (!databaseService.addDatabase(resCatalogDataNodeDTO.getDataset().getDsKey())) {
            // Stops before any service is saved if the engine cannot register the dataset's data
            // source.
            throw new RuntimeException("分析服务引擎：新增数据源失败");
        }

        FeatureClassDTO featureDatasetDTO = (FeatureClassDTO) resCatalogDataNodeDTO.getDataset();
        // Key field names are upper-cased, in line with the upper-cased return names built for the
        // fields.
        String oidField = featureDatasetDTO.getOidField().toUpperCase();
        String shapeField = featureDatasetDTO.getShapeField().toUpperCase();
        List<FieldDTO> fields = featureDatasetDTO.getFields();

        //新增/更新空间图层服务
        TbAnalysisYZFXDetail yzfxDetail = null;
        // An existing service is looked up only when the item already has a serviceId; if none is
        // found, a new one is built.
        if (!StringUtils.isEmpty(tbLSHSTable.getServiceId())) {
            yzfxDetail = yzfxService.findById(tbLSHSTable.getServiceId());
        }
        if (yzfxDetail == null) {
            //新增
            yzfxDetail = new TbAnalysisYZFXDetail();
            // The generated name combines the record id and the dataset name; for example, record
            // 7 with dataset ROAD gives ONEMAP_glhs_7_ROAD. Name and alias are set only on
            // creation, so an existing service keeps its own.
            String serviceName = "ONEMAP_glhs_" + tbLSHS.getId() + "_" + featureDatasetDTO.getName();
            String serviceAlias = "一张图_关联回溯_" + tbLSHS.getAlias() + "_" + resCatalogDataNodeDTO.getNodeName();
            //与空间图层回溯重名时，序列化
            serviceName = realYZFXServiceName(serviceName);

            yzfxDetail.setName(serviceName);
            yzfxDetail.setAlias(serviceAlias);
        }
        // The settings from here on are rewritten on every call, so layer, data source, key fields
        // and field list follow the dataset's current state.
        yzfxDetail.setGroup("一张图4.0-关联回溯");
        yzfxDetail.setStatus(1);
        yzfxDetail.setLayer(featureDatasetDTO.getName());
        yzfxDetail.setLayerAlias(featureDatasetDTO.getAliasName());
        yzfxDetail.setDatasourceKey(featureDatasetDTO.getDsKey());
        yzfxDetail.setPrimaryField(oidField);
        yzfxDetail.setShapeField(shapeField);
        yzfxDetail.setFields(getYZFXField(fields));
        yzfxDetail.setInputParams(new ArrayList<>());
        //更新或新增
        yzfxDetail = yzfxService.save(yzfxDetail);
        // Stores the saved service's id so a new row is linked to the service that was just
        // created.
        tbLSHSTable.setServiceId(yzfxDetail.getId());
    }

    /**
     * Returns the name unchanged when it is free; otherwise it tries _1, _2 and so on, so if
     * ONEMAP_glhs_7_ROAD and ONEMAP_glhs_7_ROAD_1 exist, the result is ONEMAP_glhs_7_ROAD_2.
     */
    private String realYZFXServiceName(String yzfxServiceName) {
        String realServiceName = yzfxServiceName;
        boolean isExist = yzfxService.checkIsExist(yzfxServiceName);
        if (isExist) {
            //名称重名时，序列化
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                realServiceName = yzfxServiceName + "_" + i;
                if (!yzfxService.checkIsExist(realServiceName)) {
                    break;
                }
            }
        }

        return realServiceName;
    }

    /**
     * Builds one service field per dataset field, in dataset order, numbered from 1, keeping the
     * name and alias, upper-casing the return name and mapping the type.
     */
    private List<TbAnalysisYZFXField> getYZFXField(List<FieldDTO> fields) {
        List<TbAnalysisYZFXField> fieldList = new ArrayList<>();
        TbAnalysisYZFXField tbAnalysisYZFXField = null;
        int order = 1;
        for (FieldDTO field : fields) {
            tbAnalysisYZFXField = new TbAnalysisYZFXField();
            tbAnalysisYZFXField.setName(field.getName());
            tbAnalysisYZFXField.setAlias(field.getAliasName());
            tbAnalysisYZFXField.setReturnName(field.getName().toUpperCase());
            tbAnalysisYZFXField.setType(convertType(field.getFieldType()));
            tbAnalysisYZFXField.setOrder(order++);
            fieldList.add(tbAnalysisYZFXField);
        }
        return fieldList;
    }

    /**
     * Maps the dataset field-type code to the service's type word: Text and String both become
     * string, Int becomes int4, and any type not listed becomes unknown.
     */
    private String convertType(int value) {
        FieldType fieldType = FieldType.getByValue(value);

        switch (fieldType) {
            case Boolean:
                return "boolean";
            case Blob:
                return "blob";
            case Byte:
                return "byte";
            case Short:
                return "short";
            case Int:
                return "int4";
            case Long:
                return "long";
            case Float:
                return "float";
            case Double:
                return "double";
            case Decimal:
                return "decimal";
            case Text:
            case String:
                return "string";
            case Shape:
                return "geometry";
            case DateTime:
                return "datetime";
            case OID:
                return "oid";// oid格式
            default:
                return "unknown";
        }
    }

    /**
     * Any exception is printed and swallowed, so a failed service or association cleanup does not
     * abort or roll back the row deletion that came before it.
     */
    private void deleteGLHSItem(TbLSHSTable tbLSHSTable, String glhsServiceId) {
        try {
            //删除图层回溯
            yzfxService.delete(tbLSHSTable.getServiceId());

            //删除对应的关联回溯字段
            TbAnalysisGLHSDetail glhsDetail = glhsService.findById(glhsServiceId);
            List<TbAnalysisGLHS_YZFX> glhsYzfxList = glhsDetail.getYzfxList();
            Optional<TbAnalysisGLHS_YZFX> optionalItem = glhsYzfxList.stream().filter(p -> p.getYzfxId().equals(tbLSHSTable.getServiceId())).findFirst();
            if (optionalItem != null && optionalItem.isPresent()) {
                // The association service is saved only when it held an entry for this layer
                // service.
                glhsYzfxList.remove(optionalItem.get());
                glhsService.save(glhsDetail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
