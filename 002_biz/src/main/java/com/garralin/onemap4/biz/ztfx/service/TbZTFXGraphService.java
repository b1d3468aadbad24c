/*
 * Declares the service for graphs linked to catalogs: one graph per catalog id, batch lookup
 * across several catalog ids, saving, and deletion by catalog id.
 */
package com.garralin.onemap4.biz.ztfx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXGraph;

import java.util.List;

/**
 * ZTFX-图表 服务类
 */
public interface TbZTFXGraphService extends IService<TbZTFXGraph> {
  TbZTFXGraph queryByCatalogId(String catalogId);

  List<TbZTFXGraph> queryByCatalogIds(List<String> catalogIds);

  boolean saveOrUpdateInfo(TbZTFXGraph ztfxGraph);

  boolean deleteByCatalogId(String catalogId);
}
