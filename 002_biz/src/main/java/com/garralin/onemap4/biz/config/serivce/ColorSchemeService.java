/*
 * Declares the color scheme operations added on top of the inherited IService CRUD: a validated
 * save, a full listing, and deletion by id.
 */
package com.garralin.onemap4.biz.config.serivce;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.config.entity.ColorScheme;

import java.util.List;

public interface ColorSchemeService extends IService<ColorScheme> {

    /**
     * 保存/更新方案
     */
    Boolean saveOrUpdateInfo(ColorScheme colorScheme);

    /**
     * 查询全部方案
     */
    List<ColorScheme> queryList();

    /**
     * 根据id删除
     */
    Boolean deleteById(String id);
}
