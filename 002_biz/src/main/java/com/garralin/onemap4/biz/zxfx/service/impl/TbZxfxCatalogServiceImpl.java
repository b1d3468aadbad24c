/*
 * Maintains a per-scheme tree of catalog nodes, stored as flat rows linked by a parent id with
 * "-1" marking a root, and keeps a 1-based order among siblings that share a scheme and parent.
 * Saving validates input, rejects a same-name sibling of the same type and appends new nodes after
 * the current highest order. Tree queries load the flat list, optionally pull in the ancestors of
 * name matches so the matches stay reachable, then link children in memory. Moves rewrite the
 * orders of the shifted siblings and the moved node in one batch update. Deletes by id recurse
 * depth-first through children and also remove task rows tied to model nodes.
 */
package com.garralin.onemap4.biz.zxfx.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxCatalog;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxTaskManage;
import com.garralin.onemap4.biz.zxfx.enums.CatalogTypeEnum;
import com.garralin.onemap4.biz.zxfx.mapper.TbZxfxCatalogMapper;
import com.garralin.onemap4.biz.zxfx.mapper.TbZxfxTaskManageMapper;
import com.garralin.onemap4.biz.zxfx.service.TbZxfxCatalogService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TbZxfxCatalogServiceImpl extends ServiceImpl<TbZxfxCatalogMapper, TbZxfxCatalog> implements TbZxfxCatalogService {

    @Autowired
    private TbZxfxCatalogMapper tbZxfxCatalogMapper;

    @Autowired
    private TbZxfxTaskManageMapper zxfxTaskManageMapper;

    /**
     * Creates the node when it has no id and otherwise updates it, inside one transaction; a blank
     * parent id is replaced with "-1", so new nodes default to roots.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOrUpdateInfo(TbZxfxCatalog zxfxCatalog) {
        if(StringUtils.isBlank(zxfxCatalog.getName())){
            throw new RuntimeException("名称不能为空");
        }
        if(StringUtils.isBlank(zxfxCatalog.getSchemeId())){
            throw new RuntimeException("方案ID不能为空");
        }
        if(StringUtils.isBlank(zxfxCatalog.getPId())){
            zxfxCatalog.setPId("-1");
        }

        // Model-type nodes must reference a model; other types may leave modelId empty.
        if(zxfxCatalog.getType().equals(CatalogTypeEnum.MODEL.value) && StringUtils.isEmpty(zxfxCatalog.getModelId())){
            throw new RuntimeException("模型节点的modelId不能为空");
        }

        // Looks for a sibling with the same name, parent, type and scheme; getOne with a wrapper
        // throws when more than one row matches, so the uniqueness enforced here also keeps this
        // lookup from failing.
        TbZxfxCatalog exist = this.getOne(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                .eq(TbZxfxCatalog::getName,zxfxCatalog.getName())
                .eq(TbZxfxCatalog::getPId,zxfxCatalog.getPId())
                .eq(TbZxfxCatalog::getType,zxfxCatalog.getType())
                .eq(TbZxfxCatalog::getSchemeId,zxfxCatalog.getSchemeId()));
        if(StringUtils.isEmpty(zxfxCatalog.getId())){
            // For a new node any match is a clash, because the query already filtered on the same
            // parent.
            if(exist != null && exist.getPId().equals(zxfxCatalog.getPId())){
                throw new RuntimeException("该层级存在同名节点");
            }
            zxfxCatalog.setId(UUID.randomUUID().toString());
            // New nodes go last among their siblings: if the highest sibling order is 4 the node
            // gets 5, and with no siblings the max is null and it gets 1.
            Integer order = tbZxfxCatalogMapper.selectMaxOrder(zxfxCatalog.getSchemeId(),zxfxCatalog.getPId());
            order = order == null ? 1 : order + 1;
            zxfxCatalog.setOrder(order);
            return this.save(zxfxCatalog);
        }else{
            // On update a match only clashes when it is a different row, so saving a node under
            // its own current name passes.
            if(exist != null && exist.getPId().equals(zxfxCatalog.getPId()) && !exist.getId().equals(zxfxCatalog.getId())){
                throw new RuntimeException("该层级存在同名节点");
            }
            return this.updateById(zxfxCatalog);
        }
    }

    /**
     * Without a name filter the mapper's rows are returned as a tree. With a filter, each match's
     * ancestor chain is fetched and merged in, deduplicated by id, so matches stay attached under
     * their roots.
     */
    @Override
    public List<TbZxfxCatalog> queryTree(String schemeId,String name) {
        List<TbZxfxCatalog> list = baseMapper.queryList(schemeId,name);
        if(StringUtils.isNotBlank(name)){
            List<TbZxfxCatalog> parents = new ArrayList<>();
            for (TbZxfxCatalog catalog : list) {
                // Ancestor chains of different matches overlap, so parents may hold duplicates;
                // the id check below adds each one to list at most once.
                queryParentLoop(parents, catalog.getPId());
            }
            for (TbZxfxCatalog parent : parents) {
                if(!list.stream().anyMatch(p->p.getId().equals(parent.getId()))){
                    list.add(parent);
                }
            }
        }
        return constructTree(list);
    }

    /**
     * Throws when the node is missing; otherwise removes the node and its whole subtree in one
     * transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteById(String id) {
        TbZxfxCatalog catalog = this.getById(id);
        if(catalog == null){
            throw new RuntimeException("节点不存在");
        }
        return deleteCatalogLoop(catalog);
    }

    /**
     * Takes a comma-separated id string and skips ids with no row. The result is true whenever ids
     * is non-empty, whatever the individual deletes return.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteMulti(String ids) {
        if(StringUtils.isEmpty(ids)){
            return false;
        }
        String[] idsArray = ids.split(",");
        for (String id : idsArray) {
            TbZxfxCatalog catalog = this.getById(id);
            if(catalog != null){
                deleteCatalogLoop(catalog);
            }
        }
        return true;
    }

    /**
     * Removes every catalog row of the scheme with one statement; unlike deleteById it does not
     * touch task rows.
     */
    @Override
    public boolean deleteBySchemeId(String schemeId) {
        return this.remove(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                .eq(TbZxfxCatalog::getSchemeId,schemeId));
    }
    /**
     * Delegates to sort, which shifts the earlier siblings down by one place each.
     */
    @Override
    public boolean moveToFirst(String id) {
        return this.sort(id, 1);
    }

    @Override
    public boolean moveToLast(String id) {
        TbZxfxCatalog curCatalog = this.getById(id);
        if (curCatalog == null){
            return false;
        }

        // Reads the sibling with the highest order (the first row of a descending sort); the list
        // holds at least the node itself.
        TbZxfxCatalog maxCatalog = this.list(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                .eq(TbZxfxCatalog::getSchemeId,curCatalog.getSchemeId())
                .eq(TbZxfxCatalog::getPId,curCatalog.getPId())
                .orderByDesc(TbZxfxCatalog::getOrder))
                .get(0);
        return this.sort(id, maxCatalog.getOrder());
    }

    @Override
    public boolean moveToPre(String id) {
        TbZxfxCatalog curCatalog = this.getById(id);
        if (curCatalog == null){
            return false;
        }
        // A node already in first place is left alone and reported as success.
        if (curCatalog.getOrder().equals(1)){
            return true;
        }

        return this.sort(id, curCatalog.getOrder() - 1);
    }

    @Override
    public boolean moveToNext(String id) {
        TbZxfxCatalog curCatalog = this.getById(id);
        if (curCatalog == null){
            return false;
        }
        // The last sibling stays put; anything else swaps places with the next one through sort.
        int maxOrder = tbZxfxCatalogMapper.selectMaxOrder(curCatalog.getSchemeId(),curCatalog.getPId());
        if (curCatalog.getOrder().equals(maxOrder)){
            return true;
        }

        return this.sort(id, curCatalog.getOrder() + 1);
    }

    /**
     * Moves a node within its parent. Moving from 5 to 2 selects siblings with orders 2 to 4 and
     * renumbers them 3 to 5. Moving from 2 to 5 selects orders 3 to 5 and renumbers them 2 to 4.
     * The node then takes 2 or 5. Because orders come from the index, any gaps in the range are
     * closed.
     */
    @Override
    public boolean sort(String id,int order) {
        TbZxfxCatalog curCatalog = this.getById(id);
        // A missing node counts as success here, whereas the move wrappers return false.
        if (curCatalog == null){
            return true;
        }
        if (curCatalog.getOrder().equals(order)){
            return true;
        }

        List<TbZxfxCatalog> needUpdateList = null;
        if (curCatalog.getOrder() > order){
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                    .eq(TbZxfxCatalog::getSchemeId,curCatalog.getSchemeId())
                    .eq(TbZxfxCatalog::getPId,curCatalog.getPId())
                    .ge(TbZxfxCatalog::getOrder, order)
                    .lt(TbZxfxCatalog::getOrder, curCatalog.getOrder())
                    .orderByAsc(TbZxfxCatalog::getOrder));
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order + i + 1);
            }
        }else{
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                    .eq(TbZxfxCatalog::getSchemeId,curCatalog.getSchemeId())
                    .eq(TbZxfxCatalog::getPId,curCatalog.getPId())
                    .gt(TbZxfxCatalog::getOrder, curCatalog.getOrder())
                    .le(TbZxfxCatalog::getOrder, order)
                    .orderByAsc(TbZxfxCatalog::getOrder));
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(curCatalog.getOrder() + i);
            }
        }
        // The moved node joins the renumbered siblings so all rows are written together by id.
        curCatalog.setOrder(order);
        needUpdateList.add(curCatalog);
        //批量更新
        return this.updateBatchById(needUpdateList);
    }

    /**
     * Moves a node to position order under parent pid, which may differ from its current parent.
     * Within the same parent only rows between the old and new positions shift by one. Across
     * parents, every row in the target parent at or after order moves down one to make room, and
     * the old parent's later siblings keep their orders.
     */
    @Override
    public boolean sort(String id,int order,String pid) {
        TbZxfxCatalog curCatalog = this.getById(id);
        if (curCatalog == null){
            return true;
        }
        if (curCatalog.getPId().equals(pid) && curCatalog.getOrder().equals(order)){
            return true;
        }
        // Only a cross-parent move checks the target parent for a name clash. That check ignores
        // type and throws before anything is written.
        if(!curCatalog.getPId().equals(pid)){
            verifyName(curCatalog.getSchemeId(),pid,curCatalog.getName());
        }
        //不跨目录，向后移
        Boolean flag = curCatalog.getPId().equals(pid) && curCatalog.getOrder() < order;
        // Targets siblings under pid other than the node itself. flag (same parent, moving to a
        // higher order) picks both the range and the direction: moving 2 to 5 selects orders 3 to
        // 5 and lowers each by one; moving 5 to 2 selects orders 2 to 4 and raises each by one.
        LambdaQueryWrapper<TbZxfxCatalog> wrapper = Wrappers.lambdaQuery(TbZxfxCatalog.class)
                .eq(TbZxfxCatalog::getPId, pid)
                .eq(TbZxfxCatalog::getSchemeId,curCatalog.getSchemeId())
                .ne(TbZxfxCatalog::getId, id)
                .orderByAsc(TbZxfxCatalog::getOrder);

        if(curCatalog.getPId().equals(pid)){
            //不跨目录
            if(flag){
                wrapper.le(TbZxfxCatalog::getOrder, order)
                        .gt(TbZxfxCatalog::getOrder, curCatalog.getOrder());
            }else{
                wrapper.ge(TbZxfxCatalog::getOrder, order)
                        .lt(TbZxfxCatalog::getOrder, curCatalog.getOrder());
            }
        }else{
            wrapper.ge(TbZxfxCatalog::getOrder, order);
        }

        List<TbZxfxCatalog> needUpdateList = this.list(wrapper);
        //同目录，向后移要减1
        needUpdateList.forEach(f->f.setOrder(flag ? f.getOrder() - 1 : f.getOrder() + 1));
        // Parent and order are set only after the sibling query, which relies on the node's old
        // values.
        curCatalog.setPId(pid);
        curCatalog.setOrder(order);
        needUpdateList.add(curCatalog);
        //批量更新
        return this.updateBatchById(needUpdateList);
    }

    /**
     * Throws when the target parent in this scheme already holds a node of any type with the same
     * name.
     */
    private void verifyName(String schemeId, String pid, String name) {
        TbZxfxCatalog catalog = this.getOne(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                .eq(TbZxfxCatalog::getSchemeId,schemeId)
                .eq(TbZxfxCatalog::getPId, pid)
                .eq(TbZxfxCatalog::getName, name));
        if(ObjectUtil.isNotEmpty(catalog)){
            throw new RuntimeException("该层级存在同名节点");
        }

    }

    /**
     * Links children by matching each node's parent id to another node's id, a quadratic scan over
     * the list. Only nodes whose parent is "-1" are returned, so a node whose parent is absent
     * from the list drops out of the result.
     */
    private List<TbZxfxCatalog> constructTree(List<TbZxfxCatalog> list) {
        List<TbZxfxCatalog> rootList = new ArrayList<>();
        for (TbZxfxCatalog node : list) {
            List<TbZxfxCatalog> children = list.stream().filter(p -> p.getPId().equals(node.getId())).collect(Collectors.toList());
            node.setChildren(children);
            if("-1".equals(node.getPId())){
                rootList.add(node);
            }
        }
        return rootList;
    }

    /**
     * Walks upward one query per level until it reaches the root marker or a missing parent,
     * appending ancestors nearest first.
     */
    private void queryParentLoop(List<TbZxfxCatalog> parents, String pId) {
        if("-1".equals(pId)){
            return;
        }
        TbZxfxCatalog parent = this.getById(pId);
        if(parent == null){
            return;
        }
        parents.add(parent);
        queryParentLoop(parents, parent.getPId());
    }

    /**
     * Deletes children before the node itself, so the subtree is cleared bottom-up. For model
     * nodes it also removes the task rows whose tool id equals the node id. Only the node's own
     * removeById result is returned; results for children are ignored.
     */
    private boolean deleteCatalogLoop(TbZxfxCatalog catalog) {
        List<TbZxfxCatalog> children = this.list(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                .eq(TbZxfxCatalog::getPId, catalog.getId()));
        if(children != null && children.size() > 0){
            for (TbZxfxCatalog child : children) {
                deleteCatalogLoop(child);
            }
        }
        if(CatalogTypeEnum.MODEL.value == catalog.getType()){
            zxfxTaskManageMapper.delete(Wrappers.lambdaQuery(TbZxfxTaskManage.class)
                    .eq(TbZxfxTaskManage::getToolId, catalog.getId()));
        }
        return this.removeById(catalog.getId());
    }
}
