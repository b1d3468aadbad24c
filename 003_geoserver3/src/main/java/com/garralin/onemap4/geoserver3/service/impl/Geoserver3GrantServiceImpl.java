/*
 * Grants one application access to one service on the remote engine. It posts both ids to the
 * serviceGrant management endpoint, sends the access key in the access-token header and returns
 * the engine's reply as BaseResponseData.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap4.geoserver3.dto.BaseResponseData;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3GrantService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Geoserver3GrantServiceImpl implements IGeoserver3GrantService {
    private String RequestMapping = "/rest/manage/serviceGrant";

    @Autowired
    private IGeoserver3ConfigService geoserver3ConfigService;

    @Override
    public BaseResponseData grantedById(String appId, String serviceId) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();

        // Both ids are percent-encoded; with base B, appId a1 and serviceId s1 the call posts to B
        // + "/rest/manage/serviceGrant/grantedById?appId=a1&serviceId=s1".
        String grantUrl = url + RequestMapping + "/grantedById?appId=" + URLUtil.encodeAll(appId) + "&serviceId=" + URLUtil.encodeAll(serviceId);
        String responseStr = HttpRequest.post(grantUrl).header("access-token", accessKey).execute().body();
        // An empty reply yields null rather than an exception, so callers must allow for a null
        // result.
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        // The whole body is returned without checking its status, which leaves that decision to
        // the caller.
        return JSON.parseObject(responseStr,BaseResponseData.class);
    }
}
