/*
 * Stores scenes per theme as a tree linked by pid, with -1 marking a root, plus a per-theme order
 * column. addOrUpdate appends new rows to that order. The updateTo methods each pick a target
 * position and delegate to sort, which shifts the rows lying between the old and new positions.
 * copy reuses addOrUpdate to insert the duplicate.
 */
package com.garralin.onemap4.biz.theme.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.theme.entity.TbScene;
import com.garralin.onemap4.biz.theme.mapper.TbSceneMapper;
import com.garralin.onemap4.biz.theme.service.TbSceneService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 场景服务实现类
 */
@Service
public class TbSceneServiceImp extends ServiceImpl<TbSceneMapper, TbScene> implements TbSceneService {

    /**
     * Queried for the highest order in a theme; callers treat null as a theme with no scenes yet.
     */
    @Resource
    private TbSceneMapper tbSceneMapper;

    @Override
    public List<TbScene> listByTheme(Long themeId) {
        // One query loads the whole theme sorted by order, and the tree is built in memory; filter
        // keeps that order, so every children list is ascending. Only rows reachable from a pid -1
        // root appear in the result.
        List<TbScene> all = list(new QueryWrapper<TbScene>().lambda().eq(TbScene::getThemeId, themeId).orderByAsc(TbScene::getOrder));
        return all.stream().filter(scene -> scene.getPid().equals(-1L)).map(
                scene -> {
                    scene.setChildren(getTree(scene, all));
                    return scene;
                }
        ).collect(Collectors.toList());
    }

    /**
     * Each call rescans the full list for rows whose pid is root's id, so building is quadratic in
     * the scene count. Rows are mutated in place.
     */
    private List<TbScene> getTree(TbScene root, List<TbScene> all) {
        return all.stream().filter(scene -> scene.getPid().equals(root.getId())).map(
                scene -> {
                    scene.setChildren(getTree(scene, all));
                    return scene;
                }
        ).collect(Collectors.toList());
    }

    @Override
    public TbScene info(Long id) {
        return getById(id);
    }

    @Override
    public TbScene addOrUpdate(TbScene param) {
        // Only new rows get an order, one past the theme's maximum: a maximum of 4 gives 5, and an
        // empty theme gives 1.
        if (param.getId() == null) {
            Long order = tbSceneMapper.selectMaxOrder(param.getThemeId());
            order = order == null ? 1 : order + 1;
            param.setOrder(order);
        }
        // A null pid becomes -1, making the scene a root, on update as well as insert.
        if (param.getPid() == null) {
            param.setPid(-1L);
        }
        boolean res = saveOrUpdate(param);
        if (res) {
            return param;
        } else {
            throw new RuntimeException("保存失败");
        }
    }

    @Override
    public boolean remove(Long id) {
        return super.removeById(id);
    }

    @Override
    public boolean removes(List<Long> ids) {
        return super.removeByIds(ids);
    }

    @Override
    public boolean removeByTheme(Long themeId) {
        // Deletes every scene of the theme in one statement; the theme service calls it when
        // themes are removed.
        return remove(new QueryWrapper<TbScene>().lambda().eq(TbScene::getThemeId, themeId));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToFirst(Long id) {
        return sort(id, 1L);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToLast(Long id) {
        // The last slot is the largest order in the same theme; cur exists, so the list is not
        // empty.
        TbScene cur = getById(id);
        if (cur == null) {
            return false;
        } else {
            TbScene max = list(Wrappers.lambdaQuery(TbScene.class).eq(TbScene::getThemeId, cur.getThemeId())
                    .orderByDesc(TbScene::getOrder)).get(0);
            return sort(id, max.getOrder());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToPre(Long id) {
        TbScene cur = getById(id);
        if (cur == null) {
            return false;
        }
        if (cur.getOrder().equals(1L)) {
            return true;
        } else {
            return sort(id, cur.getOrder() - 1L);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToSuffix(Long id) {
        TbScene cur = getById(id);
        if (cur == null) {
            return false;
        }
        Long maxOrder = tbSceneMapper.selectMaxOrder(cur.getThemeId());
        if (cur.getOrder().equals(maxOrder)) {
            return true;
        }else {
            return sort(id, cur.getOrder() + 1L);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean sort(Long id, Long order) {
        // A missing id counts as success here; the updateTo callers check existence first and
        // return false.
        TbScene cur = getById(id);
        if (cur == null) {
            return true;
        }
        if (cur.getOrder().equals(order)) {
            return true;
        }
        // 需要更新的记录
        List<TbScene> needUpdateList = null;
        // Moving up, e.g. from 5 to 2, turns the rows at 2, 3 and 4 into 3, 4 and 5, which frees
        // slot 2.
        if (cur.getOrder() > order) {
            // 更新 order >=order && order < cur.order 且同theme的记录
            needUpdateList = list(Wrappers.lambdaQuery(TbScene.class).eq(TbScene::getThemeId, cur.getThemeId())
                    .ge(TbScene::getOrder, order).lt(TbScene::getOrder, cur.getOrder()).orderByAsc(TbScene::getOrder));
            // Values run consecutively from order+1, so any gaps inside the range are closed.
            for (int i=0; i<needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order+i+1);
            }
        } else {
            // 需要更新 order > cur.order && order <=order 且同theme的记录
            needUpdateList = list(Wrappers.lambdaQuery(TbScene.class).eq(TbScene::getThemeId, cur.getThemeId())
                    .gt(TbScene::getOrder, cur.getOrder()).le(TbScene::getOrder, order).orderByAsc(TbScene::getOrder));
            // Moving down, e.g. from 2 to 5, turns the rows at 3, 4 and 5 into 2, 3 and 4.
            for (int i=0; i<needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(cur.getOrder() + i);
            }
        }
        // 最后更新cur
        cur.setOrder(order);
        // cur joins the shifted rows, so a single batch update writes every changed order inside
        // the transaction.
        needUpdateList.add(cur);
        // 批量更新
        return updateBatchById(needUpdateList);
    }

    @Override
    public TbScene copy(Long originId, Long tarId) {
        TbScene origin = getById(originId);
        // Going by the messages, type 2 is a scene and type 1 a scene group; the target may also
        // be -1, the root.
        if(origin == null || !origin.getType().equals(2)){
            throw new RuntimeException("被拷贝的不是一个场景");
        }
        if (!tarId.equals(-1L)) {
            TbScene tar = getById(tarId);
            if(tar == null || !tar.getType().equals(1)){
                throw new RuntimeException("目标场景不是一个场景分组");
            }
        }
        // With the id cleared, addOrUpdate inserts one new row in the same theme and appends it to
        // the end of the order.
        origin.setId(null);
        origin.setPid(tarId);
        return addOrUpdate(origin);
    }
}
