/*
 * Manages one global tree of model groups, stored as rows linked by parent id with "-1" as the
 * root marker and a 1-based order among siblings. Listing sorts all groups by order and links them
 * in memory, so children keep that order. Saving rejects a name already used under the same parent
 * and appends new groups after the highest sibling order. The move operations resolve a target
 * position and call sort, which renumbers the displaced siblings and the group in one batch.
 * Deleting walks the subtree depth-first and has the model service delete each group's models
 * before the group row is removed.
 */
package com.garralin.onemap4.biz.zxfx.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxModelGroup;
import com.garralin.onemap4.biz.zxfx.mapper.TbZxfxModelGroupMapper;
import com.garralin.onemap4.biz.zxfx.service.TbZxfxModelGroupService;
import com.garralin.onemap4.biz.zxfx.service.TbZxfxModelService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TbZxfxModelGroupServiceImpl extends ServiceImpl<TbZxfxModelGroupMapper, TbZxfxModelGroup> implements TbZxfxModelGroupService {

    @Autowired
    private TbZxfxModelGroupMapper tbZxfxModelGroupMapper;

    @Autowired
    private TbZxfxModelService tbZxfxModelService;


    @Override
    public List<TbZxfxModelGroup> queryList() {
        List<TbZxfxModelGroup> list = this.list(Wrappers.lambdaQuery(TbZxfxModelGroup.class).orderByAsc(TbZxfxModelGroup::getOrder));
        return constructTree(list);
    }

    /**
     * Uses the same in-memory linking as the catalog tree: only "-1" parents become roots, and
     * each child list follows the ascending order of the input.
     */
    private List<TbZxfxModelGroup> constructTree(List<TbZxfxModelGroup> list) {
        List<TbZxfxModelGroup> rootList = new ArrayList<>();
        for (TbZxfxModelGroup node : list) {
            List<TbZxfxModelGroup> children = list.stream().filter(p -> p.getPId().equals(node.getId())).collect(Collectors.toList());
            node.setChildren(children);
            if("-1".equals(node.getPId())){
                rootList.add(node);
            }
        }
        return rootList;
    }

    /**
     * Names that are empty or whitespace-only are rejected. An empty parent id becomes the root
     * marker "-1"; a whitespace-only parent id is kept as is.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOrUpdateInfo(TbZxfxModelGroup tbZxfxModelGroup) {
        if(StringUtils.isBlank(tbZxfxModelGroup.getName())){
            throw new RuntimeException("名称不能为空");
        }
        if(StringUtils.isEmpty(tbZxfxModelGroup.getPId())){
            tbZxfxModelGroup.setPId("-1");
        }
        // Unlike catalogs, the name check spans only name and parent, so no two groups may share a
        // name under one parent.
        TbZxfxModelGroup exist = this.getOne(Wrappers.lambdaQuery(TbZxfxModelGroup.class).eq(TbZxfxModelGroup::getName,tbZxfxModelGroup.getName()).eq(TbZxfxModelGroup::getPId,tbZxfxModelGroup.getPId()));
        if(StringUtils.isEmpty(tbZxfxModelGroup.getId())){
            if(exist != null){
                throw new RuntimeException("同名分组已经存在");
            }
            tbZxfxModelGroup.setId(UUID.randomUUID().toString());
            // The next order is the parent's highest order plus one, or 1 for a first child.
            Integer order = tbZxfxModelGroupMapper.selectMaxOrder(tbZxfxModelGroup.getPId());
            order = order == null ? 1 : order + 1;
            tbZxfxModelGroup.setOrder(order);
            return this.save(tbZxfxModelGroup);
        }else{
            // An update only clashes with a different row holding the same name and parent.
            if(exist != null && !exist.getId().equals(tbZxfxModelGroup.getId())){
                throw new RuntimeException("同名分组已经存在");
            }
            return this.updateById(tbZxfxModelGroup);
        }
    }

    /**
     * Removes the group, its descendants and their models in one transaction; a missing id throws
     * instead of returning false.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteById(String id) {
        TbZxfxModelGroup group = this.getById(id);
        if(group == null){
            throw new RuntimeException("分组节点不存在");
        }
        return deleteGroupLoop(group);
    }

    @Override
    public boolean moveToFirst(String id) {
        TbZxfxModelGroup group = this.getById(id);
        if (group == null){
            return false;
        }
        return this.sort(id, group.getPId(),1);
    }

    @Override
    public boolean moveToLast(String id) {
        TbZxfxModelGroup curGroup = this.getById(id);
        if (curGroup == null){
            return false;
        }
        // Finds the highest-ordered sibling under the same parent; the group itself keeps this
        // list non-empty.
        TbZxfxModelGroup maxGroup = this.list(Wrappers.lambdaQuery(TbZxfxModelGroup.class)
                .eq(TbZxfxModelGroup::getPId,curGroup.getPId())
                .orderByDesc(TbZxfxModelGroup::getOrder))
                .get(0);

        return this.sort(id, curGroup.getPId(),maxGroup.getOrder());
    }

    @Override
    public boolean moveToPre(String id) {
        TbZxfxModelGroup curGroup = this.getById(id);
        if (curGroup == null){
            return false;
        }
        // Groups already at an edge position return true without any write.
        if (curGroup.getOrder().equals(1)){
            return true;
        }

        return this.sort(id, curGroup.getPId(),curGroup.getOrder() - 1);
    }

    @Override
    public boolean moveToNext(String id) {
        TbZxfxModelGroup curGroup = this.getById(id);
        if (curGroup == null){
            return false;
        }
        int maxOrder = tbZxfxModelGroupMapper.selectMaxOrder(curGroup.getPId());
        if (curGroup.getOrder().equals(maxOrder)){
            return true;
        }

        return this.sort(id, curGroup.getPId(),curGroup.getOrder() + 1);
    }

    /**
     * Renumbers siblings under pId around the group's new position. Moving 4 to 1 shifts orders 1
     * to 3 to 2 to 4; moving 1 to 4 shifts orders 2 to 4 to 1 to 3. When the positions are equal
     * nothing is selected and only the group row is rewritten. Every move method passes the
     * group's current parent.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean sort(String id, String pId, int order) {
        TbZxfxModelGroup curGroup = this.getById(id);
        if (curGroup == null){
            return true;
        }
        List<TbZxfxModelGroup> needUpdateList = null;
        if (curGroup.getOrder() >= order){
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZxfxModelGroup.class)
                    .eq(TbZxfxModelGroup::getPId,pId)
                    .ge(TbZxfxModelGroup::getOrder, order)
                    .lt(TbZxfxModelGroup::getOrder, curGroup.getOrder())
                    .orderByAsc(TbZxfxModelGroup::getOrder));
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order + i + 1);
            }
        }else if (curGroup.getOrder() < order){
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZxfxModelGroup.class)
                    .eq(TbZxfxModelGroup::getPId,pId)
                    .gt(TbZxfxModelGroup::getOrder, curGroup.getOrder())
                    .le(TbZxfxModelGroup::getOrder, order)
                    .orderByAsc(TbZxfxModelGroup::getOrder));
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(curGroup.getOrder() + i);
            }
        }

        curGroup.setPId(pId);
        curGroup.setOrder(order);
        needUpdateList.add(curGroup);
        //批量更新
        return this.updateBatchById(needUpdateList);
    }

    /**
     * Recurses into children first, then deletes each group's models through the model service
     * before removing the row. The returned boolean is that of the final removeById only.
     */
    private boolean deleteGroupLoop(TbZxfxModelGroup group) {
        List<TbZxfxModelGroup> children = this.list(Wrappers.lambdaQuery(TbZxfxModelGroup.class)
                .eq(TbZxfxModelGroup::getPId, group.getId()));
        if(children != null && children.size() > 0){
            for (TbZxfxModelGroup child : children) {
                deleteGroupLoop(child);
            }
        }
        //分组下的模型删除
        tbZxfxModelService.deleteByGroupId(group.getId());

        return this.removeById(group.getId());
    }


}
