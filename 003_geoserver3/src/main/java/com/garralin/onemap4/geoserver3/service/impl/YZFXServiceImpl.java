/*
 * Manages and runs services under the yzfx paths of the remote engine. Management calls go to
 * /rest/manage/yzfx and unwrap the usual StatusCode/Results/Message envelope. Only checkIsExist,
 * save and delete add the configured access token as an access-token header. save also grants the
 * new service to the configured application through the grant service. The analysis calls under
 * /rest/yzfx first run the config service's check, and return the whole reply as JSON without
 * inspecting its status, so callers read the outcome themselves.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.geoserver3.constant.CommonConstant;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXDetail;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3GrantService;
import com.garralin.onemap4.geoserver3.service.IYZFXService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YZFXServiceImpl implements IYZFXService {

    private static final Logger log = LoggerFactory.getLogger(YZFXServiceImpl.class);

    /**
     * Base path for the management endpoints: existence check, details, save, delete and custom
     * listing.
     */
    private String RequestMapping = "/rest/manage/yzfx";

    /**
     * Base path for running an analysis and reading cover info; metadata writes the same
     * /rest/yzfx/ prefix inline.
     */
    private String analysisMapping = "/rest/yzfx";

    @Autowired
    private IGeoserver3ConfigService geoserver3ConfigService;
    @Autowired
    private IGeoserver3GrantService geoserver3GrantService;

    @Override
    public boolean checkIsExist(String serviceName) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();
        String findUrl = url + RequestMapping + "/checkIsExist?serviceName=" + encode(serviceName);
        // Sends the configured access key in the access-token header; findById and findByName
        // below send no such header.
        String responseStr = HttpRequest.get(findUrl).header("access-token", accessKey).execute().body();
        // With an empty body the service is reported as absent rather than raising an error.
        if (StringUtils.isEmpty(responseStr)) return false;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            // Results is read straight from the envelope as a Boolean, with no further parsing.
            return responseObj.getBoolean("Results");
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public TbAnalysisYZFXDetail findById(String serviceId) {
        String url = geoserver3ConfigService.getUrl();
        String findUrl = url + RequestMapping + "/findDetail?id=" + encode(serviceId);
        String responseStr = HttpRequest.get(findUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseObject(resultStr, TbAnalysisYZFXDetail.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public TbAnalysisYZFXDetail findByName(String serviceName) {
        String url = geoserver3ConfigService.getUrl();
        String findUrl = url + RequestMapping + "/findDetailByName?serviceName=" + encode(serviceName);
        String responseStr = HttpRequest.get(findUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseObject(resultStr, TbAnalysisYZFXDetail.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public TbAnalysisYZFXDetail save(TbAnalysisYZFXDetail yzfxDetail) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();
        String saveUrl = url + RequestMapping + "/save";
        String paramMapStr = JSON.toJSONString(yzfxDetail);
        // The detail object is serialized to JSON and sent as the raw request body, along with the
        // token header.
        String responseStr = HttpRequest.post(saveUrl).header("access-token", accessKey).body(paramMapStr).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            TbAnalysisYZFXDetail detail = JSON.parseObject(resultStr, TbAnalysisYZFXDetail.class);
            // The grant needs the id assigned by the server, so it runs only after the saved
            // record is parsed. If the grant throws, the save request has already completed, but
            // the caller gets the exception instead of the detail.
            geoserver3GrantService.grantedById(geoserver3ConfigService.getApplicationGuid(), detail.getId());
            return detail;
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public boolean delete(String serviceId) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();
        String deleteUrl = url + RequestMapping + "/delete?id=" + encode(serviceId);
        // Deletion is a GET with the id in the query, authorized by the access-token header.
        String responseStr = HttpRequest.get(deleteUrl).header("access-token", accessKey).execute().body();
        // Delete reports failure by return value only: an empty body gives false here.
        if (StringUtils.isEmpty(responseStr)) return false;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            return true;
        } else {
            log.error(responseObj.getString("Message"));
            // A non-success status is logged and turned into false instead of being thrown, unlike
            // every other method in this class.
            return false;
        }
    }

    @Override
    public Object findCustoms() {
        String url = geoserver3ConfigService.getUrl();
        String findUrl = url + RequestMapping + "/findCustoms";
        String responseStr = HttpRequest.post(findUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            // Results is returned as fastjson parsed it, not mapped to a class, so its runtime
            // type depends on the reply.
            return responseObj.get("Results");
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public ServiceMetadataDAO metadata(String name) {
        String url = geoserver3ConfigService.getUrl();
        // The name is validated and encoded as a single path segment, so "my svc" gives
        // base/rest/yzfx/my%20svc/metadata.
        String serverUrl = url + "/rest/yzfx/"+pathSegment(name)+"/metadata";
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseObject(resultStr, ServiceMetadataDAO.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public JSONObject analysis(Map<String, Object> param, String serviceName) {
        // Runs the config service's check before the request is built; anything it throws stops
        // the call before the parameter map is changed.
        geoserver3ConfigService.check();
        // Writes into the caller's map, so the caller sees these keys afterwards; ApplicationGUID
        // is always overwritten with the configured value.
        param.put("ApplicationGUID", geoserver3ConfigService.getApplicationGuid());
        // saverecord gets the configured default only when the key is absent. A caller-supplied
        // value is kept, even null, because containsKey is true for a key mapped to null.
        if (!param.containsKey("saverecord")) {
            param.put("saverecord", geoserver3ConfigService.saveRecord());
        }
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + analysisMapping + "/" + pathSegment(serviceName);
        String paramMapStr = JSON.toJSONString(param);
        // The merged map is posted as the JSON body to base/rest/yzfx/{serviceName}, with no
        // access-token header.
        String responseStr = HttpRequest.post(serverUrl).body(paramMapStr).execute().body();
        // An empty body is the only failure detected here; any reply with a body is parsed and
        // returned whatever its status.
        if (StringUtils.isEmpty(responseStr)) {
            throw new RuntimeException("分析服务引擎：网络请求失败");
        }
        return JSON.parseObject(responseStr);
    }

    @Override
    public JSONObject getCoverInfo(String uniqueTaskId) {
        geoserver3ConfigService.check();
        String url = geoserver3ConfigService.getUrl();
        // The task id is encoded into the query string, and the request is a GET to the analysis
        // path.
        String serverUrl = url + analysisMapping + "/getCoverInfo?uniqueTaskId=" + encode(uniqueTaskId);
        String responseStr = HttpRequest.get(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            throw new RuntimeException("分析服务引擎：网络请求失败");
        }
        // As with analysis, the reply is returned whole, so callers must check its status fields
        // themselves.
        return JSON.parseObject(responseStr);
    }

    /**
     * Same encoding as in the other service classes: UTF-8 percent-encoding with spaces as %20 and
     * null sent as the text null.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops "." and ".." from becoming relative path steps once they are placed in the URL,
     * because encoding leaves dots as they are.
     */
    private static String pathSegment(String value) {
        if (".".equals(value) || "..".equals(value)) {
            throw new IllegalArgumentException("Invalid path segment: " + value);
        }
        return encode(value);
    }
}
