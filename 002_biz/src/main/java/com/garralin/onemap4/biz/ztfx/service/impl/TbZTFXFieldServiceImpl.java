/*
 * Stores analysis fields per catalog through MyBatis-Plus, each carrying a one-based order that
 * listing sorts by. Bulk saving replaces the catalog's whole set in one transaction, so the delete
 * and the reinsert roll back together on any exception.
 */
package com.garralin.onemap4.biz.ztfx.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXField;
import com.garralin.onemap4.biz.ztfx.mapper.TbZTFXFieldMapper;
import com.garralin.onemap4.biz.ztfx.service.TbZTFXFieldService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * ZTFX-分析字段表 服务实现类
 */
@Service
public class TbZTFXFieldServiceImpl extends ServiceImpl<TbZTFXFieldMapper, TbZTFXField> implements TbZTFXFieldService {
  /**
   * 根据目录id获取字段，按顺序升序
   */
  @Override
  public List<TbZTFXField> queryByCatalogId(String catalogId) {
    return list(Wrappers.lambdaQuery(TbZTFXField.class).eq(TbZTFXField::getCatalogId, catalogId).orderByAsc(TbZTFXField::getOrder));
  }

  /**
   * 批量保存或更新字段信息（先删除该目录下原有字段，再按列表顺序重新保存）
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public boolean batchSaveOrUpdate(String catalogId, List<TbZTFXField> fields) {
    // Deletion runs before the empty check, so a null or empty list clears the catalog's fields
    // and still returns true.
    deleteByCatalogId(catalogId);
    if (fields == null || fields.size() == 0) {
      return true;
    }else{
      TbZTFXField f =null;
      for (int i = 0; i<fields.size();i++) {
        f =fields.get(i);
        f.setCatalogId(catalogId);
        // Order follows list position from 1, so three fields get 1, 2 and 3; the catalog id is
        // overwritten on each, so callers need not set it.
        f.setOrder(i+1);
      }
      return saveBatch(fields);
    }
  }

  /**
   * 根据目录id删除字段信息
   */
  @Override
  public boolean deleteByCatalogId(String catalogId) {
    // Returns true only when at least one row was deleted.
    return remove(Wrappers.lambdaQuery(TbZTFXField.class).eq(TbZTFXField::getCatalogId, catalogId));
  }
}
