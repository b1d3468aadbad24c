/*
 * Declares the service contract for catalog entries grouped under a scheme: saving, detail lookup,
 * tree queries filtered by scheme id and name, single, multiple and per-scheme deletion, saving
 * and reading graph-and-field display settings, and repositioning. It also exposes metadata
 * lookup, a custom listing and a render query by id and year, on top of the MyBatis-Plus IService
 * CRUD methods.
 */
package com.garralin.onemap4.biz.ztfx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.adf.dms.datasource.dto.renderindex.DatasetRenderDTO;
import com.garralin.onemap4.biz.ztfx.dto.ZTFXGraphAndFields;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXCatalog;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;

import java.util.List;

/**
 * ZTFX-目录表 服务类
 */
public interface TbZTFXCatalogService extends IService<TbZTFXCatalog> {
  boolean saveOrUpdateInfo(TbZTFXCatalog catalog);

  TbZTFXCatalog queryDetail(String id);

  List<TbZTFXCatalog> queryTree(String schemeId, String name);

  boolean deleteById(String id);

  boolean deleteMulti(String ids);

  boolean deleteBySchemeId(String schemeId);

  boolean displayConfig(ZTFXGraphAndFields ztfxGraphAndFields);

  ZTFXGraphAndFields queryDisplayConfig(String id);

  boolean moveToFirst(String id);

  boolean moveToLast(String id);

  boolean moveToPre(String id);

  boolean moveToNext(String id);

  /**
   * Takes an explicit position, unlike the four relative moves above.
   */
  boolean sort(String id, int sort);

  ServiceMetadataDAO metadata(String catalogId);

  Object findCustoms();

  DatasetRenderDTO queryRender(String id, String year);
}
