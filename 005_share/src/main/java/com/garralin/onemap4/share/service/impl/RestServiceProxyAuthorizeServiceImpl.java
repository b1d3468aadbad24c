/*
 * Issues proxy tokens for services, changes a token's target address, turns a token into a
 * relative proxy address and counts tokens per service type. Every method works on
 * RestServiceToken rows through the mapper, and tokens are looked up by their token value rather
 * than by row id.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.entity.RestServiceProxyAuthorize;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceTokenMapper;
import com.garralin.onemap4.share.service.IRestServiceProxyAuthorizeService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * REST服务代理授权：代理令牌记在服务授权token表中，代理地址为服务地址的相对路径加 gk=令牌
 */
@Service
public class RestServiceProxyAuthorizeServiceImpl implements IRestServiceProxyAuthorizeService {

    /**
     * The only data access this class uses. All four methods go through it.
     */
    @Resource
    private RestServiceTokenMapper restServiceTokenMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String applyToken(RestServiceProxyAuthorize dto) throws Exception {
        RestServiceToken token = new RestServiceToken();
        // A new random UUID without dashes, giving 32 hex characters.
        token.setToken(IdUtil.simpleUUID());
        token.setServiceId(dto.getServiceId());
        token.setApplyId(dto.getApplyId());
        token.setUrl(dto.getUrl());
        // The insert also assigns the row's own UUID id and fills the creation time.
        restServiceTokenMapper.insert(token);
        // Returns the token value, not the row id; callers pass this value back to the other
        // methods.
        return token.getToken();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateUrl(String id, String url) throws Exception {
        // The id parameter is compared with the token column. The result is true when at least one
        // row changed.
        return restServiceTokenMapper.update(null, Wrappers.<RestServiceToken>lambdaUpdate()
                .eq(RestServiceToken::getToken, id).set(RestServiceToken::getUrl, url)) > 0;
    }

    @Override
    public String queryProxyUrl(String id) throws Exception {
        // limit 1 keeps selectOne from failing if a token value ever appears on more than one row.
        RestServiceToken token = restServiceTokenMapper.selectOne(Wrappers.<RestServiceToken>lambdaQuery()
                .eq(RestServiceToken::getToken, id).last("limit 1"));
        if (token == null) {
            throw new Exception(String.format("token为【%s】的授权不存在！", id));
        }
        String url = token.getUrl();
        int index = StrUtil.isBlank(url) ? -1 : url.indexOf("/", url.indexOf("//") + 2);
        if (index < 0) {
            // Falls back to the fixed proxy path, for example "/proxy?gk=abc".
            return "/proxy?gk=" + id;
        }
        String relative = url.substring(index);
        return relative + (relative.contains("?") ? "&" : "?") + "gk=" + id;
    }

    /**
     * 统计该类型服务的授权数：sum 全部授权，day 今日授权
     */
    @Override
    public AccessStatInfo getStatInfo(int type) {
        QueryWrapper<RestServiceToken> wrapper = new QueryWrapper<>();
        // Restricts the count to tokens whose application has this type. The type is an int, so
        // the SQL text contains only a number.
        wrapper.inSql("f_applyid", "select f_id from tb_share_service_apply where f_type = " + type);
        // Counted before the date condition is added, because the same wrapper is reused for the
        // daily count.
        int sum = restServiceTokenMapper.selectCount(wrapper).intValue();
        // Adds the condition to the wrapper: created at or after midnight today in server time.
        // The day count is therefore a subset of the sum.
        wrapper.ge("f_createtime", DateUtil.beginOfDay(new Date()));
        int day = restServiceTokenMapper.selectCount(wrapper).intValue();
        return AccessStatInfo.builder().sum(sum).day(day).build();
    }
}
