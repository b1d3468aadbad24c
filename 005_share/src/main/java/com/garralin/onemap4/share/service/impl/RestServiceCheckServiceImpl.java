/*
 * Pages and loads application review records and inserts new ones with a default status. check
 * writes the reviewer's decision to the review row and then to its application. When the decision
 * is Pass, it issues one proxy token per service in the application through the proxy-authorize
 * service, skipping services that already have a token. Everything runs in one transaction, so a
 * failure while issuing tokens also undoes the recorded decision.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.compoment.RestServiceCheckQueryParams;
import com.garralin.onemap4.share.constant.EnumCheckStatus;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceProxyAuthorize;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.mapper.RestServiceCheckMapper;
import com.garralin.onemap4.share.service.IRestServiceCheckService;
import com.garralin.onemap4.share.service.IRestServiceProxyAuthorizeService;
import com.garralin.onemap4.share.service.IRestServiceTokenService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 组件服务、分析服务申请的审核；数据、数据中心数据、数据推送和统一审核服务也经由它记录审核结果
 */
@Service
public class RestServiceCheckServiceImpl extends ServiceImpl<RestServiceCheckMapper, RestServiceCheck> implements IRestServiceCheckService {

    /**
     * Used to copy the decision's status, end time and region limits onto the application row.
     */
    @Resource
    private RestServiceApplyMapper restServiceApplyMapper;
    /**
     * Provides each service's record so its address can be stored with the token.
     */
    @Resource
    private UnityServiceInfoServiceImpl serviceInfoService;
    /**
     * Counts existing tokens, so approving the same application again does not duplicate them.
     */
    @Resource
    private IRestServiceTokenService restServiceTokenService;
    /**
     * Creates each token. Its own transactional method joins the transaction already running in
     * check.
     */
    @Resource
    private IRestServiceProxyAuthorizeService restServiceProxyAuthorizeService;

    @Override
    public IPage<RestServiceCheckInfo> searchPage(RestServiceCheckQueryParams params) {
        Page<RestServiceCheck> page = new Page<>(params.getPage(), params.getRows());
        // Records are cast, not copied, to the info type; page number, size and total carry over
        // from the mapper's page.
        return baseMapper.searchPage(page, params).convert(f -> (RestServiceCheckInfo) f);
    }

    /**
     * 记录审核结果于审核记录和申请上；通过时为申请中的每个服务授予代理访问令牌
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean check(RestServiceCheckInfo checkInfo) throws Exception {
        // Copies the matching properties into a new entity, so the update is keyed by the id in
        // checkInfo.
        RestServiceCheck entity = BeanUtil.copyProperties(checkInfo, RestServiceCheck.class);
        // If no review row has that id, the method returns false and neither the application nor
        // any token is touched.
        if (!updateById(entity)) {
            return false;
        }
        // The check status is always written. The end time and the two region fields are written
        // only when supplied, so a null leaves the stored value in place.
        restServiceApplyMapper.update(null, Wrappers.<RestServiceApply>lambdaUpdate()
                .eq(RestServiceApplyInfo::getId, checkInfo.getApplyId())
                .set(RestServiceApplyInfo::getCheckStatus, checkInfo.getCheckStatus())
                .set(checkInfo.getServiceEndTime() != null, RestServiceApplyInfo::getServiceEndTime, checkInfo.getServiceEndTime())
                .set(checkInfo.getXzqLimit() != null, RestServiceApplyInfo::getXzqLimit, checkInfo.getXzqLimit())
                .set(checkInfo.getXzqLimitName() != null, RestServiceApplyInfo::getXzqLimitName, checkInfo.getXzqLimitName()));
        // Tokens are issued only for Pass. Any other status, or a code that maps to no enum, just
        // records the decision.
        if (EnumCheckStatus.Pass == EnumCheckStatus.getEnumByValue(checkInfo.getCheckStatus())) {
            applyTokens(checkInfo);
        }
        return true;
    }

    /**
     * 申请中的服务（数据、分析、组件服务）各得一个代理访问令牌，已有的不再授予
     */
    private void applyTokens(RestServiceCheckInfo checkInfo) throws Exception {
        // The application type determines which service table serviceInfoService searches.
        EnumServiceType serviceType = EnumServiceType.getEnumByValue(checkInfo.getType());
        // Returns without doing anything when there are no service ids or the type is not one of
        // the three that get tokens.
        if (StrUtil.isBlank(checkInfo.getServiceIds()) || (serviceType != EnumServiceType.Data
                && serviceType != EnumServiceType.Analysis && serviceType != EnumServiceType.Component)) {
            return;
        }
        // The ids form a comma-separated string. Example: "s1,s2" with s1 already holding a token
        // for this application issues a token only for s2.
        for (String serviceId : checkInfo.getServiceIds().split(",")) {
            // Counts existing tokens for this service within this application only. The same
            // service under another application still gets its own token.
            long granted = restServiceTokenService.count(Wrappers.<RestServiceToken>lambdaQuery()
                    .eq(RestServiceToken::getServiceId, serviceId).eq(RestServiceToken::getApplyId, checkInfo.getApplyId()));
            RestServiceInfo serviceInfo = serviceInfoService.getOneById(serviceType.value, serviceId);
            // A service with no record is skipped silently, because its address could not be
            // filled in.
            if (granted == 0 && serviceInfo != null) {
                restServiceProxyAuthorizeService.applyToken(RestServiceProxyAuthorize.builder()
                        .serviceId(serviceId).applyId(checkInfo.getApplyId()).url(serviceInfo.getUrl()).build());
            }
        }
    }

    @Override
    public RestServiceCheckInfo getOneById(String id) {
        // Returns the mapper's result directly, which may be null when the id is unknown.
        return baseMapper.searchOneById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceCheckInfo checkInfo) {
        // A RestServiceCheck is saved as it is; any other info object is first copied into a new
        // entity.
        RestServiceCheck entity = checkInfo instanceof RestServiceCheck
                ? (RestServiceCheck) checkInfo : BeanUtil.copyProperties(checkInfo, RestServiceCheck.class);
        // A record without a status starts as NotCheck, so check can later move it to Pass or
        // another status.
        if (entity.getCheckStatus() == null) {
            entity.setCheckStatus(EnumCheckStatus.NotCheck.value);
        }
        return save(entity);
    }
}
