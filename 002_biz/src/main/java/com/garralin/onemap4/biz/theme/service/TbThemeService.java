/*
 * Declares theme operations: listing a group's themes filtered by a name key, saving, removal by
 * id, ids or group, turning an uploaded image into a base64 data URL string, and moving a theme
 * within its group's ordering.
 */
package com.garralin.onemap4.biz.theme.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.theme.entity.TbTheme;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 专题服务类
 */
public interface TbThemeService extends IService<TbTheme> {
    List<TbTheme> listByGroup(Long groupId, String key);
    TbTheme info(Long id);
    TbTheme addOrUpdate(TbTheme param);
    boolean remove(Long id);
    boolean removes(List<Long> ids);
    boolean removeByGroup(Long groupId);
    String uploadPic(MultipartFile file);
    boolean updateToFirst(Long id);
    boolean updateToLast(Long id);
    boolean updateToPre(Long id);
    boolean updateToSuffix(Long id);
    boolean sort(Long id, Long order);
}
