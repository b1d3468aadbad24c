/*
 * Declares scene operations: a per-theme scene tree, saving with an appended order, removal by id,
 * ids or theme, moves within a theme's ordering, and copying a scene under a scene group.
 */
package com.garralin.onemap4.biz.theme.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.theme.entity.TbScene;

import java.util.List;

/**
 * 场景服务类
 */
public interface TbSceneService extends IService<TbScene> {
    List<TbScene> listByTheme(Long themeId);
    TbScene info(Long id);
    TbScene addOrUpdate(TbScene param);
    boolean remove(Long id);
    boolean removes(List<Long> ids);
    boolean removeByTheme(Long themeId);
    boolean updateToFirst(Long id);
    boolean updateToLast(Long id);
    boolean updateToPre(Long id);
    boolean updateToSuffix(Long id);
    boolean sort(Long id, Long order);
    TbScene copy(Long originId, Long tarId);
}
