/*
 * Routes service-application operations to one of four type-specific application services, chosen
 * from the numeric type carried by the request, the query parameters or the stored record. Calls
 * that only have an id first load the record through restServiceApplyService to learn its type,
 * then delegate to the matching service. Inserts, updates, download-status changes and read-flag
 * changes run in transactions that roll back on any exception. reExtractDataById checks that a
 * data or data-center application has an extract task id and throws otherwise.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestDataServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.service.IRestServiceApplyService;
import com.garralin.onemap4.share.service.IServiceApplyInfoService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UnityServiceApplyServiceImpl implements IServiceApplyInfoService {
    @Resource
    private RestDataServiceApplyServiceImpl restDataServiceApplyService;
    @Resource
    private RestServiceApplyServiceImpl restServiceApplyService;
    @Resource
    private RestDataCenterApplyServiceImpl restDataCenterApplyService;
    @Resource
    private RestDataPushApplyServiceImpl restDataPushApplyService;

    @Resource
    private RestServiceApplyMapper restServiceApplyMapper;


    @Override
    public IPage<RestServiceApplyInfo> searchPage(RestServiceApplyQueryParams params) {
        IRestServiceApplyService serviceApplyService = getServiceByType(params.getType());
        return serviceApplyService.searchPage(params);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceApplyInfo restServiceApplyInfo) {
        // The type is a boxed number narrowed with shortValue before the lookup, and hasRead is
        // reset to 0 on every new application before the type's service stores it.
        IRestServiceApplyService serviceApplyService = getServiceByType(restServiceApplyInfo.getType().shortValue());
        //回显我的申请新消息
        restServiceApplyInfo.setHasRead(0);

        return serviceApplyService.insertOne(restServiceApplyInfo);
    }



    @Override
    public RestServiceApplyInfo getOneById(String id) {
        // A missing record gives a null service, so callers get null here rather than an
        // exception.
        IRestServiceApplyService serviceApplyService = getServiceById(id);
        return serviceApplyService == null ? null : serviceApplyService.getOneById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateOne(RestServiceApplyInfo applyInfo) {
        IRestServiceApplyService serviceApplyService = getServiceByType(applyInfo.getType().shortValue());
        return serviceApplyService.updateOne(applyInfo);
    }

    @Override
    public InputStream getDownloadFileStream(String id, String userId, String mode) throws Exception {
        // An id with no stored record yields a null service, which becomes an exception here
        // rather than a null stream.
        IRestServiceApplyService serviceApplyService = getServiceById(id);
        if (serviceApplyService == null) {
            throw new Exception("申请信息不存在，请联系管理员！");
        }
        return serviceApplyService.getDownloadFileStream(id, userId, mode);
    }

    @Override
    public List<Object> searchApplyDetails(String id) throws Exception {
        IRestServiceApplyService serviceApplyService = getServiceById(id);
        // Unknown ids give an empty list instead of null.
        return serviceApplyService == null ? new ArrayList<>() : serviceApplyService.searchApplyDetails(id);
    }

    /**
     * Always reads through restServiceApplyService, whatever the type, so that lookup has to see
     * records of every type; for example, a stored type equal to EnumServiceType.Data routes the
     * follow-up call to restDataServiceApplyService.
     */
    private IRestServiceApplyService getServiceById(String id){
        RestServiceApplyInfo restServiceApplyInfo = restServiceApplyService.getOneById(id);
        return restServiceApplyInfo == null ? null : getServiceByType(restServiceApplyInfo.getType().shortValue());
    }

    /**
     * Component and Analysis share restServiceApplyService, and any enum constant outside the four
     * listed cases gives null.
     */
    private IRestServiceApplyService getServiceByType(int type){
        EnumServiceType enumServiceType = EnumServiceType.getEnumByValue(type);

        switch (enumServiceType) {
            case Component:
            case Analysis:
                return restServiceApplyService;
            case Data:
                return restDataServiceApplyService;
            case DataCenter:
                return restDataCenterApplyService;
            case DataPush:
                return restDataPushApplyService;
            default:
                return null;
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setDownloadStatusByApplyId(String applyId, Integer status) {
        // Only id and downloadStatus are filled in, because the object just carries both values
        // into the mapper's own update statement.
        RestServiceApplyInfo restServiceApplyInfo=new RestServiceApplyInfo();
        restServiceApplyInfo.setId(applyId);
        restServiceApplyInfo.setDownloadStatus(status);
        restServiceApplyMapper.setDownloadStatusByApplyId(restServiceApplyInfo);
    }

    @Transactional(rollbackFor = Exception.class)
    public void reExtractDataById(String id) throws Exception {
        // flag is true when the record is missing or when its type is neither Data nor DataCenter,
        // and either case ends in the "application not found" exception below.
        RestServiceApplyInfo restServiceApplyInfo = getOneById(id);
        boolean flag = restServiceApplyInfo == null || (restServiceApplyInfo.getType().shortValue() != EnumServiceType.Data.value
                && restServiceApplyInfo.getType().shortValue() != EnumServiceType.DataCenter.value);
        if (!flag) {
            RestDataServiceApply restDataServiceApply = new RestDataServiceApply();
            // Properties with matching names are copied, so the record can be read through the
            // data-application accessors.
            BeanUtils.copyProperties(restServiceApplyInfo, restDataServiceApply);
            RestDataExtractInfo extractInfo = restDataServiceApply.getExtractInfo();
            List<RestDataExtractInfo> extractInfos = restDataServiceApply.getExtractInfos();
            // When a list of extract infos is present, its first element is used instead of the
            // single extractInfo, and a blank or missing task id then throws.
            if(extractInfos != null) {
                extractInfo = extractInfos.get(0);
            }
            String taskId = extractInfo != null ? extractInfo.getTaskId() : null;
            flag = StrUtil.isNotBlank(taskId);
            if (!flag) {
                throw new Exception("任务信息不存在，请联系管理员！");
            }
        } else {
            throw new Exception("申请信息不存在，请联系管理员！");
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void setHasReadById(String id, Integer hasRead) throws Exception {
        // Sets has_read on the row whose id matches, without loading that row first.
        UpdateWrapper<RestServiceApply> restServiceApplyUpdateWrapper=new UpdateWrapper<>();
        restServiceApplyUpdateWrapper.lambda()
                .eq(RestServiceApplyInfo::getId, id)
                .set(RestServiceApplyInfo::getHasRead, hasRead);
        restServiceApplyService.update(restServiceApplyUpdateWrapper);
    }
}
