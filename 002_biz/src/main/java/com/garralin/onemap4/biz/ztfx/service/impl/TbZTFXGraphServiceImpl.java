/*
 * Finds, saves and deletes graphs by catalog id through MyBatis-Plus lambda query wrappers.
 */
package com.garralin.onemap4.biz.ztfx.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXGraph;
import com.garralin.onemap4.biz.ztfx.mapper.TbZTFXGraphMapper;
import com.garralin.onemap4.biz.ztfx.service.TbZTFXGraphService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * ZTFX-图表 服务实现类
 */
@Service
public class TbZTFXGraphServiceImpl extends ServiceImpl<TbZTFXGraphMapper, TbZTFXGraph> implements TbZTFXGraphService {
  /**
   * 根据目录id查询图表
   * @param catalogId 目录id
   */
  @Override
  public TbZTFXGraph queryByCatalogId(String catalogId) {
    // getOne throws if more than one graph matches the catalog id and returns null when none does.
    return getOne(Wrappers.lambdaQuery(TbZTFXGraph.class).eq(TbZTFXGraph::getCatalogId, catalogId));
  }

  /**
   * 根据目录ids批量查询图表
   */
  @Override
  public List<TbZTFXGraph> queryByCatalogIds(List<String> catalogIds) {
    // Null or empty input returns a new empty list without touching the database.
    if (catalogIds == null || catalogIds.size() == 0) {
      return new ArrayList<>();
    } else {
      return list(Wrappers.lambdaQuery(TbZTFXGraph.class).in(TbZTFXGraph::getCatalogId, catalogIds));
    }
  }

  /**
   * 保存或更新图表
   */
  @Override
  public boolean saveOrUpdateInfo(TbZTFXGraph ztfxGraph) {
    // A null graph yields false instead of reaching saveOrUpdate.
    if (ztfxGraph == null) {
      return false;
    } else {
      // Inserts when the id is empty or no row has it, otherwise updates that row.
      return saveOrUpdate(ztfxGraph);
    }
  }

  /**
   * 根据目录id删除图表
   * @param catalogId 目录id
   */
  @Override
  public boolean deleteByCatalogId(String catalogId) {
    // Removes every graph for the catalog and returns true only if at least one row was deleted.
    return remove(Wrappers.lambdaQuery(TbZTFXGraph.class).eq(TbZTFXGraph::getCatalogId, catalogId));
  }
}
