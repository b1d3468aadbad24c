/*
 * Reads service catalogue entries from the remote engine. Lookups by type and by id are sent as
 * GETs under /rest/manage/servicebase with the argument URL-encoded in the query. Metadata is
 * fetched by a POST to /rest/{type}/{name}/metadata. Every reply goes through the same envelope
 * check: an empty body or empty Results gives null, success parses Results into the target class,
 * and any other StatusCode is thrown with the server's Message.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.geoserver3.constant.CommonConstant;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisBaseInfo;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;
import com.garralin.onemap4.geoserver3.service.ITbAnalysisBaseInfoService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 服务目录相关方法
 */
@Service
public class TbAnalysisBaseInfoServiceImpl implements ITbAnalysisBaseInfoService {

    /**
     * Base path for the two catalogue lookups; metadata builds its own /rest/ path instead of
     * using it.
     */
    private String RequestMapping = "/rest/manage/servicebase";

    @Autowired
    private IGeoserver3ConfigService geoserver3ConfigService;

    @Override
    public List<TbAnalysisBaseInfo> findByType(String type) {
        String url = geoserver3ConfigService.getUrl();
        String findUrl = url + RequestMapping + "/findByType?type=" + encode(type);
        // These lookups are plain GETs with no access token and no version check.
        String responseStr = HttpRequest.get(findUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseArray(resultStr, TbAnalysisBaseInfo.class);
        } else {
            // The server's Message is thrown here without being logged first, unlike the other
            // service classes.
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public TbAnalysisBaseInfo findById(String id) {
        String url = geoserver3ConfigService.getUrl();
        String findUrl = url + RequestMapping + "/findDetail?id=" + encode(id);
        String responseStr = HttpRequest.get(findUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseObject(resultStr, TbAnalysisBaseInfo.class);
        } else {
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public ServiceMetadataDAO metadata(String type, String serviceName) {
        String url = geoserver3ConfigService.getUrl();
        // Both values become path segments, so each is validated and encoded: type "a" with name
        // "my layer" gives base/rest/a/my%20layer/metadata.
        String serverUrl = url + "/rest/" + pathSegment(type) + "/" + pathSegment(serviceName) + "/metadata";
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseObject(resultStr, ServiceMetadataDAO.class);
        } else {
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rejects "." and ".." because percent-encoding leaves dots unchanged, and URL normalization
     * would read them as the current or parent directory, moving the request to another path. A
     * slash inside a value is encoded as %2F, so it cannot add segments.
     */
    private static String pathSegment(String value) {
        if (".".equals(value) || "..".equals(value)) {
            throw new IllegalArgumentException("Invalid path segment: " + value);
        }
        return encode(value);
    }
}
