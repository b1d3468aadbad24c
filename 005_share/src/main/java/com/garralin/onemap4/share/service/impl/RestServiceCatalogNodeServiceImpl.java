/*
 * Maintains a tree of catalog nodes, either folders or data nodes, with MyBatis-Plus queries, and
 * keeps a per-sibling sort order that add and sortServiceNodeCatalog both rely on. getAllNodes
 * loads the rows through the mapper and builds a hutool tree linked by id and pid and weighted by
 * sort. When a node type is given, getCounts then adds each folder's dataCount to the counts below
 * it. getStatInfo builds a two-level statistics tree of top-level folders and their child folders.
 * Siblings are nodes that share both pid and catalogId.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.BaseTreeUtil;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.constant.EnumCatalogNodeType;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestServiceCatalog;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;
import com.garralin.onemap4.share.mapper.RestServiceCatalogNodeMapper;
import com.garralin.onemap4.share.service.IRestServiceCatalogNodeService;
import com.garralin.onemap4.share.service.IRestServiceCatalogService;
import com.garralin.onemap4.share.service.RestServiceCatalogRoleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @desc   IRestServiceCatalogNodeService接口实现类
 **/
@Service
public class RestServiceCatalogNodeServiceImpl extends ServiceImpl<RestServiceCatalogNodeMapper, RestServiceCatalogNode> implements IRestServiceCatalogNodeService {

    /**
     * Used only by getStatInfo, to list catalogs of the requested type when no catalog id is
     * passed.
     */
    @Resource
    private IRestServiceCatalogService iRestServiceCatalogService;

    @Resource
    private ITokenService iTokenService;
    @Resource
    private RestServiceCatalogRoleService catalogRoleService;
    /**
     * True when a node with exactly this name already exists under the same pid in the same
     * catalog. Only these three columns are compared; type is not.
     */
    @Override
    public Boolean checkNameExist(String catalogId, String pid, String name) {
        QueryWrapper<RestServiceCatalogNode> groupQueryWrapper = new QueryWrapper<>();
        groupQueryWrapper.lambda().eq(RestServiceCatalogNode::getPid, pid)
                .eq(RestServiceCatalogNode::getName, name)
                .eq(RestServiceCatalogNode::getCatalogId, catalogId);
        long count = count(groupQueryWrapper);
        return count > 0;
    }

    /**
     * Single-catalog form: wraps the id in a one-element list and delegates with roleType "0".
     */
    @Override
    public List<Tree<String>> getAllNodes(String catalogId, Integer nodeType) throws Exception {
        List<String> catalogIds = new ArrayList<>();
        catalogIds.add(catalogId);
        return getAllNodes(catalogIds,nodeType,"0");
    }

    /**
     * An empty or null id list returns an empty list without querying. The nodeType filter applies
     * only when nodeType is non-null.
     */
    @Override
    public List<Tree<String>> getAllNodes(List<String> catalogIds, Integer nodeType,String roleType) throws Exception {
        if(ObjectUtil.isEmpty(catalogIds)){
            return new ArrayList<>();
        }
        QueryWrapper<RestServiceCatalogNode> restServiceCatalogNodeQueryWrapper =new QueryWrapper<>();
        restServiceCatalogNodeQueryWrapper.lambda()
                .in(RestServiceCatalogNode::getCatalogId, catalogIds);
        if(ObjectUtil.isNotEmpty(nodeType)){
            restServiceCatalogNodeQueryWrapper.lambda().eq(RestServiceCatalogNode::getType, nodeType);
        }

        List<String> roleList = (roleType=="0")?getRoleCatalogNode(catalogIds):null;

        // The rows the tree is built from come only from this mapper query, filtered by the
        // catalog ids, the type and the role list.
        List<RestServiceCatalogNode> restServiceCatalogNodeList = this.baseMapper.getNodeListAll(catalogIds,nodeType,roleList);

        // The key names must match the entity's property names: pid links a child to its parent's
        // id, and sort orders siblings.
        TreeNodeConfig treeNodeConfig = new TreeNodeConfig();
        treeNodeConfig.setParentIdKey("pid");
        treeNodeConfig.setWeightKey("sort");
        treeNodeConfig.setIdKey("id");
        List<Tree<String>> trees = BaseTreeUtil.listBuildTree(restServiceCatalogNodeList, RestServiceCatalogNode.class, treeNodeConfig);
        // Counts are rolled up only for a typed request; an untyped request returns the raw tree.
        if(nodeType!=null){
            Map map = getCounts(trees);
            return (List<Tree<String>>)map.get("list");
        }
        return trees;
    }

    /**
     * 根据目录权限获取节点和服务
     */
    private List<String> getRoleCatalogNode(List<String> dataCatalogId) throws Exception {
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = requestAttributes.getRequest();
        String token = MyRequestUtil.queryAccessTokenInHeader(request);
        if(token==null){
            return null;
        }
        String systemId = request.getHeader("system_id");
        if(StringUtils.isNotBlank(systemId)){
            return null;
        }
        return null;
    }


    /**
     * Walks the forest depth-first and returns a map whose "counts" is the forest total and whose
     * "list" is the same list, now holding updated dataCount values. For example, a folder with no
     * dataCount and leaf children holding 2 and 3 ends with dataCount 5, and "counts" adds that 5
     * to its siblings' totals.
     */
    private Map getCounts(List<Tree<String>> trees){
        Map map = new HashMap();
        Integer sum = 0;
        for (Tree<String> e: trees){
            Integer count = 0;
            if(e.getChildren()!=null){
                // A node with children starts from its own dataCount, with a missing value taken
                // as 0, and then adds the subtree total returned by the recursive call.
                count = e.get("dataCount")==null ? 0 : (Integer) e.get("dataCount") ;
                Map children = getCounts(e.getChildren());
                e.put("dataCount",count+(Integer)children.get("counts"));
                e.setChildren((List<Tree<String>>) children.get("list"));
            }
            // A node without children adds its stored dataCount unchanged.
            sum+=(Integer)e.get("dataCount");
        }
        map.put("counts",sum);
        map.put("list",trees);
        return map;
    }

    /**
     * Matches on pid alone, so children are returned whatever their catalog or type.
     */
    @Override
    public List<RestServiceCatalogNode> getChildrenNodes(String pid) {
        QueryWrapper<RestServiceCatalogNode> restServiceCatalogNodeQueryWrapper = new QueryWrapper<>();
        restServiceCatalogNodeQueryWrapper.lambda().eq(RestServiceCatalogNode::getPid, pid);
        return this.list(restServiceCatalogNodeQueryWrapper);
    }

    /**
     * Inserts one node per comma-separated name, all inside one transaction, so a failure on any
     * insert rolls back the whole batch.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean add(RestServiceCatalogNode restServiceCatalogNode) throws Exception {
        // Each name becomes its own node that copies every other property of the request.
        String[] nameList = restServiceCatalogNode.getName().split(",");
        QueryWrapper<RestServiceCatalogNode> restServiceCatalogNodeQueryWrapper = new QueryWrapper<>();
        restServiceCatalogNodeQueryWrapper.lambda().eq(RestServiceCatalogNode::getCatalogId, restServiceCatalogNode.getCatalogId())
                .eq(RestServiceCatalogNode::getPid,restServiceCatalogNode.getPid())
                .orderByDesc(RestServiceCatalogNode::getSort).last("limit 1");
        RestServiceCatalogNode serviceCatalogNode = getOne(restServiceCatalogNodeQueryWrapper);
        // New nodes go after the current highest sort among siblings. With an existing maximum of
        // 4 and names "a,b", the nodes get 5 and 6. With no siblings they start at 0.
        Integer sort = 0;
        if(ObjectUtil.isNotNull(serviceCatalogNode)){
            sort = serviceCatalogNode.getSort()+1;
        }
        for(int i = 0;i<nameList.length;i++){
            RestServiceCatalogNode temp = new RestServiceCatalogNode();
            BeanUtil.copyProperties(restServiceCatalogNode,temp);
            temp.setName(nameList[i]);
            // For data nodes, serviceId must be a comma list whose items are paired with the names
            // by position, so it needs at least as many items as there are names.
            if(restServiceCatalogNode.getType()== EnumCatalogNodeType.DataNode.value){
                temp.setServiceId(restServiceCatalogNode.getServiceId().split(",")[i]);
            }
            temp.setSort(sort);
            this.save(temp);
            // The id of the last node inserted is written back into the caller's object.
            if (i == nameList.length - 1) {
                restServiceCatalogNode.setId(temp.getId());
            }
            sort ++;
        }
        return true;
    }

    /**
     * Updates by primary key; only the non-null fields of the entity are written, by MyBatis-Plus
     * default.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(RestServiceCatalogNode restServiceCatalogNode) throws Exception {
        return this.updateById(restServiceCatalogNode);
    }

    /**
     * The whole deletion is done by the mapper call, and true is returned whatever the row count.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteById(String id) throws Exception {
        this.baseMapper.deleteChildrenById(id);
        return true;
    }

    /**
     * Returns a root named "总数" whose children are the top-level folders (pid "-1") of the chosen
     * catalogs. Each of those holds its direct child folders with their dataCount.
     */
    @Override
    public RestStatInfo getStatInfo(int type, String catalogId) {
        RestStatInfo restStatInfo = RestStatInfo.builder()
                .name("总数")
                .count(0L)
                .children(new ArrayList<>()).build();

        RestServiceCatalogNode restServiceCatalogNode = RestServiceCatalogNode.builder()
                .catalogId(catalogId)
                .type(EnumCatalogNodeType.Folder.value).build();
        restServiceCatalogNode.setPid("-1");
        List<RestServiceCatalogNode> firstLevelNodeList = new ArrayList<>();
        List<String> catalogIds = new ArrayList<>();
        // A blank catalogId means all catalogs returned by listByType for this type; otherwise
        // only the given catalog is used.
        if(StringUtils.isBlank(catalogId)){
            List<RestServiceCatalog> list = this.iRestServiceCatalogService.listByType(type);
            catalogIds = list.stream().map(m->m.getId()).collect(Collectors.toList());
        }else {
            catalogIds = Arrays.asList(catalogId);
        }
        // No catalogs gives a root with count 0 and no children.
        if(catalogIds.isEmpty()){
            return restStatInfo;
        }
        LambdaQueryWrapper<RestServiceCatalogNode> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(RestServiceCatalogNode::getPid, "-1")
                .eq(RestServiceCatalogNode::getType, EnumCatalogNodeType.Folder.value)
                .in(RestServiceCatalogNode::getCatalogId, catalogIds);
        firstLevelNodeList = this.list(wrapper);
        if(!firstLevelNodeList.isEmpty()){
            long count = 0L;
            for (RestServiceCatalogNode firstNode : firstLevelNodeList) {
                long counts = 0L;
                // One entity object is reused as the mapper's filter. At the query it holds pid
                // set to the top-level folder's id, that folder's catalogId, type Folder and a
                // null id.
                restServiceCatalogNode.setId(firstNode.getId());
                restServiceCatalogNode.setPid(null);
                restServiceCatalogNode.setType(EnumCatalogNodeType.DataNode.value);
                RestStatInfo firstLevelInfo = RestStatInfo.builder()
                        .name(firstNode.getName())
                        .count((long) firstNode.getDataCount().intValue())
                        .id(firstNode.getId())
                        .children(new ArrayList<>()).build();
                restStatInfo.setCount(restStatInfo.getCount() + firstNode.getDataCount());
                restServiceCatalogNode.setPid(firstNode.getId());
                restServiceCatalogNode.setCatalogId(firstNode.getCatalogId());
                restServiceCatalogNode.setType(EnumCatalogNodeType.Folder.value);
                restServiceCatalogNode.setId(null);
                // Second-level folders of the current top-level folder; their dataCount values
                // become the leaf counts.
                List<RestServiceCatalogNode> secondLevelNodeList = this.baseMapper.getRestServiceCatalogNodeList(restServiceCatalogNode);
                for (RestServiceCatalogNode secondNode : secondLevelNodeList) {
                    RestStatInfo secondLevelInfo = RestStatInfo.builder()
                            .name(secondNode.getName())
                            .count((long) secondNode.getDataCount().intValue())
                            .id(secondNode.getId()).build();
                    firstLevelInfo.getChildren().add(secondLevelInfo);
                    // 累计二级
                    counts += secondLevelInfo.getCount();
                }
                // The top-level count ends up as the sum of its children's counts, replacing the
                // folder's own dataCount set above. Children holding 3 and 4 give 7.
                firstLevelInfo.setCount(counts);
                count += counts;
                restStatInfo.getChildren().add(firstLevelInfo);
            }
            // The root total is the sum of the top-level sums, which replaces the running total
            // built at 229. Folders summing to 7 and 5 give 12.
            restStatInfo.setCount(count);
        }
        return restStatInfo;
    }

    /**
     * Lists only folder children of pid within the catalog, ordered by name rather than by sort.
     */
    @Override
    public List<RestServiceCatalogNode> getRestServiceCatalogNodeListByCatalogIdAndType(String catalogId, String pid) {
        QueryWrapper<RestServiceCatalogNode> restServiceCatalogNodeQueryWrapper = new QueryWrapper<>();
        restServiceCatalogNodeQueryWrapper.lambda().eq(RestServiceCatalogNode::getCatalogId, catalogId)
                .eq(RestServiceCatalogNode::getType, EnumCatalogNodeType.Folder.value)
                .eq(RestServiceCatalogNode::getPid, pid)
                .orderByAsc(RestServiceCatalogNode::getName);
        return list(restServiceCatalogNodeQueryWrapper);
    }

    /**
     * Moves a node among its siblings by rewriting sort values inside a transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void sortServiceNodeCatalog(String id, Integer sortType) {
        //0置顶，1上移，2下移，3置底
        RestServiceCatalogNode originNode = getById(id);
        QueryWrapper<RestServiceCatalogNode> restServiceCatalogNodeQueryWrapper = new QueryWrapper<>();
        restServiceCatalogNodeQueryWrapper.lambda()
                .eq(RestServiceCatalogNode::getPid, originNode.getPid())
                .eq(RestServiceCatalogNode::getCatalogId,originNode.getCatalogId())
                .orderByAsc(RestServiceCatalogNode::getSort);
        // Siblings in ascending sort order, including the node itself, so the list positions match
        // the displayed order.
        List<RestServiceCatalogNode> restServiceCatalogNodes = list(restServiceCatalogNodeQueryWrapper);
        if(ObjectUtil.isNotEmpty(restServiceCatalogNodes)){
            if(restServiceCatalogNodes.size()==1){
                return;
            }
            // The node's position in that order.
            int index = IntStream.range(0, restServiceCatalogNodes.size())
                    .filter(i -> id.equals(restServiceCatalogNodes.get(i).getId()))
                    .findFirst()
                    .orElse(-1);
            // Moving the first node up or to the top, or the last node down or to the bottom,
            // changes nothing and returns early.
            boolean moveFlag = index == 0 && ((sortType==0) || (sortType==1));
            boolean downFlag = index == restServiceCatalogNodes.size()-1 && ((sortType==2) || (sortType==3));
            if( moveFlag || downFlag){
                return;
            }
            int sort = 0;
            UpdateWrapper<RestServiceCatalogNode> restServiceCatalogNodeUpdateWrapper = new UpdateWrapper<>();
            // Top and bottom update only the moved row, matched by id and by the siblings' shared
            // pid.
            if(sortType==0||sortType==3){
                String pid = restServiceCatalogNodes.get(0).getPid();
                restServiceCatalogNodeUpdateWrapper.lambda().eq(RestServiceCatalogNode::getId, id)
                        .eq(RestServiceCatalogNode::getPid,pid);
            }
            switch (sortType){
                case 0:
                    // To the top: the sort becomes one less than the first sibling's. With sorts
                    // [0,1,2], moving the third node gives it -1.
                    sort = restServiceCatalogNodes.get(0).getSort();
                    restServiceCatalogNodeUpdateWrapper.lambda().set(RestServiceCatalogNode::getSort,sort-1);
                    update(restServiceCatalogNodeUpdateWrapper);
                    break;
                case 1:
                    // Up: the node trades sort values with its previous sibling, and both rows are
                    // saved. With [0,1] the values become [1,0].
                    sort = restServiceCatalogNodes.get(index-1).getSort();
                    restServiceCatalogNodes.get(index-1).setSort(restServiceCatalogNodes.get(index).getSort());
                    restServiceCatalogNodes.get(index).setSort(sort);
                    saveOrUpdate(restServiceCatalogNodes.get(index));
                    saveOrUpdate(restServiceCatalogNodes.get(index-1));
                    break;
                case 2:
                    // Down: the node trades sort values with its next sibling, and both rows are
                    // saved.
                    sort = restServiceCatalogNodes.get(index).getSort();
                    restServiceCatalogNodes.get(index).setSort(restServiceCatalogNodes.get(index+1).getSort());
                    restServiceCatalogNodes.get(index+1).setSort(sort);
                    saveOrUpdate(restServiceCatalogNodes.get(index));
                    saveOrUpdate(restServiceCatalogNodes.get(index+1));

                    break;
                case 3:
                    // To the bottom: the sort becomes one more than the last sibling's.
                    sort = restServiceCatalogNodes.get(restServiceCatalogNodes.size()-1).getSort();
                    restServiceCatalogNodeUpdateWrapper.lambda().set(RestServiceCatalogNode::getSort,sort+1);
                    update(restServiceCatalogNodeUpdateWrapper);
                    break;
            }
        }
    }

    private void buildRestStatInfo(List<RestServiceCatalog> restServiceCatalogs,RestStatInfo restStatInfo){
        long totalCount = 0;
        for (RestServiceCatalog catalog: restServiceCatalogs ) {
            RestStatInfo catalogStatInfo = new RestStatInfo();
            catalogStatInfo.setId(catalog.getId());
            catalogStatInfo.setName(catalog.getName());
            long count = getCount(EnumCatalogNodeType.DataNode.value, catalog.getId(), "");
            totalCount += count;
            catalogStatInfo.setCount(count);
            restStatInfo.getChildren().add(catalogStatInfo);

            catalogStatInfo.setChildren(new ArrayList<>());
            List<RestServiceCatalogNode> catalogNodes = getChildrenNodes(EnumCatalogNodeType.Folder.value, catalog.getId(), "");
            for (RestServiceCatalogNode node: catalogNodes ) {
                RestStatInfo nodeStatInfo = new RestStatInfo();
                nodeStatInfo.setId(node.getId());
                nodeStatInfo.setName(node.getName());
                nodeStatInfo.setCount(getCount(EnumCatalogNodeType.DataNode.value, catalog.getId(), node.getId()));
                catalogStatInfo.getChildren().add(nodeStatInfo);
            }
        }

        restStatInfo.setCount(totalCount);
    }

    /**
     * Counts nodes matching the given filters. A negative type, or a blank catalogId or
     * catalogNodeId, leaves that filter out; catalogNodeId is matched against pid.
     */
    private long getCount(int type, String catalogId, String catalogNodeId){
        QueryWrapper<RestServiceCatalogNode> serviceCatalogQueryWrapper = new QueryWrapper<>();
        if(type>=0){
            serviceCatalogQueryWrapper.lambda()
                    .eq(RestServiceCatalogNode::getType,type);
        }
        if(StrUtil.isNotBlank(catalogId)){
            serviceCatalogQueryWrapper.lambda()
                    .eq(RestServiceCatalogNode::getCatalogId,catalogId);
        }
        if(StrUtil.isNotBlank(catalogNodeId)){
            serviceCatalogQueryWrapper.lambda()
                    .eq(RestServiceCatalogNode::getPid,catalogNodeId);
        }
        return this.count(serviceCatalogQueryWrapper);
    }

    /**
     * Lists nodes with the same optional filters as getCount: a blank catalogId or pid, or a
     * negative type, leaves that condition out.
     */
    private List<RestServiceCatalogNode> getChildrenNodes(int type, String catalogId, String pid){
        QueryWrapper<RestServiceCatalogNode> serviceCatalogQueryWrapper = new QueryWrapper<>();
        if(StrUtil.isNotBlank(catalogId)){
            serviceCatalogQueryWrapper.lambda()
                    .eq(RestServiceCatalogNode::getCatalogId,catalogId);
        }
        if(StrUtil.isNotBlank(pid)){
            serviceCatalogQueryWrapper.lambda()
                    .eq(RestServiceCatalogNode::getPid,pid);
        }
        if(type>=0){
            serviceCatalogQueryWrapper.lambda()
                    .eq(RestServiceCatalogNode::getType,type);
        }
        return this.list(serviceCatalogQueryWrapper);

    }
}
