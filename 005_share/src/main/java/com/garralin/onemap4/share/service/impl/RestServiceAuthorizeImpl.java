/*
 * Grants services to several users at once on an administrator's behalf. For each applicant it
 * builds an application of the class that matches the service type and inserts it through the
 * unified apply service. It then loads the check record for that application, fills it as passed
 * with the grant settings from the DTO, and calls check. All applicants are handled in one
 * transaction, so an exception for any one of them rolls back every grant.
 */
package com.garralin.onemap4.share.service.impl;

import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.share.constant.EnumCheckStatus;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.constant.auth.EnumAuthorizeWay;
import com.garralin.onemap4.share.dto.RestServiceAuthorizeDTO;
import com.garralin.onemap4.share.entity.RestDataServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;
import com.garralin.onemap4.share.service.IRestServiceAuthorize;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RestServiceAuthorizeImpl implements IRestServiceAuthorize {


    @Autowired
    private UnityServiceApplyServiceImpl unityServiceApplyService;
    @Autowired
    private UnityServiceCheckServiceImpl unityServiceCheckService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean batchAuth(RestServiceAuthorizeDTO dto) throws Exception {
        for(SysUserDTO applyer:dto.getApplyers()){
            RestServiceApplyInfo applyInfo =null;
            // The Data type gets a RestDataServiceApply, while Analysis and Component get a plain
            // RestServiceApply.
            EnumServiceType serviceType =  EnumServiceType.getEnumByValue(dto.getType());
            switch (serviceType) {
                case Data:
                    applyInfo = new RestDataServiceApply();
                    break;
                case Analysis:
                case Component:
                    applyInfo = new RestServiceApply();
                    break;
                default:
                    break;
            }
            applyInfo.setUserId(applyer.getId());
            applyInfo.setUserName(applyer.getUsername());
            // Address, department and leader name are blanked. The description records the
            // granting administrator's username, and the same text is used as the check comment.
            applyInfo.setAddress("");
            applyInfo.setDesc(String.format("管理员【%s】授权",dto.getAuther().getUsername()));
            applyInfo.setDepartment("");
            applyInfo.setLeaderName("");
            applyInfo.setEmail(applyer.getEmail());
            applyInfo.setServiceIds(String.join(",",dto.getServiceIds()));
            applyInfo.setType((short)dto.getType());
            applyInfo.setTel(applyer.getTel());
            //授权新增
            unityServiceApplyService.insertOne(applyInfo);
            //审核 并授权
            RestServiceCheckInfo checkInfo = unityServiceCheckService.getOneById(applyInfo.getId());
            // The check record is fetched by the application's id, which the insert above must
            // have set on applyInfo.
            checkInfo.setCheckPersonId(dto.getAuther().getId());
            checkInfo.setAuthorizeWay(EnumAuthorizeWay.Active.value );
            checkInfo.setCheckComments(String.format("管理员【%s】授权",dto.getAuther().getUsername()));
            // The check is filled as passed with the active authorize way. The end time, IP scope,
            // frequency and authorizer type are copied from the DTO before check is called.
            checkInfo.setCheckStatus(EnumCheckStatus.Pass.value);
            checkInfo.setServiceEndTime(dto.getServiceEndTime());
            checkInfo.setIpScope(dto.getIpScope());
            checkInfo.setFrequency(dto.getFrequency());
            checkInfo.setAuthorizerType(dto.getAuthorizerType());
            unityServiceCheckService.check(checkInfo);
        }

        return true;
    }



}
