/*
 * Talks to the remote engine's HTTP API for the glhs family of analysis services. It creates,
 * finds, checks and deletes service definitions under a management path and runs analyses under a
 * separate path. The engine's base address, access key and application guid come from
 * IGeoserver3ConfigService on every call. Each reply is parsed as a JSON envelope of StatusCode,
 * Results and Message. Success yields the parsed Results, and failure is logged and mostly thrown.
 * After a successful save the new service is granted to the configured application.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.geoserver3.constant.CommonConstant;
import com.garralin.onemap4.geoserver3.dto.GLHSResult;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLHSDetail;
import com.garralin.onemap4.geoserver3.service.IGLHSService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3GrantService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GLHSServiceImpl implements IGLHSService {

    private static final Logger log = LoggerFactory.getLogger(GLHSServiceImpl.class);

    /**
     * Management prefix; a delete of id x goes to B + "/rest/manage/glhs/delete?id=x", where B is
     * the configured base.
     */
    private String RequestMapping = "/rest/manage/glhs";
    /**
     * Analysis prefix; the target service name is appended after a slash.
     */
    private String analysisMapping = "/rest/glhs";

    @Autowired
    private IGeoserver3ConfigService geoserver3ConfigService;
    /**
     * Only save uses this, to grant access right after a definition is stored.
     */
    @Autowired
    private IGeoserver3GrantService geoserver3GrantService;


    /**
     * Returns the engine's boolean for whether the name is taken. An empty body gives false, and a
     * failed status throws.
     */
    @Override
    public boolean checkIsExist(String serviceName) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();

        String findUrl = url + RequestMapping + "/checkIsExist?serviceName=" + serviceName;
        // The access-token header carries the configured access key.
        String responseStr = HttpRequest.get(findUrl).header("access-token", accessKey).execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return false;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            return responseObj.getBoolean("Results");
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public TbAnalysisGLHSDetail findById(String serviceId) {
        String url = geoserver3ConfigService.getUrl();
        // The id is percent-encoded before being placed in the query string.
        String findUrl = url + RequestMapping + "/findDetail?id=" + URLUtil.encodeAll(serviceId);
        String responseStr = HttpRequest.get(findUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        // Only a success status leads to parsing Results; any other status is logged and raised
        // with the engine's Message.
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            // A success with empty Results means no matching definition and gives null.
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            return JSON.parseObject(resultStr, TbAnalysisGLHSDetail.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }


    /**
     * Name-based counterpart of findById. An empty reply or empty Results gives null, and a failed
     * status throws.
     */
    @Override
    public TbAnalysisGLHSDetail findByName(String name) {
        String url = geoserver3ConfigService.getUrl();
        String findUrl = url + RequestMapping + "/findByName?name=" + name;
        String responseStr = HttpRequest.get(findUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            return JSON.parseObject(resultStr, TbAnalysisGLHSDetail.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }


    /**
     * Serialises the detail to JSON and posts it with the access key. The engine's reply in
     * Results becomes the returned detail.
     */
    @Override
    public TbAnalysisGLHSDetail save(TbAnalysisGLHSDetail glhsDetail) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();

        String saveUrl = url + RequestMapping + "/save";
        String paramMapStr = JSON.toJSONString(glhsDetail);
        String responseStr = HttpRequest.post(saveUrl).header("access-token", accessKey).body(paramMapStr).execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            //默认授权
            TbAnalysisGLHSDetail detail = JSON.parseObject(resultStr, TbAnalysisGLHSDetail.class);
            // The grant needs the id from the engine's reply, so it can only run after parsing.
            // Its result is not examined before the detail is returned.
            geoserver3GrantService.grantedById(geoserver3ConfigService.getApplicationGuid(), detail.getId());
            return detail;
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    /**
     * A failed status here is only logged and reported as false, and an empty reply also gives
     * false, so delete never throws on an engine error.
     */
    @Override
    public boolean delete(String serviceId) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();
        String deleteUrl = url + RequestMapping + "/delete?id=" + URLUtil.encodeAll(serviceId);
        String responseStr = HttpRequest.post(deleteUrl).header("access-token", accessKey).execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return false;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            return true;
        } else {
            log.error(responseObj.getString("Message"));
            return false;
        }
    }

    /**
     * Validates the configuration, adds the application guid and save-record flag to the caller's
     * map, posts it to the named analysis and returns the parsed results.
     */
    @Override
    public List<GLHSResult> analysis(Map<String, Object> param, String serviceName) {
        //先检查配置
        geoserver3ConfigService.check();
        // These puts write into the caller's map, replacing any ApplicationGUID or saverecord the
        // caller already set.
        param.put("ApplicationGUID", geoserver3ConfigService.getApplicationGuid());
        param.put("saverecord", geoserver3ConfigService.saveRecord());

        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + analysisMapping + "/" + serviceName;
        //调用
        String paramMapStr = JSON.toJSONString(param);
        // Posts the parameters as a JSON body to B + "/rest/glhs/" + serviceName.
        String responseStr = HttpRequest.post(serverUrl).body(paramMapStr).execute().body();
        // An empty reply is turned into an exception here, unlike in the lookups, where it yields
        // null.
        if (StringUtils.isEmpty(responseStr)) {
            throw new RuntimeException("分析服务引擎：网络请求失败");
        }
        //获取到结果
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            // Results must be a JSON array; each element becomes one GLHSResult.
            return JSONArray.parseArray(resultStr, GLHSResult.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }
}
