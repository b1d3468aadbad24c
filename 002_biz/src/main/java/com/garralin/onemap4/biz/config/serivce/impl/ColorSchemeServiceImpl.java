/*
 * Manages color schemes. Saving requires a non-blank name that is unique across all schemes.
 * Listing returns every scheme ordered by id. Deletion first clears the scheme's color items
 * through ColorItemService and then removes the scheme row.
 */
package com.garralin.onemap4.biz.config.serivce.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.config.entity.ColorScheme;
import com.garralin.onemap4.biz.config.mapper.ColorSchemeMapper;
import com.garralin.onemap4.biz.config.serivce.ColorItemService;
import com.garralin.onemap4.biz.config.serivce.ColorSchemeService;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 颜色方案
 */
@Service
public class ColorSchemeServiceImpl extends ServiceImpl<ColorSchemeMapper, ColorScheme> implements ColorSchemeService {

    /**
     * Used only by deleteById to remove the items whose colorId equals the scheme id.
     */
    @Autowired
    private ColorItemService colorItemService;

    @Override
    public Boolean saveOrUpdateInfo(ColorScheme colorScheme) {
        if (StringUtils.isBlank(colorScheme.getName())) {
            throw new RuntimeException("名称不能为空");
        }
        LambdaQueryWrapper<ColorScheme> wrapper = Wrappers.lambdaQuery(ColorScheme.class);
        // 验证条件
        wrapper.eq(ColorScheme::getName, colorScheme.getName());
        // Unlike item names, scheme names must be unique across all schemes. On update the
        // scheme's own id is excluded, so saving it under its current name passes.
        if (StringUtils.isNotBlank(colorScheme.getId())) {
            // 修改的
            wrapper.ne(ColorScheme::getId, colorScheme.getId());
        }
        ColorScheme one = this.getOne(wrapper);
        if (ObjectUtils.isNotEmpty(one)) {
            throw new RuntimeException("同一级目录下名称不能重复，名称【" + colorScheme.getName() + "】已存在!");
        }
        return this.saveOrUpdate(colorScheme);
    }

    @Override
    public List<ColorScheme> queryList() {
        // No condition is applied, so all schemes are loaded at once.
        return list(Wrappers.lambdaQuery(ColorScheme.class)
                .orderByAsc(ColorScheme::getId));
    }

    @Override
    public Boolean deleteById(String id) {
        // 删除方案下的色值
        colorItemService.deleteByScheme(id);
        // The returned value reflects only the scheme removal. The item deletion's Boolean is
        // ignored, so deleting a scheme that has no items still returns true when its row exists.
        return this.removeById(id);
    }
}
