/*
 * Manages a catalog tree of data directories stored as DataTree rows, with create, update,
 * cascading delete, paged and tree-shaped queries, and view counting. Writes pass through
 * judgeSameName, which checks required fields and name uniqueness under one parent. Layer nodes
 * (type 2) also get a jsonInfo form built from metadata rows before saving. Tree and page queries
 * pass the caller's visible ids from getRoleDataList, which reads the token of the current servlet
 * request, so those methods need a request bound to the thread. Flat row lists are turned into
 * nested trees by BaseTreeUtil with the shared treeNodeConfig.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.service.impl.DictService;
import com.garralin.onemap4.base.utils.BaseTreeUtil;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.entity.CatalogRoleInfo;
import com.garralin.onemap4.share.entity.DataCatalogRole;
import com.garralin.onemap4.share.entity.DataTree;
import com.garralin.onemap4.share.entity.MetaDataShare;
import com.garralin.onemap4.share.mapper.DataTreeMapper;
import com.garralin.onemap4.share.mapper.MetaDataMapper;
import com.garralin.onemap4.share.service.DataCatalogRoleService;
import com.garralin.onemap4.share.service.DataTreeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class DataTreeServiceImpl  extends ServiceImpl<DataTreeMapper, DataTree> implements DataTreeService {
    /**
     * 树的配置项设置
     */
    private final TreeNodeConfig treeNodeConfig = new TreeNodeConfig()
            .setParentIdKey("pid")
            .setWeightKey("createTime")
            .setIdKey("id");
    @Resource
    private DictService dictService;

    @Resource
    private MetaDataMapper metaDataMapper;

    @Resource
    private ITokenService iTokenService;

    @Autowired
    private DataCatalogRoleService dataCatalogRoleService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addDataTree(List<DataTree> dataTreeList) throws Exception {
        // An empty list is rejected with an exception rather than treated as a no-op.
        if (!dataTreeList.isEmpty()) {
            // One timestamp is shared by the whole batch, so its nodes get equal createTime and
            // thus equal sort weight among siblings.
            Date now = new Date();
            for (DataTree dataTree : dataTreeList) {
                dataTree.setCreateTime(now);
                buildNewDataTree(dataTree);
            }
            // Saving happens only after every node has passed validation; an exception from any
            // node stops the loop and the transaction rolls back, so none are stored. Name checks
            // query stored rows only, so two entries in the same list are not compared with each
            // other.
            saveBatch(dataTreeList);
        } else {
            throw new Exception("新增数据格式错误，请联系管理员！");
        }
    }

    @Override
    public void buildNewDataTree(DataTree dataTree) throws Exception {
        // Validation runs first, so an invalid node throws before any metadata query.
        judgeSameName(dataTree);
        // Only layer nodes (type 2) get a form; other types keep whatever jsonInfo they carry.
        if (dataTree.getType() == 2) {
            List<MetaDataShare> metaDataShareList = metaDataMapper.getMetaDataListByDataType(dataTree.getDataType());

            // Result shape is {"jbxx": {metadataName: {id, name, value, type, defaultValues,
            // isNull}}}, with one entry per metadata row for this data type; because the name is
            // the key, rows sharing a name overwrite each other.
            JSONObject jsonObject = new JSONObject();
            metaDataShareList.forEach(metaData -> {
                JSONObject baseInfo = new JSONObject();
                // The id is the pinyin initials of the name joined with no separator, using
                // Hutool's PinyinUtil.
                baseInfo.put("id",PinyinUtil.getFirstLetter(metaData.getName(),""));
                baseInfo.put("name",metaData.getName());
                // The data type entry is the only one prefilled, with the node's own dataType in
                // both value and dataType; every other field starts empty.
                if ("数据类型".equals(metaData.getName())){
                    baseInfo.put("value",dataTree.getDataType());
                    baseInfo.put("dataType",dataTree.getDataType());
                }else{
                    baseInfo.put("value","");
                }
                baseInfo.put("type",metaData.getType());
                baseInfo.put("defaultValues",metaData.getDefaultValues());
                baseInfo.put("isNull",metaData.getIsNull());
                jsonObject.put(metaData.getName(),baseInfo);
            });
            JSONObject object = new JSONObject();
            object.put("jbxx",jsonObject);
            dataTree.setJsonInfo(object);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDataTree(DataTree dataTree) {
        //获取该id对应的及其下游所有的子分类id list
        List<String> idList = new ArrayList<>();
        // Seeds the recursive query with just this node's id.
        idList.add(dataTree.getId());
        List<DataTree> dataTreeList = baseMapper.recursiveQueryFromParentToChildById(idList);
        // If the query finds nothing, nothing is removed.
        if (ObjectUtil.isNotEmpty(dataTreeList)) {
            //删除该目录及下游的所有数据目录树
            idList=dataTreeList.stream().map(DataTree::getId).collect(Collectors.toList());
            removeByIds(idList);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDataTree(DataTree dataTree) throws Exception {
        // Because judgeSameName excludes the node's own id when it is present, keeping an
        // unchanged name passes; saveOrUpdate then inserts when the id is absent and updates
        // otherwise.
        judgeSameName(dataTree);
        saveOrUpdate(dataTree);
    }

    @Override
    public List<Tree<String>> queryDataTreeList(DataTree dataTree) throws Exception {
        List<Tree<String>> dataTreeList = new ArrayList<>();
        // Without a catalog id the method returns an empty list and skips the permission lookup.
        if (StrUtil.isNotBlank(dataTree.getDataCatalogId())) {
            List<DataTree> dataTrees =  baseMapper.queryDataTreeList(dataTree,getRoleDataList(dataTree.getDataCatalogId()));
            // With a name filter, the matched nodes may lack their parents, so the ids are walked
            // up to their ancestors to give BaseTreeUtil a connected set; without a name, the
            // filtered list is built as is.
            if (!dataTrees.isEmpty() && StrUtil.isNotBlank(dataTree.getName())) {
                //存在多个目录的找父目录
                List<String> idList = dataTrees.stream().map(DataTree::getId).collect(Collectors.toList());
                dataTrees = baseMapper.recursiveQueryFromChildToParentById(idList);
            }

            dataTreeList = BaseTreeUtil.listBuildTree(dataTrees, DataTree.class, treeNodeConfig);
        }
        return dataTreeList;
    }

    @Override
    public List<DataTree> getChildrenDataByPid(DataTree dataTree) {
        List<DataTree> dataTreeList = new ArrayList<>();
        // Both pid and catalog id are required; if either is blank, an empty list comes back
        // without querying.
        if (StrUtil.isNotBlank(dataTree.getPid()) && StrUtil.isNotBlank(dataTree.getDataCatalogId())) {
            //查询条件
            QueryWrapper<DataTree> dataTreeQueryWrapper = new QueryWrapper<>();
            // Fetches direct children only: rows in the same catalog whose pid equals the given
            // one, not deeper descendants.
            dataTreeQueryWrapper.lambda()
                    .eq(DataTree::getDataCatalogId,dataTree.getDataCatalogId())
                    .eq(DataTree::getPid, dataTree.getPid());
            dataTreeList = this.list(dataTreeQueryWrapper);
        }
        return dataTreeList;
    }

    @Override
    public IPage<DataTree> queryDataTreePage(DataTree dataTree) throws Exception {
        // Checks run in order: paging, then sorting, then catalog, each failing with its own
        // exception.
        if (!ObjectUtil.isEmpty(dataTree.getRows()) && !ObjectUtil.isEmpty(dataTree.getPage())) {
            if (!StrUtil.isBlank(dataTree.getSortName()) && !StrUtil.isBlank(dataTree.getOrderType())) {
                if (!StrUtil.isBlank(dataTree.getDataCatalogId())) {
                    // A missing level is derived: pid "-1" means a top-level node at level 1;
                    // otherwise it is the parent's level plus one, e.g. a parent at level 2 gives
                    // 3; an unknown parent falls back to 1.
                    if (ObjectUtil.isEmpty(dataTree.getLevel())) {
                        if ("-1".equals(dataTree.getPid())) {
                            dataTree.setLevel(1);
                        } else {
                            DataTree pTree = this.getById(dataTree.getPid());
                            if (pTree != null) {
                                dataTree.setLevel(pTree.getLevel() + 1);
                            } else {
                                dataTree.setLevel(1);
                            }
                        }
                    }

                    Page<DataTree> dataTreePage = new Page<>(dataTree.getPage(), dataTree.getRows());

                    // Turns comma-separated filter fields into lists on the same object, which the
                    // mapper then receives together with the role ids.
                    buildDataTree(dataTree);
                    List<String> roleDataList = getRoleDataList(dataTree.getDataCatalogId());
                    IPage<DataTree> dataTreeIPage = baseMapper.queryDataTreeList(dataTreePage, dataTree,roleDataList);
                    List<DataTree> records = dataTreeIPage.getRecords();
                    // The returned object is the Page built above, carrying the records from the
                    // mapper's result.
                    dataTreePage.setRecords(records);
                    return dataTreePage;
                } else {
                    throw new Exception("目录分类为空，请联系管理员！");
                }
            } else {
                throw new Exception("排序参数为空，请联系管理员！");
            }
        } else {
            throw new Exception("分页参数为空，请联系管理员！");
        }
    }
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addViewNumById(String id) {
        // An unknown id leaves everything unchanged.
        DataTree dataTree = this.getById(id);
        if (ObjectUtil.isNotEmpty(dataTree)) {
            // Null counters start at zero, so a row with viewNum null and todayViewNum 4 ends at 1
            // and 5.
            if (ObjectUtil.isEmpty(dataTree.getViewNum())){
                dataTree.setViewNum(0);
            }
            if (ObjectUtil.isEmpty(dataTree.getTodayViewNum())){
                dataTree.setTodayViewNum(0);
            }
            dataTree.setViewNum(dataTree.getViewNum() + 1);
            dataTree.setTodayViewNum(dataTree.getTodayViewNum() + 1);
            saveOrUpdate(dataTree);
        }
    }


    @Override
    public Map<String, Object> getDataSearchInfo(String catalogId) {
        // Copies the mapper's view map into a mutable HashMap before adding one more entry.
        Map<String, Object> mapList = new HashMap<>(baseMapper.getViewMap(catalogId));
        // Only the first page of four records is kept for the top-level list.
        Page<DataTree> dataTreePage = new Page<>(1, 4);
        IPage<DataTree> dataTreeIPage = baseMapper.getDataSearchListInfo(dataTreePage,catalogId);
        mapList.putAll(MapUtil.of("一级目录数据",dataTreeIPage.getRecords()));
        return mapList;
    }

    @Override
    public List<Tree<String>> getDataSearchInfoByBusinessType(String catalogId) {
        List<DataTree> dataTreeList = new ArrayList<>();
        // Builds at most three tiers, each capped at four rows per parent by the paged helper.
        // That gives up to 4 roots, 16 children and 64 grandchildren, 84 rows in all, before they
        // are nested by pid.
        List<DataTree> firstList = getDataSearchInfoByBusinessType(catalogId,"-1",1);
        if (!firstList.isEmpty()){
            dataTreeList.addAll(firstList);
            firstList.forEach(dataTree -> {
                // Children are fetched with level argument 1 and grandchildren with level argument
                // 2, as passed to the mapper.
                List<DataTree> secondList = getDataSearchInfoByBusinessType(catalogId,dataTree.getId(),1);
                if (!secondList.isEmpty()){
                    dataTreeList.addAll(secondList);
                    secondList.forEach(data->{
                        dataTreeList.addAll(getDataSearchInfoByBusinessType(catalogId,data.getId(),2));
                    });
                }
            });
        }
        // An empty result returns a new empty list without calling the tree builder.
        if (!dataTreeList.isEmpty()){
            return BaseTreeUtil.listBuildTree(dataTreeList, DataTree.class, treeNodeConfig);
        }else{
            return new ArrayList<>();
        }
    }

    @Override
    public List<Map<String, Object>> getDataSearchInfoByDataType(String catalogId) {
        return baseMapper.getDataSearchInfoByDataType(catalogId);
    }

    /**
     * Overload used by the tree method above; it returns the first page of at most four records
     * for the given catalog, parent id and level.
     */
    public List<DataTree> getDataSearchInfoByBusinessType(String catalogId,String pid,Integer level) {
        Page<DataTree> dataTreePage = new Page<>(1, 4);
        IPage<DataTree> dataTreeIPage = baseMapper.getDataSearchInfoByBusinessType(dataTreePage,catalogId,pid,level);
        return dataTreeIPage.getRecords();
    }
    /**
     * Throws on the first missing field: name, pid, catalog id, level, and, for type 2, also
     * dataType.
     */
    public void judgeSameName(DataTree dataTree) throws Exception {
        if (StrUtil.isBlank(dataTree.getName())) {
            throw new Exception("目录树名称不存在，请确认！");
        }
        if (StrUtil.isBlank(dataTree.getPid())) {
            throw new Exception("目录树对应的父目录不存在，请确认！");
        }
        if (StrUtil.isBlank(dataTree.getDataCatalogId())) {
            throw new Exception("目录分类不存在，请确认！");
        }
        if (ObjectUtil.isEmpty(dataTree.getLevel())) {
            throw new Exception("目录树级别不存在，请确认！");
        }
        if (dataTree.getType()==2) {
            if (StrUtil.isBlank(dataTree.getDataType())) {
                throw new Exception("目录树图层数据无数据类型，请确认！");
            }
        }
        // Uniqueness is scoped to one parent in one catalog; the same name under another parent is
        // allowed.
        QueryWrapper<DataTree> dataTreeQueryWrapper = new QueryWrapper<>();
        dataTreeQueryWrapper.lambda().eq(DataTree::getName, dataTree.getName())
                        .eq(DataTree::getDataCatalogId, dataTree.getDataCatalogId())
                        .eq(DataTree::getPid, dataTree.getPid());
        // On update the node's own row is excluded, so it does not count as its own duplicate.
        if (StrUtil.isNotBlank(dataTree.getId())) {
            dataTreeQueryWrapper.lambda().ne(DataTree::getId, dataTree.getId());
        }
        long countRule = this.count(dataTreeQueryWrapper);
        if (countRule > 0) {
            throw new Exception("新建失败：存在同名目录树，请确认！");
        }
    }

    /**
     * @Description 将逗号分隔的查询条件拆分为列表
     * @Param 数据目录实体
     **/
    public void buildDataTree(DataTree dataTree) {
        // Each non-blank field is split on commas, e.g. "a,b" becomes ["a","b"]; blank fields
        // leave their list unset. The lists come from Arrays.asList and are fixed-size.
        if (StrUtil.isNotBlank(dataTree.getId())) {
            dataTree.setIdList(Arrays.asList(dataTree.getId().split(",")));
        }
        if (StrUtil.isNotBlank(dataTree.getDataType())) {
            dataTree.setDataTypeList(Arrays.asList(dataTree.getDataType().split(",")));
        }
        if (StrUtil.isNotBlank(dataTree.getDataYear())) {
            dataTree.setDataYearList(Arrays.asList(dataTree.getDataYear().split(",")));
        }
        if (StrUtil.isNotBlank(dataTree.getResponsibleUnit())) {
            dataTree.setResponsibleUnitList(Arrays.asList(dataTree.getResponsibleUnit().split(",")));
        }
        if (StrUtil.isNotBlank(dataTree.getPid())) {
            dataTree.setPidList(Arrays.asList(dataTree.getPid().split(",")));
        }
    }
    /**
     * Resolves which ids the current user may see in a catalog. It returns null for an admin role
     * and a deduplicated id list otherwise.
     */
    private List<String> getRoleDataList(String dataCatalogId ) throws Exception {
        ServletRequestAttributes requestAttributes =(ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = requestAttributes.getRequest();
        //导出时token在请求参数中
        String token = StrUtil.blankToDefault(MyRequestUtil.queryAccessTokenInHeader(request), request.getParameter("token"));
        if (token == null) {
            throw new Exception("access_token不能为空！");
        }
        String roleId = iTokenService.getRoleIdsByToken(token);
        if (iTokenService.isAdminRole(roleId)){
            return null;
        }
        // The role string is comma-separated, and rows for any of these roles in this catalog are
        // read.
        List<String> roleIds = Arrays.asList(roleId.split(","));
        List<DataCatalogRole> dataCatalogRoles = dataCatalogRoleService.list(Wrappers.lambdaQuery(DataCatalogRole.class)
                .eq(CatalogRoleInfo::getCatalogId, dataCatalogId)
                .in(CatalogRoleInfo::getRoleId, roleIds));

        // Each row's selectId is itself comma-separated, and the union is kept; e.g. "1,2" and
        // "2,3" give 1, 2 and 3 in no fixed order.
        HashSet<String> selectSet = new HashSet<>();
        for (DataCatalogRole role : dataCatalogRoles) {
            String selectId = role.getSelectId();
            HashSet<String> set = new HashSet<>(Arrays.asList(selectId.split(",")));
           selectSet.addAll(set);
        }

        return selectSet.stream().collect(Collectors.toList());
    }
    /**
     * Returns the given list unchanged; the catalog id is not used.
     */
    public List<DataTree> getRoleDataTree(List<DataTree> dataTrees, String dataCatalogId) throws Exception {
        return dataTrees;
    }
}
