/*
 * Declares theme-group operations: listing groups with their themes filtered by a name key,
 * saving, single and bulk removal, and moving a group within the one ordering shared by all
 * groups.
 */
package com.garralin.onemap4.biz.theme.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.theme.entity.TbThemeGroup;

import java.util.List;

/**
 * 专题分组服务类
 */
public interface TbThemeGroupService extends IService<TbThemeGroup> {
    List<TbThemeGroup> listWithTheme(String key);
    TbThemeGroup info(Long id);
    TbThemeGroup addOrUpdate(TbThemeGroup param);
    boolean remove(Long id);
    boolean removes(List<Long> ids);
    boolean updateToFirst(Long id);
    boolean updateToLast(Long id);
    boolean updateToPre(Long id);
    boolean updateToSuffix(Long id);
    boolean sort(Long id, Long order);
}
