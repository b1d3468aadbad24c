/*
 * Manages themes, each belonging to a group and ordered within it, and cascades deletions to their
 * scenes through TbSceneService. listByGroup filters by group and by a substring of the name.
 * uploadPic returns an uploaded image as a data URL string instead of storing a file. In
 * reordering, the updateTo methods pick a target, and sort shifts the same group's themes between
 * the old and new positions.
 */
package com.garralin.onemap4.biz.theme.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.theme.entity.TbTheme;
import com.garralin.onemap4.biz.theme.mapper.TbThemeMapper;
import com.garralin.onemap4.biz.theme.service.TbSceneService;
import com.garralin.onemap4.biz.theme.service.TbThemeService;

import java.io.IOException;
import java.util.Base64;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 专题服务实现类
 */
@Service
public class TbThemeServiceImp extends ServiceImpl<TbThemeMapper, TbTheme> implements TbThemeService {

    /**
     * selectMaxOrder is scoped to one group id; callers treat null as a group with no themes.
     */
    @Autowired
    private TbThemeMapper tbThemeMapper;

    /**
     * Removes the scenes that belong to deleted themes.
     */
    @Autowired
    private TbSceneService tbSceneService;

    @Override
    public List<TbTheme> listByGroup(Long groupId, String key) {
        // A null key becomes an empty LIKE pattern, which keeps every non-null name; removeByGroup
        // relies on this to fetch all of a group's themes.
        if (key == null) {
            key = "";
        }
        return list(Wrappers.lambdaQuery(TbTheme.class).eq(TbTheme::getGroupId, groupId).like(TbTheme::getName, key)
                .orderByAsc(TbTheme::getOrder));
    }

    @Override
    public TbTheme info(Long id) {
        return getById(id);
    }

    @Override
    public TbTheme addOrUpdate(TbTheme param) {
        // Only new themes get an order: one past the group's maximum, or 1 in an empty group.
        if (param.getId() == null) {
            Long order = tbThemeMapper.selectMaxOrder(param.getGroupId());
            order = order == null ? 1 : order + 1;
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
    public String uploadPic(MultipartFile file) {
        if (file != null) {
            String fileName = file.getOriginalFilename();
            assert fileName != null;
            // The suffix is the text after the last dot, e.g. "a.png" gives "png"; a name with no
            // dot yields the whole name, because lastIndexOf returns -1.
            String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            try {
                // The whole file is read into memory and prefixed, e.g. "data:image/png;base64,"
                // followed by the encoded bytes.
                return getBase64Before(fileSuffix) + Base64.getEncoder().encodeToString(file.getBytes());
            } catch (IOException e) {
                throw new RuntimeException("图片解析失败：" + e.getMessage());
            }
        }
        // A null file yields null rather than an error.
        return null;
    }

    private String getBase64Before(String fileSuffix) {
        // SVG needs the svg+xml subtype; any other suffix is used as-is, keeping its case.
        switch (fileSuffix) {
            case "svg":
            case "SVG":
                return "data:image/" + fileSuffix + "+xml;base64,";
            default:
                return "data:image/" + fileSuffix + ";base64,";
        }
    }

    @Override
    public boolean remove(Long id) {
        // Scenes are cleared only when a theme row was actually deleted; the scene result is not
        // checked.
        boolean res = removeById(id);
        if (!res) {
            return false;
        }
        tbSceneService.removeByTheme(id);
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean removes(List<Long> ids) {
        // Scenes are cleared for every id given, including ids that matched no theme.
        boolean res = removeByIds(ids);
        if (!res) {
            return false;
        }
        ids.forEach(
                id -> tbSceneService.removeByTheme(id)
        );
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean removeByGroup(Long groupId) {
        // 先查出分组下的专题，删除后再清理其场景
        List<TbTheme> tbThemes = listByGroup(groupId, null);
        // remove returns false when the group has no themes; the group service ignores that
        // result.
        boolean res = remove(new QueryWrapper<TbTheme>().lambda().eq(TbTheme::getGroupId, groupId));
        if (!res) {
            return false;
        }
        // The ids captured before the delete drive the scene cleanup.
        tbThemes.forEach(
                tbTheme -> tbSceneService.removeByTheme(tbTheme.getId())
        );
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToFirst(Long id) {
        return sort(id, 1L);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToLast(Long id) {
        TbTheme cur = getById(id);
        if (cur == null) {
            return false;
        } else {
            // The last slot is the largest order within the same group.
            TbTheme max = list(Wrappers.lambdaQuery(TbTheme.class).eq(TbTheme::getGroupId, cur.getGroupId())
                    .orderByDesc(TbTheme::getOrder)).get(0);
            return sort(id, max.getOrder());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToPre(Long id) {
        TbTheme cur = getById(id);
        if (cur == null) {
            return false;
        }
        // A theme already at order 1 needs no write.
        if (cur.getOrder().equals(1L)) {
            return true;
        } else {
            return sort(id, cur.getOrder() - 1L);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateToSuffix(Long id) {
        TbTheme cur = getById(id);
        if (cur == null) {
            return false;
        }
        // A theme whose order equals its group's maximum is already last.
        Long maxOrder = tbThemeMapper.selectMaxOrder(cur.getGroupId());
        if (cur.getOrder().equals(maxOrder)) {
            return true;
        }else {
            return sort(id, cur.getOrder() + 1L);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean sort(Long id, Long order) {
        // A missing id counts as success.
        TbTheme cur = getById(id);
        if (cur == null) {
            return true;
        }
        if (cur.getOrder().equals(order)) {
            return true;
        }
        // 需要更新的记录
        List<TbTheme> needUpdateList = null;
        // Only the same group is touched, e.g. moving from 3 to 1 turns the themes at 1 and 2 into
        // 2 and 3, while moving from 1 to 3 turns 2 and 3 into 1 and 2.
        if (cur.getOrder() > order) {
            // 更新 order >=order && order < cur.order 且同group的记录
            needUpdateList = list(Wrappers.lambdaQuery(TbTheme.class).eq(TbTheme::getGroupId, cur.getGroupId())
                    .ge(TbTheme::getOrder, order).lt(TbTheme::getOrder, cur.getOrder()).orderByAsc(TbTheme::getOrder));
            for (int i=0; i<needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order+i+1);
            }
        } else {
            // 需要更新 order > cur.order && order <=order 且同group的记录
            needUpdateList = list(Wrappers.lambdaQuery(TbTheme.class).eq(TbTheme::getGroupId, cur.getGroupId())
                    .gt(TbTheme::getOrder, cur.getOrder()).le(TbTheme::getOrder, order).orderByAsc(TbTheme::getOrder));
            for (int i=0; i<needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(cur.getOrder() + i);
            }
        }
        // 最后更新cur
        cur.setOrder(order);
        // cur joins the batch last, so the whole renumbering is one update by id inside the
        // transaction.
        needUpdateList.add(cur);
        // 批量更新
        return updateBatchById(needUpdateList);
    }
}
