/*
 * Declares the service for analysis schemes: saving, listing, reading and setting the default
 * scheme, and deletion by id. It adds two analysis entry points over MyBatis-Plus IService CRUD,
 * one mapping a request to a list of result details and one producing a single result.
 */
package com.garralin.onemap4.biz.ztfx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.ztfx.dto.SingleZTFXRequestData;
import com.garralin.onemap4.biz.ztfx.dto.SingleZTFXResult;
import com.garralin.onemap4.biz.ztfx.dto.ZTFXRequestData;
import com.garralin.onemap4.biz.ztfx.dto.ZTFXResultDetail;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXScheme;

import java.util.List;

/**
 * ZTFX-方案表 服务类
 */
public interface TbZTFXSchemeService extends IService<TbZTFXScheme> {
  boolean saveOrUpdateInfo(TbZTFXScheme scheme);

  List<TbZTFXScheme> queryList();

  TbZTFXScheme queryDefault();

  boolean setDefault(String id);

  boolean deleteById(String id);

  List<ZTFXResultDetail> analysis(ZTFXRequestData requestData);

  SingleZTFXResult singleAnalysis(SingleZTFXRequestData requestData);
}
