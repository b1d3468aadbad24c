/*
 * Stores and reads vector-data extract records through MyBatis-Plus, looked up by the apply id of
 * a service application. getListByApplyId orders the records by ascending id, and getOneByApplyId
 * takes the first of that list. The class is registered as a bean under an explicit name.
 */
package com.garralin.onemap4.share.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.mapper.RestServiceVectorDataExtractMapper;
import com.garralin.onemap4.share.service.IRestVectorDataExtractService;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 矢量数据提取信息（tb_share_service_vector_extract）的存取；提取任务的图层和参数由按范围的子类生成
 */
@Service("RestVectorDataExtractBaseServiceImpl")
public class RestVectorDataExtractBaseServiceImpl extends ServiceImpl<RestServiceVectorDataExtractMapper, RestDataExtractInfo>
        implements IRestVectorDataExtractService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestDataExtractInfo dataExtractInfo) {
        return save(dataExtractInfo);
    }

    @Override
    public RestDataExtractInfo getOneByApplyId(String applyId) {
        List<RestDataExtractInfo> list = getListByApplyId(applyId);
        // An apply id with no records gives null. Otherwise the lowest id wins: records with ids 3
        // and 7 return the one with id 3.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Boolean updateBatch(List<RestDataExtractInfo> records) {
        // Each record is updated by its own id, so every record must carry one.
        return updateBatchById(records);
    }

    @Override
    public List<RestDataExtractInfo> getListByApplyId(String applyId) {
        return list(Wrappers.<RestDataExtractInfo>lambdaQuery().eq(RestDataExtractInfo::getApplyId, applyId)
                .orderByAsc(RestDataExtractInfo::getId));
    }

    @Override
    public HashMap<Object, Object> createLayer(RestDataExtractInfo record, RestServiceApplyInfo applyInfo) throws Exception {
        return null;
    }

    @Override
    public JSONObject createTaskParams(RestDataExtractInfo record, RestServiceApplyInfo applyInfo) throws Exception {
        return null;
    }
}
