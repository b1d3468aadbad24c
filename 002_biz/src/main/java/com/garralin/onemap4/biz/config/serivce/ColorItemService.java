/*
 * Declares the color item operations added on top of the inherited IService CRUD: a validated
 * save, lookup and deletion by scheme id, and deletion from a comma-separated id string.
 */
package com.garralin.onemap4.biz.config.serivce;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.config.entity.ColorItem;

import java.util.List;

public interface ColorItemService extends IService<ColorItem> {

    /**
     * 保存/更新色带色值
     */
    Boolean saveOrUpdateInfo(ColorItem colorItem);

    /**
     * 根据方案id查找
     */
    List<ColorItem> queryByScheme(String schemeId);

    /**
     * 根据id删除，多个id以逗号分隔
     */
    Boolean deleteByIds(String ids);

    /**
     * 根据方案删除
     */
    Boolean deleteByScheme(String schemeId);
}
