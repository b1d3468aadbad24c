/*
 * Puts the component, analysis and data service-information services behind one interface, picking
 * the implementation from a numeric service type and passing most calls through unchanged. Types
 * other than Analysis and Data, including Component, fall back to restServiceService. A few
 * operations add work around the delegated call. Updates rename the service's catalog nodes in the
 * same transaction, and deletes refuse to finish while any catalog node still references a deleted
 * id. syncAuthorInfo copies authorisation terms from a token onto the matching applications and
 * their approved checks.
 */
package com.garralin.onemap4.share.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.constant.EnumCheckStatus;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceStatInfo;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.mapper.RestServiceCheckMapper;
import com.garralin.onemap4.share.service.IRestAnalysisServiceService;
import com.garralin.onemap4.share.service.IRestDataServiceService;
import com.garralin.onemap4.share.service.IRestServiceCatalogNodeService;
import com.garralin.onemap4.share.service.IRestServiceTokenService;
import com.garralin.onemap4.share.service.IServiceInfoService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UnityServiceInfoServiceImpl implements IServiceInfoService {

    @Autowired
    private IRestDataServiceService restDataServiceService;
    @Autowired
    private RestCompementServiceServiceImpl restServiceService;
    @Autowired
    private IRestAnalysisServiceService restAnalysisServiceService;
    @Autowired
    private IRestServiceCatalogNodeService catalogNodeService;
    @Resource
    private IRestServiceTokenService iRestServiceTokenService;
    @Resource
    private RestServiceCheckMapper restServiceCheckMapper;
    @Resource
    private RestServiceApplyMapper restServiceApplyMapper;
    @Override
    public IPage<RestServiceInfo> searchPage(RestServiceInfoQueryParams params) throws Exception {

        IServiceInfoService serviceInfoService = getServiceByType(params.getType());
        return serviceInfoService.searchPage(params);
    }

    @Override
    public List<RestServiceInfo> searchByGroup(int type, String groupId) {
        IServiceInfoService serviceInfoService = getServiceByType(type);
        return serviceInfoService.searchByGroup(type, groupId);
    }

    @Override
    public List<RestServiceInfo> searchByIds(int type, List<String> ids) {
        // A null or empty id list returns an empty list before any service is chosen, so the
        // delegated query is never built with an empty id set.
        if(ids == null || ids.stream().count() == 0){
            return new ArrayList<>();
        }
        IServiceInfoService service = getServiceByType(type);
        return service.searchByIds(type, ids);
    }

    @Override
    public Boolean checkNameExist(int type, String groupId, String name, String id) {
        IServiceInfoService serviceInfoService = getServiceByType(type);
        return serviceInfoService.checkNameExist(type, groupId, name, id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateOne(RestServiceInfo serviceInfo) throws Exception {
        IServiceInfoService serviceInfoService = getServiceByType(serviceInfo.getType());
        // Every catalog node pointing at this service id gets its name replaced by the new service
        // name. Because this runs in the same transaction as the delegated update, a failure in
        // either one rolls back both.
        LambdaUpdateWrapper<RestServiceCatalogNode> wrapper = Wrappers.<RestServiceCatalogNode>lambdaUpdate()
                .eq(RestServiceCatalogNode::getServiceId, serviceInfo.getId())
                .set(RestServiceCatalogNode::getName, serviceInfo.getName());
        catalogNodeService.update(wrapper);
        return serviceInfoService.updateOne(serviceInfo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceInfo serviceInfo) {
        IServiceInfoService serviceInfoService = getServiceByType(serviceInfo.getType());
        return serviceInfoService.insertOne(serviceInfo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteByIdList(int type, List<String> ids) throws Exception {
        IServiceInfoService service = getServiceByType(type);
        // Deletion happens first, and the catalog check afterwards throws if any node still
        // references one of the ids. The transaction's rollback on Exception then undoes the
        // deletion.
        service.deleteByIdList(type, ids);
        LambdaQueryWrapper<RestServiceCatalogNode> wrapper = Wrappers.<RestServiceCatalogNode>lambdaQuery()
                .in(RestServiceCatalogNode::getServiceId, ids);
        // Passing false makes getOne return the first match instead of failing when several nodes
        // match, and a single match is enough to reject the delete.
        RestServiceCatalogNode catalogNode = catalogNodeService.getOne(wrapper, false);
        if(catalogNode != null){
            throw new Exception("服务【"+catalogNode.getName()+"】已在服务目录中挂接！请删除目录接入的服务！");
        }
        return true;
    }

    @Override
    public RestServiceInfo getOneById(int type, String id) {
        IServiceInfoService service = getServiceByType(type);
        return service.getOneById(type, id);
    }

    @Override
    public RestServiceInfo getOneByName(int type, String groupId, String name) {
        IServiceInfoService serviceInfoService = getServiceByType(type);
        return serviceInfoService.getOneByName(type, groupId, name);
    }

    @Override
    public List<RestServiceGroup> getAllGroups(int type) {
        IServiceInfoService service = getServiceByType(type);
        return service.getAllGroups(type);
    }

    @Override
    public RestServiceStatInfo getStatInfo(RestServiceInfoQueryParams params) throws Exception {
        IServiceInfoService service = getServiceByType(params.getType());
        return service.getStatInfo(params);
    }

    @Override
    public RestStatInfo getStatInfo(int type, String catalogId) {
        IServiceInfoService service = getServiceByType(type);
        return service.getStatInfo(type, catalogId);
    }

    @Override
    public AccessStatInfo getAccessStatInfo(int type) {
        IServiceInfoService service = getServiceByType(type);
        return service.getAccessStatInfo(type);
    }

    /**
     * Component and the default branch share restServiceService, so types such as DataCenter or
     * DataPush also end up there; for example, the Analysis value goes to
     * restAnalysisServiceService.
     */
    private IServiceInfoService getServiceByType(int type){

        EnumServiceType enumServiceType = EnumServiceType.getEnumByValue(type);
        switch (enumServiceType) {
            case Component:
                return restServiceService;
            case Analysis:
                return restAnalysisServiceService;
            case Data:
                return restDataServiceService;
            default:
                return restServiceService;
        }

    }

    @Override
    public void addServiceView(String id) {

    }
    /**
     * The type only picks the service, which is then called with the id alone.
     */
    @Transactional(rollbackFor = Exception.class)
    public void addServiceView(String id, Integer type) {
        IServiceInfoService service = getServiceByType(type);
        service.addServiceView(id);
    }

    @Transactional(rollbackFor = Exception.class)
    public void syncAuthorInfo(String token, String authorizerId, Date inDate, String ipScope, String frequency) {


        // Finds every token row with exactly this token value, and when there are none nothing is
        // updated.
        QueryWrapper<RestServiceToken> restServiceTokenQueryWrapper=new QueryWrapper<>();
        restServiceTokenQueryWrapper.lambda().eq(RestServiceToken::getToken, token);

        List<RestServiceToken> restServiceTokenList = iRestServiceTokenService.list(restServiceTokenQueryWrapper);
        if (!restServiceTokenList.isEmpty()){

            QueryWrapper<RestServiceApply> restServiceApplyQueryWrapper = new QueryWrapper<>();
            // Apply ids from the tokens are narrowed to applications whose user id is
            // authorizerId, so a token tied to another user's application changes nothing.
            List<String> applyIdList = restServiceTokenList.stream().map(RestServiceToken::getApplyId).collect(Collectors.toList());
            restServiceApplyQueryWrapper.lambda().in(RestServiceApplyInfo::getId, applyIdList).eq(RestServiceApplyInfo::getUserId, authorizerId);
            List<RestServiceApply> restServiceApplyList = restServiceApplyMapper.selectList(restServiceApplyQueryWrapper);
            if (!restServiceApplyList.isEmpty()) {
                // applyIdList is replaced by the narrowed ids, so both updates below touch only
                // the authorizer's applications.
                applyIdList = restServiceApplyList.stream().map(RestServiceApplyInfo::getId).collect(Collectors.toList());
                //更新rest_service_apply
                LambdaUpdateWrapper<RestServiceApply> serviceApplyWrapper = Wrappers.lambdaUpdate();
                // With a null entity, only the set clauses in the wrapper are written, so inDate
                // becomes the service end time of each matched application.
                serviceApplyWrapper.set(RestServiceApplyInfo::getServiceEndTime,inDate);
                serviceApplyWrapper.in(RestServiceApplyInfo::getId,applyIdList);
                restServiceApplyMapper.update(null, serviceApplyWrapper);

                // 更新rest_service_check
                UpdateWrapper<RestServiceCheck> restServiceCheckUpdateWrapper=new UpdateWrapper<>();
                // Only checks already in Pass status get the new frequency and IP scope, and
                // checks in other states for the same applications are left unchanged.
                restServiceCheckUpdateWrapper.lambda()
                        .set(RestServiceCheckInfo::getFrequency, frequency)
                        .set(RestServiceCheckInfo::getIpScope,ipScope)
                        .eq(RestServiceCheckInfo::getCheckStatus,EnumCheckStatus.Pass.value)
                        .in(RestServiceCheckInfo::getApplyId,applyIdList);
                restServiceCheckMapper.update(null,restServiceCheckUpdateWrapper);
            }
        }

    }
}
