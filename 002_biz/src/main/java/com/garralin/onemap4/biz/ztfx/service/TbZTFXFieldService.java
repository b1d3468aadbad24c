/*
 * Declares the service for analysis fields tied to a catalog: listing, bulk replacement and
 * deletion, each keyed by catalog id, over MyBatis-Plus IService CRUD.
 */
package com.garralin.onemap4.biz.ztfx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXField;

import java.util.List;

/**
 * ZTFX-分析字段表 服务类
 */
public interface TbZTFXFieldService extends IService<TbZTFXField> {
  List<TbZTFXField> queryByCatalogId(String catalogId);

  boolean batchSaveOrUpdate(String catalogId, List<TbZTFXField> fields);

  boolean deleteByCatalogId(String catalogId);
}
