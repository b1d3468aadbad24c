/*
 * Dispatches extraction calls to one of three implementations by range type: Wkt rows go to the
 * WKT vector service and any other range, null included, to the XZQ one. Calls keyed by apply id
 * first load that apply's rows through the base service: no rows make the public methods return
 * null, one row picks by its range, several rows leave the base service to handle them.
 * createTaskParam builds one layer per row through the chosen service into a single payload.
 */
package com.garralin.onemap4.share.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garralin.onemap4.share.constant.EnumExtractTaskType;
import com.garralin.onemap4.share.constant.EnumRangeType;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.service.IRestDataExtractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UnityDataExtractServiceImpl implements IRestDataExtractService {

    /**
     * Sent as callBackUrl in the payload createTaskParam builds.
     */
    private String callBackUrl;

    @Autowired
    private RestVectorDataExtractByXZQServiceImpl vectorExtractByXZQ;
    @Autowired
    private RestVectorDataExtractServiceImpl vectorExtract;
    /**
     * Selected by bean name because RestVectorDataExtractServiceImpl also has this type, so a
     * lookup by type alone would match more than one bean.
     */
    @Autowired
    @Qualifier("RestVectorDataExtractBaseServiceImpl")
    private RestVectorDataExtractBaseServiceImpl vectorDataExtractBaseService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestDataExtractInfo entity) {
        // Chosen by the entity's own range rather than by apply id, so it works before any row for
        // the apply exists.
        IRestDataExtractService service = getService(entity);
        return service.insertOne(entity);
    }

    @Override
    public RestDataExtractInfo getOneByApplyId(String applyId) {
        IRestDataExtractService service = getService(applyId);
        if (service == null) return null;
        return service.getOneByApplyId(applyId);
    }

    @Override
    public Boolean updateBatch(List<RestDataExtractInfo> extractInfos) {
        // The first entry's apply id picks the service for the whole batch, so the list must not
        // be empty.
        IRestDataExtractService service = getService(extractInfos.get(0).getApplyId());
        if (service == null) return null;
        return service.updateBatch(extractInfos);
    }

    @Override
    public List<RestDataExtractInfo> getListByApplyId(String applyId) {
        IRestDataExtractService service = getService(applyId);
        if(service == null) return null;
        return service.getListByApplyId(applyId);
    }

    @Override
    public HashMap<Object, Object> createLayer(RestDataExtractInfo dataExtract, RestServiceApplyInfo restServiceApplyInfo) throws Exception {
        return null;
    }

    @Override
    public JSONObject createTaskParams(RestDataExtractInfo dataExtract, RestServiceApplyInfo restServiceApplyInfo) {
        return null;
    }

    @Transactional(rollbackFor = Exception.class)
    public Boolean createAndStartTask(String applyId) throws Exception{
        getListByApplyId(applyId);
        return true;
    }

    private JSONObject createTaskParam(List<RestDataExtractInfo> extractInfos,RestServiceApplyInfo applyInfo) throws Exception{
        JSONObject jsonObject = new JSONObject();
        ArrayList<Object> layers = new ArrayList<>();
        for(RestDataExtractInfo extractInfo : extractInfos){
            // Each row is changed in place: its data type is normalized through
            // EnumExtractTaskType and its format lowercased with Locale.ROOT, e.g. "SHP" to "shp",
            // independent of the default locale.
            EnumExtractTaskType enumByValue = EnumExtractTaskType.getEnumByValues(extractInfo.getDataType());
            extractInfo.setDataType(enumByValue.value);
            extractInfo.setFormat(extractInfo.getFormat().toLowerCase(Locale.ROOT));
            IRestDataExtractService service = getService(extractInfo);
            HashMap<Object, Object> layer = service.createLayer(extractInfo, applyInfo);
            layers.add(layer);
        }
        jsonObject.put("callBackUrl",callBackUrl);
        jsonObject.put("layers",layers);
        jsonObject.put("ApplicationGUID", "YOUR_APPLICATION_GUID");

        return jsonObject;
    }

    private void updateTaskId(List<RestDataExtractInfo> list,String taskId){
        List<String> ids = list.stream().map(extractInfo -> extractInfo.getId()).collect(Collectors.toList());
        // One update sets the same task id on every listed row by id.
        vectorDataExtractBaseService.update(Wrappers.lambdaUpdate(RestDataExtractInfo.class).in(RestDataExtractInfo::getId, ids).set(RestDataExtractInfo::getTaskId,taskId));
    }

    private IRestDataExtractService getService(String applyId){
        // For example no rows give null, one Wkt row gives vectorExtract, three rows give the base
        // service.
        List<RestDataExtractInfo> listByApplyId = vectorDataExtractBaseService.getListByApplyId(applyId);
        if(listByApplyId.size() == 0) return  null;
        if(listByApplyId.size() == 1){
            EnumRangeType rangeType = EnumRangeType.getEnumByValue(listByApplyId.get(0).getRange());
            return getService(rangeType);
        }
        return vectorDataExtractBaseService;
    }

    private IRestDataExtractService getService(RestDataExtractInfo entity){
        EnumRangeType rangeType = EnumRangeType.getEnumByValue(entity.getRange());
        return getService(rangeType);
    }

    private IRestDataExtractService getService(EnumRangeType rangeType){
        return (rangeType == EnumRangeType.Wkt) ? vectorExtract:vectorExtractByXZQ;
    }

    //已弃用
    private JSONObject createTaskParamOld(RestDataExtractInfo extractInfo, RestServiceApplyInfo applyInfo) throws Exception{
        IRestDataExtractService service = getService(extractInfo);
        return service.createTaskParams(extractInfo, applyInfo);
    }
}
