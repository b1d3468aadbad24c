/*
 * Declares operations on extraction records keyed by apply id. It also declares two builders that
 * turn one extract record and its application into a layer map and into task parameters.
 */
package com.garralin.onemap4.share.service;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;

import java.util.HashMap;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 共享服务信息表 服务类
 * </p>
 *
 */
public interface IRestDataExtractService {
    @Transactional(rollbackFor = Exception.class)
    Boolean insertOne(RestDataExtractInfo dataExtractInfo);

    /**
     * Returns one record, where getListByApplyId returns every record for the same apply id.
     */
    RestDataExtractInfo getOneByApplyId(String applyId);

    Boolean updateBatch(List<RestDataExtractInfo> records);

    List<RestDataExtractInfo> getListByApplyId(String applyId);

    /**
     * Both builders take the same record/application pair, so a caller can derive a layer and task
     * parameters from one input.
     */
    HashMap<Object, Object> createLayer(RestDataExtractInfo record, RestServiceApplyInfo applyInfo) throws Exception;

    JSONObject createTaskParams(RestDataExtractInfo record, RestServiceApplyInfo applyInfo) throws Exception;
}
