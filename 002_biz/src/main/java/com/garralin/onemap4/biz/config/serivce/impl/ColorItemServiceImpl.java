/*
 * Validates and stores color items through the MyBatis-Plus base service, rejecting a blank name
 * or a name already used by another item with the same colorId. Items are listed and bulk-deleted
 * by colorId, which ColorSchemeServiceImpl fills with a scheme id when it deletes a scheme.
 */
package com.garralin.onemap4.biz.config.serivce.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.config.entity.ColorItem;
import com.garralin.onemap4.biz.config.mapper.ColorItemMapper;
import com.garralin.onemap4.biz.config.serivce.ColorItemService;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 颜色条目
 */
@Service
public class ColorItemServiceImpl extends ServiceImpl<ColorItemMapper, ColorItem> implements ColorItemService {
    @Override
    public Boolean saveOrUpdateInfo(ColorItem colorItem) {
        // A blank name is rejected before any query runs, so the duplicate check never compares
        // empty names.
        if (StringUtils.isBlank(colorItem.getName())) {
            throw new RuntimeException("名称不能为空");
        }
        LambdaQueryWrapper<ColorItem> wrapper = Wrappers.lambdaQuery(ColorItem.class);
        // 验证条件
        wrapper.eq(ColorItem::getName, colorItem.getName())
                .eq(ColorItem::getColorId, colorItem.getColorId());

        // On update the item's own row is excluded, so saving an item under its current name does
        // not count as a clash with itself.
        if (StringUtils.isNotBlank(colorItem.getId())) {
            // 修改的
            wrapper.ne(ColorItem::getId, colorItem.getId());
        }
        // Any other row with the same name and colorId counts as a duplicate.
        ColorItem one = this.getOne(wrapper);
        if (ObjectUtils.isNotEmpty(one)) {
            throw new RuntimeException("同一级目录下名称不能重复，名称【" + colorItem.getName() + "】已存在!");
        }
        // MyBatis-Plus inserts when the id is empty or matches no row, and updates otherwise.
        return this.saveOrUpdate(colorItem);
    }

    @Override
    public List<ColorItem> queryByScheme(String schemeId) {
        return list(Wrappers.lambdaQuery(ColorItem.class)
                .eq(ColorItem::getColorId, schemeId)
                .orderByAsc(ColorItem::getId)
        );
    }

    @Override
    public Boolean deleteByIds(String ids) {
        if (StringUtils.isNotBlank(ids)) {
            // Ids are split on commas without trimming, so "a,b" deletes ids a and b, while "a, b"
            // passes " b" with its space.
            List<String> idList = Arrays.asList(ids.split(","));
            return removeByIds(idList);
        }
        return false;
    }

    @Override
    public Boolean deleteByScheme(String schemeId) {
        return remove(Wrappers.lambdaQuery(ColorItem.class)
                .eq(ColorItem::getColorId, schemeId));
    }
}
