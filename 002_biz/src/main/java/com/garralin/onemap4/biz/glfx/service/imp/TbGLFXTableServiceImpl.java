/*
 * Stores and orders the table records under one TbGLFX row, where each record points to a catalog
 * node whose dataset must be a feature class. Saving a record resolves the node detail and
 * publishes or updates a YZFX service for the layer. It then writes the row and copies its service
 * id, phase and order into the yzfxList of the GLFX detail, which is saved once after the loop.
 * Deleting a record removes the row, its graph and field display configuration, its YZFX service
 * and its yzfxList entry. The sort methods renumber neighbouring rows and copy the new orders into
 * the GLFX detail, while reads add display status and catalog details that the table does not
 * store.
 */
package com.garralin.onemap4.biz.glfx.service.imp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.garralin.onemap4.biz.glfx.dto.GLFXGraphAndFields;
import com.garralin.onemap4.biz.glfx.entity.TbGLFX;
import com.garralin.onemap4.biz.glfx.entity.TbGLFXGraph;
import com.garralin.onemap4.biz.glfx.entity.TbGLFXTable;
import com.garralin.onemap4.biz.glfx.entity.TbGLFXTableField;
import com.garralin.onemap4.biz.glfx.mapper.TbGLFXMapper;
import com.garralin.onemap4.biz.glfx.mapper.TbGLFXTableMapper;
import com.garralin.onemap4.biz.glfx.service.TbGLFXGraphService;
import com.garralin.onemap4.biz.glfx.service.TbGLFXTableFieldService;
import com.garralin.onemap4.biz.glfx.service.TbGLFXTableService;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLFXDetail;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLFX_YZFX;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXDetail;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXField;
import com.garralin.onemap4.geoserver3.service.IGLFXService;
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
 * 关联回溯表格服务实现类
 * </p>
 */
@Service
public class TbGLFXTableServiceImpl extends ServiceImpl<TbGLFXTableMapper, TbGLFXTable> implements TbGLFXTableService {
    /**
     * Used directly for selectMaxOrder and selectById, next to the inherited ServiceImpl helpers.
     */
    @Autowired
    private TbGLFXTableMapper tbGLFXTableMapper;
    /**
     * Loads the parent TbGLFX row, whose serviceId is the key of the GLFX detail in glfxService.
     */
    @Autowired
    private TbGLFXMapper tbGLFXMapper;

    /**
     * Graph configuration is kept per table id and is cleared by table id on delete and in
     * displayConfig.
     */
    @Autowired
    private TbGLFXGraphService tbGLFXGraphService;
    /**
     * Field display configuration is kept per table id and is cleared and rewritten the same way
     * as the graph.
     */
    @Autowired
    private TbGLFXTableFieldService tbGLFXTableFieldService;

    /**
     * Holds the GLFX detail whose yzfxList copies each table's service id, phase and order.
     */
    @Autowired
    private IGLFXService glfxService;
    /**
     * Saves, looks up, checks names of and deletes the YZFX service that backs each table.
     */
    @Autowired
    private IYZFXService yzfxService;
    /**
     * addDatabase must return true for the dataset's dsKey before a YZFX service is saved.
     */
    @Autowired
    private DatabaseServiceImpl databaseService;

    /**
     * Supplies catalog node detail, which this class casts to ResCatalogDataNodeDTO.
     */
    @Autowired
    private ResCatalogNodeServiceImpl resCatalogService;

    /**
     * 查询关联回溯表格
     *
     * @param glfxId
     * @return
     */
    @Override
    public List<TbGLFXTable> selectByGLFX(Long glfxId) {
        // Returns the rows of one glfxId in ascending order, then fills in fields that are not
        // stored, in two passes.
        List<TbGLFXTable> glfxTables = list(Wrappers.lambdaQuery(TbGLFXTable.class)
                .eq(TbGLFXTable::getGlfxId, glfxId)
                .orderByAsc(TbGLFXTable::getOrder));
        // Sets displayConfigStatus to 1 only for tables that have a graph row; all other tables
        // keep the value from the entity.
        queryDisplayConfigStatus(glfxTables);
        // A node that cannot be found leaves resCatalogNodeDTO null, which syncTables reads as a
        // deleted layer; a lookup exception is rethrown.
        queryNodesDetail(glfxTables);
        return glfxTables;
    }

    /**
     * 增加/更新
     *
     * @param tbGLFXTable
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public TbGLFXTable addOrUpdate(TbGLFXTable tbGLFXTable) {
        // Wraps the single entity so it gets the same checks, publishing and ordering; the passed
        // object is changed in place (serviceId, order, node fields) and returned.
        List<TbGLFXTable> list = new ArrayList<>();
        list.add(tbGLFXTable);
        addOrUpdateList(list);
        return tbGLFXTable;
    }

    /**
     * 批量增加/更新
     *
     * @param collection
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean addOrUpdateList(Collection<TbGLFXTable> collection) {
        // A null or empty input returns false before any lookup or write.
        if (collection == null || collection.size() == 0) {
            return false;
        }
        // The cast requires callers to pass a List.
        List<TbGLFXTable> list = (List<TbGLFXTable>) collection;
        // The first element's glfxId picks the one TbGLFX and GLFX detail that every element's
        // entry is written into, so all elements must share that glfxId.
        Long glfxId = list.get(0).getGlfxId();
        TbGLFX tbGLFX = tbGLFXMapper.selectById(glfxId);
        TbAnalysisGLFXDetail glfxDetail = glfxService.findById(tbGLFX.getServiceId());

        // New rows get consecutive orders after the current maximum; for example, a maximum of 3
        // and two new rows give 4 and 5, and with no rows the null maximum makes the first order
        // 1.
        Integer order = tbGLFXTableMapper.selectMaxOrder(glfxId);
        order = order == null ? 1 : order + 1;
        for (TbGLFXTable tbGLFXTable : collection) {
            // A value of -1 is treated as unset, the same as null.
            if (tbGLFXTable.getGlfxId() == null || tbGLFXTable.getGlfxId().equals(-1L)) {
                throw new RuntimeException("glfxId不能为空");
            }
            if (tbGLFXTable.getNodeId() == null || tbGLFXTable.getNodeId().equals("-1")) {
                throw new RuntimeException("nodeId不能为空");
            }
            // Looks up node detail only when none is already on the entity; a lookup exception is
            // rethrown as a RuntimeException.
            queryNodeDetail(tbGLFXTable);
            if (tbGLFXTable.getResCatalogNodeDTO() == null) {
                throw new RuntimeException("查询目录节点失败");
            }
            ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) tbGLFXTable.getResCatalogNodeDTO();
            // Only a FeatureClass dataset passes, and addOrUpdateYzfxService depends on this check
            // to cast the dataset to FeatureClassDTO.
            if (resCatalogDataNodeDTO == null ||
                    resCatalogDataNodeDTO.getDataset() == null ||
                    resCatalogDataNodeDTO.getDataset().getType() != DatasetTypeEnum.FeatureClass.getValue()) {
                throw new RuntimeException("所选数据集不是合法的空间图层");
            }
            // Runs before save so the serviceId is already on the entity when the row is written
            // and when the yzfxList entry is matched below.
            this.addOrUpdateYzfxService(tbGLFX, tbGLFXTable);
            if (tbGLFXTable.getId() == null || tbGLFXTable.getId().equals(-1L)) {
                tbGLFXTable.setOrder(order++);
                // If the insert fails, the service saved just above is deleted and the exception
                // is rethrown, so the transaction rolls back.
                try {
                    save(tbGLFXTable);
                } catch (Exception e) {
                    yzfxService.delete(tbGLFXTable.getServiceId());
                    throw e;
                }
                // The new entry is added only to the in-memory yzfxList; it is written to storage
                // by the glfxService.save call after the loop.
                TbAnalysisGLFX_YZFX glfx_yzfx = new TbAnalysisGLFX_YZFX();
                glfx_yzfx.setGlfxId(glfxDetail.getId());
                glfx_yzfx.setYzfxId(tbGLFXTable.getServiceId());
                glfx_yzfx.setYear(tbGLFXTable.getNodePhase());
                glfx_yzfx.setOrder(tbGLFXTable.getOrder());
                glfxDetail.getYzfxList().add(glfx_yzfx);
            }
            //更新数据
            updateById(tbGLFXTable);
            // Matches by serviceId, so an existing entry gets the current phase and order; for a
            // new row it finds the entry just added.
            Optional<TbAnalysisGLFX_YZFX> optional = glfxDetail.getYzfxList().stream().filter(p -> p.getYzfxId().equals(tbGLFXTable.getServiceId())).findFirst();
            if (optional != null && optional.isPresent()) {
                optional.get().setYear(tbGLFXTable.getNodePhase());
                optional.get().setOrder(tbGLFXTable.getOrder());
            }
        }
        //更新关联分析
        glfxService.save(glfxDetail);
        return true;
    }

    /**
     * 根据ID删除
     *
     * @param id
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean deleteById(Serializable id) {
        // The row is read before it is removed because its id, glfxId and serviceId are needed for
        // cleanup afterwards.
        TbGLFXTable tbGLFXTable = tbGLFXTableMapper.selectById(id);
        boolean res = removeById(id);
        // If no row was removed, the method returns false and the graph, fields and service are
        // left untouched.
        if (!res) {
            return false;
        }
        tbGLFXGraphService.deleteByTableId(tbGLFXTable.getId());
        tbGLFXTableFieldService.deleteByTableId(tbGLFXTable.getId());
        // 关联分析-数据表-发布服务
        TbGLFX tbGLFX = tbGLFXMapper.selectById(tbGLFXTable.getGlfxId());
        // deleteGLFXItem catches its own exceptions, so a failure there does not roll back the row
        // deletion.
        deleteGLFXItem(tbGLFXTable, tbGLFX.getServiceId());
        return true;
    }

    /**
     * 删除多个ID
     *
     * @param ids 多个ID以逗号分开
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean deleteMulti(String ids) {
        // A null or empty string returns false and deletes nothing.
        if (StringUtils.isEmpty(ids)) {
            return false;
        }
        // Each part goes through Long.valueOf; a non-numeric part throws, which rolls back
        // deletions already made in this call. For example, "1,2,3" deletes three rows in turn,
        // and the method returns true even if some ids match no row.
        String[] idArr = ids.split(",");
        for (int i = 0; i < idArr.length; i++) {
            Long id = Long.valueOf(idArr[i]);
            this.deleteById(id);
        }
        return true;
    }

    /**
     * 根据关联分析删除
     *
     * @param tbGLFX
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean deleteByGLFX(TbGLFX tbGLFX) {
        //查询表信息
        List<TbGLFXTable> tbGLFXTables = selectByGLFX(tbGLFX.getId());
        // Rows are loaded, with enrichment, before the bulk delete so the loop still has their ids
        // and serviceIds; if nothing matched, it returns false and skips cleanup.
        boolean res = remove(Wrappers.lambdaQuery(TbGLFXTable.class)
                .eq(TbGLFXTable::getGlfxId, tbGLFX.getId()));
        if (!res) {
            return false;
        }
        //清除表格信息
        for (TbGLFXTable item : tbGLFXTables) {
            // Clears the graph, fields, YZFX service and GLFX entry of each removed table.
            tbGLFXGraphService.deleteByTableId(item.getId());
            tbGLFXTableFieldService.deleteByTableId(item.getId());
            deleteGLFXItem(item, tbGLFX.getServiceId());
        }
        return true;
    }

    /**
     * 表格同步
     *
     * @param glfxId 关联分析ID
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public List<TbGLFXTable> syncTables(Long glfxId) {
        //查询表格
        List<TbGLFXTable> glfxTables = selectByGLFX(glfxId);
        //查询哪些图层已经被删除
        List<TbGLFXTable> delTables = glfxTables.stream().filter(p -> p.getResCatalogNodeDTO() == null)
                .collect(Collectors.toList());
        // Tables whose catalog node can no longer be found are deleted together with their
        // services.
        delTables.forEach(p -> {
            deleteById(p.getId());
        });
        //执行同步
        glfxTables.removeAll(delTables);
        // The remaining tables run through addOrUpdateList again, which republishes each YZFX
        // service from the current dataset; their cached node detail is reused, not fetched a
        // second time. If every table was deleted, the list is empty and nothing runs.
        addOrUpdateList(glfxTables);
        return glfxTables;
    }

    /**
     * 保存设计展示信息
     *
     * @param graphAndFields
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean displayConfig(GLFXGraphAndFields graphAndFields) {
        // A null argument returns false.
        if (graphAndFields == null) {
            return false;
        }
        Long tableId = graphAndFields.getTableId();
        // A value of -1 counts as missing, the same as null.
        if (tableId == null || tableId.equals(-1L)) {
            throw new RuntimeException("分析项ID不能为空");
        }
        // The graph is replaced only when one is supplied; without one, the stored graph stays as
        // it is.
        if (graphAndFields.getGraph() != null) {
            graphAndFields.getGraph().setTableId(tableId);
            // Existing graph rows are deleted before the new graph is saved, so the new one
            // replaces the old rather than merging with it.
            tbGLFXGraphService.deleteByTableId(tableId);
            tbGLFXGraphService.saveOrUpdateInfo(graphAndFields.getGraph());
        }
        // Fields are always cleared and rewritten, whether or not a graph was given.
        tbGLFXTableFieldService.deleteByTableId(tableId);
        tbGLFXTableFieldService.batchSaveOrUpdate(tableId, graphAndFields.getFields());
        return true;
    }

    /**
     * 查询节点的展示配置信息
     *
     * @param id 节点ID
     * @return
     */
    @Override
    public GLFXGraphAndFields queryDisplayConfig(Long id) {
        // An unknown id throws instead of returning an empty config.
        TbGLFXTable glfxTable = getById(id);
        if (glfxTable == null) {
            throw new RuntimeException("节点不存在");
        }
        GLFXGraphAndFields graphAndFields = new GLFXGraphAndFields();
        graphAndFields.setTableId(id);
        TbGLFXGraph graph = tbGLFXGraphService.queryByTableId(id);
        graphAndFields.setGraph(graph);
        List<TbGLFXTableField> fields = tbGLFXTableFieldService.queryByTableId(id);
        // Sorts in place using the natural ordering of TbGLFXTableField.
        Collections.sort(fields);
        graphAndFields.setFields(fields);
        return graphAndFields;
    }

    /**
     * 将指定表格设置为第一个
     *
     * @param id 表格ID
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean updateToFirst(Long id) {
        // Moves the table to order 1; sort shifts the tables in between back by one.
        return sort(id, 1);
    }

    /**
     * 将指定表格设置为最后
     *
     * @param id 表格ID
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean updateToLast(Long id) {
        TbGLFXTable curTable = getById(id);
        if (curTable == null) {
            return false;
        }
        // Takes the row with the highest order in the same glfxId; the list contains at least
        // curTable itself.
        TbGLFXTable maxTable = list(Wrappers.lambdaQuery(TbGLFXTable.class)
                .eq(TbGLFXTable::getGlfxId, curTable.getGlfxId())
                .orderByDesc(TbGLFXTable::getOrder)).get(0);

        return sort(id, maxTable.getOrder());
    }

    /**
     * 将指定表格设置为前一个表格
     *
     * @param id 表格ID
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean updateToPre(Long id) {
        TbGLFXTable cur = getById(id);
        if (cur == null) {
            return false;
        }
        // A table already at order 1 is left alone and the method reports success.
        if (cur.getOrder().equals(1)) {
            return true;
        }
        return sort(id, cur.getOrder() - 1);
    }

    /**
     * 将指定表格设置为后一个表格
     *
     * @param id 表格ID
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean updateToSuffix(Long id) {
        TbGLFXTable cur = getById(id);
        if (cur == null) {
            return false;
        }
        // A table already at the highest order of its glfxId is left alone.
        int maxOrder = tbGLFXTableMapper.selectMaxOrder(cur.getGlfxId());
        if (cur.getOrder().equals(maxOrder)) {
            return true;
        }
        return sort(id, cur.getOrder() + 1);
    }

    /**
     * 排序
     *
     * @param id    表格ID
     * @param order 顺序号
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean sort(Long id, int order) {
        // A missing id returns true, treated as nothing to do.
        TbGLFXTable curTable = getById(id);
        if (curTable == null) {
            return true;
        }
        // Moving a table to its current order changes nothing.
        if (curTable.getOrder().equals(order)) {
            return true;
        }
        List<TbGLFXTable> needUpdateList = null;
        // Moving earlier, for example from 5 to 2: the rows at 2, 3 and 4 become 3, 4 and 5, and
        // the current table becomes 2. Orders are assigned by position, so the shifted rows end up
        // consecutive from order + 1.
        if (curTable.getOrder() > order) {
            //从order到当前表格的前一个，全部向后移动一个
            needUpdateList = list(Wrappers.lambdaQuery(TbGLFXTable.class)
                    .eq(TbGLFXTable::getGlfxId, curTable.getGlfxId())
                    .ge(TbGLFXTable::getOrder, order)
                    .lt(TbGLFXTable::getOrder, curTable.getOrder())
                    .orderByAsc(TbGLFXTable::getOrder));
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order + i + 1);
            }
        } else {
            //从当前表格后一个到order，全部向前移动一个
            needUpdateList = list(Wrappers.lambdaQuery(TbGLFXTable.class)
                    .eq(TbGLFXTable::getGlfxId, curTable.getGlfxId())
                    .gt(TbGLFXTable::getOrder, curTable.getOrder())
                    .le(TbGLFXTable::getOrder, order)
                    .orderByAsc(TbGLFXTable::getOrder));
            // Moving later, for example from 2 to 5: the rows at 3, 4 and 5 become 2, 3 and 4,
            // counted from the current table's old order.
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(curTable.getOrder() + i);
            }
        }
        curTable.setOrder(order);
        // The moved table joins the list so it is included in both the yzfxList update and the
        // batch row update.
        needUpdateList.add(curTable);
        TbGLFX tbGLFX = tbGLFXMapper.selectById(curTable.getGlfxId());
        TbAnalysisGLFXDetail glfxDetail = glfxService.findById(tbGLFX.getServiceId());
        for (TbGLFXTable tbGLFXTable : needUpdateList) {
            // Copies each new order into the yzfxList entry that matches by serviceId; rows with
            // no matching entry are skipped.
            Optional<TbAnalysisGLFX_YZFX> optionalGLFX_YZFX = glfxDetail.getYzfxList().stream().filter(p -> p.getYzfxId().equals(tbGLFXTable.getServiceId())).findFirst();
            if (optionalGLFX_YZFX != null && optionalGLFX_YZFX.isPresent()) {
                TbAnalysisGLFX_YZFX glfx_yzfx = optionalGLFX_YZFX.get();
                glfx_yzfx.setOrder(tbGLFXTable.getOrder());
            }
        }
        // The GLFX detail is saved before the rows; the return value is the result of the batch
        // row update.
        glfxService.save(glfxDetail);
        return updateBatchById(needUpdateList);
    }

    /**
     * 查询服务元数据，查询为矢量服务
     *
     * @param id
     * @return
     */
    @Override
    public ServiceMetadataDAO metadata(Long id) {
        // Follows the table row to its YZFX service, then asks for metadata by that service's
        // name.
        TbGLFXTable tbGLFXTable = tbGLFXTableMapper.selectById(id);
        TbAnalysisYZFXDetail yzfxDetail = yzfxService.findById(tbGLFXTable.getServiceId());
        return yzfxService.metadata(yzfxDetail.getName());
    }

    /**
     * 查询表格的展示配置情况
     *
     * @param list
     */
    private void queryDisplayConfigStatus(List<TbGLFXTable> list) {
        // A null or empty list needs no lookups.
        if (list == null || list.size() == 0) {
            return;
        }
        // Loads the graphs of all tables in one query, then matches them to each table in memory.
        List<Long> tableIds = list.stream().map(p -> p.getId()).collect(Collectors.toList());
        List<TbGLFXGraph> lstGraphs = tbGLFXGraphService.queryByTableIds(tableIds);
        for (TbGLFXTable glfxTable : list) {
            Optional<TbGLFXGraph> optionalGraph = lstGraphs.stream().filter(p -> p.getTableId().equals(glfxTable.getId())).findFirst();
            if (optionalGraph != null && optionalGraph.isPresent()) {
                glfxTable.setDisplayConfigStatus(1);
            }
        }
    }

    /**
     * 查询节点详情
     *
     * @param glfxTables
     */
    private void queryNodesDetail(List<TbGLFXTable> glfxTables) {
        if (glfxTables == null) {
            return;
        }
        for (TbGLFXTable glfxTable : glfxTables) {
            queryNodeDetail(glfxTable);
        }
    }

    /**
     * 查询节点详情
     *
     * @param glfxTable
     */
    private void queryNodeDetail(TbGLFXTable glfxTable) {
        // A node already on the entity is used as it is, which avoids a second catalog lookup.
        ResCatalogNodeDTO resCatalogNodeDTO = null;
        if (glfxTable.getResCatalogNodeDTO() == null) {
            try {
                resCatalogNodeDTO = resCatalogService.getNodeDetail(glfxTable.getNodeId());
            } catch (Exception e) {
                throw new RuntimeException("查询目录节点失败", e);
            }
        } else {
            resCatalogNodeDTO = glfxTable.getResCatalogNodeDTO();
        }
        // If no node is found, the method returns with resCatalogNodeDTO still null, which
        // addOrUpdateList treats as a failure and syncTables as a deleted layer.
        if (resCatalogNodeDTO == null) {
            return;
        }
        // The cast requires the catalog to return a data node.
        ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) resCatalogNodeDTO;
        if (resCatalogDataNodeDTO == null) {
            return;
        }
        // Caches the node on the entity so later calls, such as those from syncTables, reuse it.
        glfxTable.setResCatalogNodeDTO(resCatalogNodeDTO);
        glfxTable.setNodeName(resCatalogDataNodeDTO.getNodeName());
        glfxTable.setNodePhase(resCatalogDataNodeDTO.getNodePhase());
        DatasetDTO dataset = resCatalogDataNodeDTO.getDataset();
        if (dataset == null) {
            return;
        }
        // Builds the label as data-source name, ">", dataset name, then alias in full-width
        // parentheses, for example ds1>roads（Roads）.
        String datasourceStr = dataset.getDataSource().getName() + ">" + dataset.getName() + "（" + dataset.getAliasName() + "）";
        glfxTable.setDataSource(datasourceStr);
    }

    /**
     * 查询专题分析的服务，没有就新增。先找表，找不到就新增
     *
     * @param tbGLFXTable
     */
    private void addOrUpdateYzfxService(TbGLFX tbGLFX, TbGLFXTable tbGLFXTable) {
        ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) tbGLFXTable.getResCatalogNodeDTO();
        // The dataset's data source is registered with the analysis engine first; a false result
        // throws and rolls back the caller's transaction.
        if (!databaseService.addDatabase(resCatalogDataNodeDTO.getDataset().getDsKey())) {
            throw new RuntimeException("分析服务引擎：新增数据源失败");
        }
        FeatureClassDTO featureDatasetDTO = (FeatureClassDTO) resCatalogDataNodeDTO.getDataset();
        // The OID and shape field names are uppercased, in the same way as each field's
        // returnName.
        String oidField = featureDatasetDTO.getOidField().toUpperCase();
        String shapeField = featureDatasetDTO.getShapeField().toUpperCase();
        List<FieldDTO> fields = featureDatasetDTO.getFields();
        TbAnalysisYZFXDetail yzfxDetail = null;
        // An existing serviceId reuses its service; if the lookup returns null, a new service is
        // built and its id replaces the stored serviceId.
        if (!StringUtils.isEmpty(tbGLFXTable.getServiceId())) {
            yzfxDetail = yzfxService.findById(tbGLFXTable.getServiceId());
        }
        if (yzfxDetail == null) {
            yzfxDetail = new TbAnalysisYZFXDetail();
            //服务名由关联分析ID和图层名组成，重名时追加序号
            String serviceName = "ONEMAP_glhs_" + tbGLFX.getId() + "_" + featureDatasetDTO.getName();
            String serviceAlias = "一张图_" + "关联回溯" + "_" + tbGLFX.getAlias() + "_" + resCatalogDataNodeDTO.getNodeName();
            serviceName = realYZFXServiceName(serviceName);
            yzfxDetail.setName(serviceName);
            yzfxDetail.setAlias(serviceAlias);
        }
        // These properties are overwritten on every call, so an existing service follows the
        // current dataset's layer, fields and data source.
        yzfxDetail.setGroup("一张图4.0-关联回溯");
        yzfxDetail.setStatus(1);
        yzfxDetail.setLayer(featureDatasetDTO.getName());
        yzfxDetail.setLayerAlias(featureDatasetDTO.getAliasName());
        yzfxDetail.setDatasourceKey(featureDatasetDTO.getDsKey());
        yzfxDetail.setPrimaryField(oidField);
        yzfxDetail.setShapeField(shapeField);
        yzfxDetail.setFields(getYZFXField(fields));
        yzfxDetail.setInputParams(new ArrayList<>());
        //更新入库表映射和动态发布接口映射
        List<JSONObject> lstGeoserverMapping = new ArrayList<>();
        // The mapping holds one entry only when the node phase is non-empty; otherwise the empty
        // list is serialized as [].
        if (!StringUtils.isEmpty(tbGLFXTable.getNodePhase())) {
            JSONObject tempGeoserverMapping = new JSONObject();
            tempGeoserverMapping.put("datasourceKey", featureDatasetDTO.getDsKey());
            tempGeoserverMapping.put("version", tbGLFXTable.getNodePhase());
            tempGeoserverMapping.put("tableName", featureDatasetDTO.getName());

            lstGeoserverMapping.add(tempGeoserverMapping);
        }
        yzfxDetail.setVersionTableMapping(JSON.toJSONString(lstGeoserverMapping));
        // Uses the id from the detail that save returns and stores it on the table row.
        yzfxDetail = yzfxService.save(yzfxDetail);
        tbGLFXTable.setServiceId(yzfxDetail.getId());
    }

    /**
     * 生成唯一的服务名
     *
     * @param yzfxServiceName
     * @return
     */
    private String realYZFXServiceName(String yzfxServiceName) {
        String realServiceName = yzfxServiceName;
        // The base name is used if it is free; otherwise it tries _1, _2 and so on, for example
        // returning base_2 when base and base_1 are taken, with one checkIsExist call per try.
        if (!yzfxService.checkIsExist(yzfxServiceName)) {
            return realServiceName;
        }
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            realServiceName = yzfxServiceName + "_" + i;
            if (!yzfxService.checkIsExist(realServiceName)) {
                break;
            }
        }
        return realServiceName;
    }

    /**
     * 根据GIS字段，转换成服务字段
     *
     * @param fields
     * @return
     */
    private List<TbAnalysisYZFXField> getYZFXField(List<FieldDTO> fields) {
        // Fields are numbered from 1 in dataset order, and each returnName is the uppercased field
        // name.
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
     * 字段类型转换
     *
     * @param value
     * @return
     */
    private String convertType(int value) {
        // Maps the integer code through FieldType.getByValue; String and Text both give "string",
        // and any type not listed gives "unknown".
        FieldType fieldType = FieldType.getByValue(value);
        switch (fieldType) {
            case String:
            case Text:
                return "string";
            case OID:
                return "oid";
            case Int:
                return "int4";
            case Long:
                return "long";
            case Short:
                return "short";
            case Byte:
                return "byte";
            case Boolean:
                return "boolean";
            case Double:
                return "double";
            case Float:
                return "float";
            case Decimal:
                return "decimal";
            case DateTime:
                return "datetime";
            case Blob:
                return "blob";
            case Shape:
                return "geometry";
        }
        return "unknown";
    }

    /**
     * 删除关联分析项
     *
     * @param tbGLFXTable
     * @param glfxServiceId
     */
    private void deleteGLFXItem(TbGLFXTable tbGLFXTable, String glfxServiceId) {
        // Any exception in either step is printed and swallowed, so the caller's deletions go
        // ahead; if the service delete throws, the yzfxList entry is not removed either.
        try {
            // 删除专题分析发布
            this.yzfxService.delete(tbGLFXTable.getServiceId());
            // 从关联分析中去除这个服务
            TbAnalysisGLFXDetail glfxDetail = glfxService.findById(glfxServiceId);
            List<TbAnalysisGLFX_YZFX> glfxYzfxList = glfxDetail.getYzfxList();
            Optional<TbAnalysisGLFX_YZFX> optionalItem = glfxYzfxList.stream().filter(p -> p.getYzfxId().equals(tbGLFXTable.getServiceId())).findFirst();
            if (optionalItem != null && optionalItem.isPresent()) {
                // Removes only the first matching entry, and saves the GLFX detail only when an
                // entry was removed.
                glfxYzfxList.remove(optionalItem.get());
                // 保存关联分析
                glfxService.save(glfxDetail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
