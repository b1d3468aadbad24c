package com.garralin.onemap4.share.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.share.compoment.RestServiceCheckQueryParams;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.service.IRestServiceCheckService;
import com.garralin.onemap4.share.service.IServiceCheckService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Routes review operations to the check service for the record's type. Component and Analysis
 * share one service.
 */
@Service
public class UnityServiceCheckServiceImpl implements IServiceCheckService {

    @Resource
    private RestDataServiceCheckServiceImpl restDataServiceCheckService;
    @Resource
    private RestDataCenterCheckServiceImpl restDataCenterCheckService;
    @Resource
    private RestServiceCheckServiceImpl restServiceCheckService;
    @Resource
    private RestDataPushCheckServiceImpl restDataPushCheckService;
    @Resource
    private RestServiceApplyMapper restServiceApplyMapper;

    @Override
    public IPage<RestServiceCheckInfo> searchPage(RestServiceCheckQueryParams params){
        IRestServiceCheckService serviceCheckService = getServiceByType(params.getType());
        return serviceCheckService.searchPage(params);
    }
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean check(RestServiceCheckInfo checkInfo) throws Exception {
        // Throws before any update if no check has this id.
        IRestServiceCheckService serviceCheckService = getServiceById(checkInfo.getId());
        // Resets hasRead on the related apply so the applicant sees the result. The row is matched
        // by applyId, not by the check id. This shares the transaction, so a failing check also
        // undoes the reset.
        UpdateWrapper<RestServiceApply> restServiceApplyUpdateWrapper=new UpdateWrapper<>();
        restServiceApplyUpdateWrapper.lambda()
                .eq(RestServiceApplyInfo::getId, checkInfo.getApplyId())
                .set(RestServiceApplyInfo::getHasRead,0);
        restServiceApplyMapper.update(null,restServiceApplyUpdateWrapper);

        return serviceCheckService.check(checkInfo);
    }

    @Override
    public RestServiceCheckInfo getOneById(String id){
        IRestServiceCheckService serviceCheckService = getServiceById(id);
        return serviceCheckService.getOneById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceCheckInfo checkInfo) {
        IRestServiceCheckService serviceCheckService = getServiceByType(checkInfo.getType().shortValue());
        return serviceCheckService.insertOne(checkInfo);
    }

    /**
     * Unlike the apply dispatcher, a missing record throws instead of returning null. %S prints
     * the id in upper case.
     */
    private IRestServiceCheckService getServiceById(String id){
        RestServiceCheckInfo serviceCheckInfo = restServiceCheckService.getOneById(id);
        if (serviceCheckInfo != null){
           return getServiceByType(serviceCheckInfo.getType().shortValue());
        }else {
            throw new RuntimeException(String.format("不存在id为【%S】的审核项", id));
        }
    }

    /**
     * A type with no case here returns null.
     */
    private IRestServiceCheckService getServiceByType(int type){

        EnumServiceType enumServiceType = EnumServiceType.getEnumByValue(type);
        switch (enumServiceType) {
            case Component:
            case Analysis:
                return restServiceCheckService;
            case Data:
                return restDataServiceCheckService;
            case DataPush:
                return restDataPushCheckService;
            case DataCenter:
                return restDataCenterCheckService;
            default:
                return null;
        }
    }
}
