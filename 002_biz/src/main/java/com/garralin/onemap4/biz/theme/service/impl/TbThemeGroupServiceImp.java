/*
 * Keeps theme groups in one ordering shared by all groups, and cascades removal to themes and
 * their scenes through TbThemeService. listWithTheme attaches each group's themes, filtered by a
 * name key. New groups go after the highest order. The updateTo methods choose a target and hand
 * it to sort, which shifts the groups in between; no parent column narrows that range.
 */
package com.garralin.onemap4.biz.theme.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.theme.entity.TbThemeGroup;
import com.garralin.onemap4.biz.theme.mapper.TbThemeGroupMapper;
import com.garralin.onemap4.biz.theme.service.TbThemeGroupService;
import com.garralin.onemap4.biz.theme.service.TbThemeService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 专题分组服务实现类
 */
@Service
public class TbThemeGroupServiceImp extends ServiceImpl<TbThemeGroupMapper, TbThemeGroup> implements TbThemeGroupService {

    /**
     * selectMaxOrder takes no argument here, so the maximum spans all groups; null means there are
     * none.
     */
    @Autowired
    private TbThemeGroupMapper groupMapper;

    /**
     * Lists each group's themes and deletes them along with their scenes.
     */
    @Autowired
    private TbThemeService tbThemeService;

    @Override
    public List<TbThemeGroup> listWithTheme(String key) {
        // Groups with no matching theme are still returned with an empty themes list; each group
        // costs one extra theme query.
        List<TbThemeGroup> groupList = list(new QueryWrapper<TbThemeGroup>().lambda().orderByAsc(TbThemeGroup::getOrder));
        groupList = groupList.stream().map(
                tbThemeGroup -> {
                    tbThemeGroup.setThemes(tbThemeService.listByGroup(tbThemeGroup.getId(), key));
                    return tbThemeGroup;
                }
        ).collect(Collectors.toList());
        return groupList;
    }

    @Override
    public TbThemeGroup info(Long id) {
        return getById(id);
    }

    @Override
    public TbThemeGroup addOrUpdate(TbThemeGroup param) {
        // A new group gets the maximum plus one, e.g. groups ordered 1 to 3 give 4; the first
        // group ever gets 1.
        if (param.getId() == null) {
            Long order = groupMapper.selectMaxOrder();
            order = order == null ? 1L : order + 1L;
            param.setOrder(order);
        }
        boolean res = saveOrUpdate(param);
        if (res) {
            return param;
        } else {
            throw new RuntimeException("保存失败");
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean remove(Long id) {
        // Inside this transaction, an exception while removing the themes or scenes also rolls
        // back the group deletion.
        boolean res = removeById(id);
        if (!res) {
            return false;
        }
        // The result is ignored, so a group with no themes, for which removeByGroup returns false,
        // still reports true.
        tbThemeService.removeByGroup(id);
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean removes(List<Long> ids) {
        // removeByIds is true if any row was deleted; the cascade then runs for every id given,
        // even ids that matched no group.
        boolean res = removeByIds(ids);
        if (!res) {
            return false;
        }
        ids.forEach(
            id -> tbThemeService.removeByGroup(id)
        );
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToFirst(Long id) {
        // Slot 1 is the front, so sort shifts every group ahead of this one back by one.
        return sort(id, 1L);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToLast(Long id) {
        TbThemeGroup tbThemeGroup = getById(id);
        if (tbThemeGroup == null) {
            return false;
        } else {
            // The last slot is the highest order among all groups; cur exists, so the list is not
            // empty.
            TbThemeGroup maxGroup = list(Wrappers.lambdaQuery(TbThemeGroup.class)
                    .orderByDesc(TbThemeGroup::getOrder)).get(0);
            return sort(id, maxGroup.getOrder());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToPre(Long id) {
        TbThemeGroup cur = getById(id);
        if (cur == null) {
            return false;
        }
        // A group already at order 1 needs no write.
        if (cur.getOrder().equals(1L)) {
            return true;
        } else {
            return sort(id, cur.getOrder() - 1L);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToSuffix(Long id) {
        TbThemeGroup cur = getById(id);
        if (cur == null) {
            return false;
        }
        // A group whose order equals the global maximum is already last.
        Long maxOrder = groupMapper.selectMaxOrder();
        if (cur.getOrder().equals(maxOrder)) {
            return true;
        } else {
            return sort(id, cur.getOrder() + 1L);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean sort(Long id, Long order) {
        // An unknown id counts as success.
        TbThemeGroup cur = getById(id);
        if (cur == null) {
            return true;
        }
        if (cur.getOrder().equals(order)) {
            return true;
        }
        // 需要更新的记录
        List<TbThemeGroup> needUpdateList = null;
        // Moving up, e.g. from 4 to 1, turns the groups at 1, 2 and 3 into 2, 3 and 4. Moving down
        // from 1 to 4 turns 2, 3 and 4 into 1, 2 and 3.
        if (cur.getOrder() > order) {
            // 更新 order >=order && order < cur.order 的记录
            needUpdateList = list(Wrappers.lambdaQuery(TbThemeGroup.class)
                    .ge(TbThemeGroup::getOrder, order).lt(TbThemeGroup::getOrder, cur.getOrder()).orderByAsc(TbThemeGroup::getOrder));
            for (int i=0; i<needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order+i+1);
            }
        } else {
            // 需要更新 order > cur.order && order <=order 的记录
            needUpdateList = list(Wrappers.lambdaQuery(TbThemeGroup.class)
                    .gt(TbThemeGroup::getOrder, cur.getOrder()).le(TbThemeGroup::getOrder, order).orderByAsc(TbThemeGroup::getOrder));
            for (int i=0; i<needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(cur.getOrder() + i);
            }
        }
        // 最后更新cur
        cur.setOrder(order);
        // All changed rows, cur last, are written in one batch; an exception there rolls back
        // every shifted order.
        needUpdateList.add(cur);
        // 批量更新
        return updateBatchById(needUpdateList);
    }
}
