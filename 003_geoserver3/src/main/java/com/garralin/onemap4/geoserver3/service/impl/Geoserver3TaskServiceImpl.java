/*
 * Client for a remote engine's task endpoints. Each public method first requires engine version
 * 3.1 or higher. It then builds a URL from the configured base address, /rest/task, an endpoint
 * name and a URL-encoded id, and sends a POST. The JSON reply is an envelope: when StatusCode
 * equals the success constant, the Results text is parsed into a task, task list, parameter
 * object, log list or generic JSON object. On any other code the Message is logged and thrown as a
 * RuntimeException. The injected config service is the only state, and it is read again on every
 * call.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.geoserver3.constant.CommonConstant;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTask;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTaskLog;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTaskParam;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3TaskService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 任务相关方法
 */
@Service
public class Geoserver3TaskServiceImpl implements IGeoserver3TaskService {

    private static final Logger log = LoggerFactory.getLogger(Geoserver3TaskServiceImpl.class);

    /**
     * Path appended to the configured base URL for every request in this class; the endpoint name
     * and its query string follow it, for example base + /rest/task/findTaskById?taskId=...
     */
    private String RequestMapping = "/rest/task";

    @Autowired
    private IGeoserver3ConfigService geoserver3ConfigService;

    @Override
    public TbAnalysisTask findTaskById(String taskId) {
        // Runs before the URL is built or any request is sent, so an engine older than 3.1 fails
        // fast without network traffic.
        checkVersion();
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + RequestMapping + "/findTaskById?taskId=" + encode(taskId);
        // The id travels only in the query string, and the POST has no body; the same check, send
        // and unwrap sequence is repeated in each find method below.
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        // An empty or null body is treated as not found and returns null rather than an error, so
        // callers must handle null.
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        // Any code other than the success constant is a server-side failure, so a failed lookup is
        // reported by exception and never by a null return.
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseObject(resultStr, TbAnalysisTask.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public List<TbAnalysisTask> findTaskByIds(List<String> taskIds) {
        checkVersion();
        String url = geoserver3ConfigService.getUrl();
        // Each id is encoded on its own before joining, so a comma inside an id becomes %2C and
        // only the joining commas separate ids; ["a", "b c"] gives taskIds=a,b%20c, and an empty
        // list sends taskIds= with nothing after it.
        String serverUrl = url + RequestMapping + "/findTaskByIds?taskIds=" + taskIds.stream().map(Geoserver3TaskServiceImpl::encode).collect(Collectors.joining(","));
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseArray(resultStr, TbAnalysisTask.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public List<TbAnalysisTask> findSubTasks(String taskId) {
        checkVersion();
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + RequestMapping + "/findSubTasks?taskId=" + encode(taskId);
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseArray(resultStr, TbAnalysisTask.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public TbAnalysisTaskParam findTaskParam(String taskId) {
        checkVersion();
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + RequestMapping + "/findTaskParam?taskId=" + encode(taskId);
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseObject(resultStr, TbAnalysisTaskParam.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public List<TbAnalysisTaskLog> findTaskLog(String taskId) {
        checkVersion();
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + RequestMapping + "/findTaskLog?taskId=" + encode(taskId);
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            return JSON.parseArray(resultStr, TbAnalysisTaskLog.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    @Override
    public Object findResult(String taskId) {
        checkVersion();
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + RequestMapping + "/findResult?taskId=" + encode(taskId);
        String responseStr = HttpRequest.post(serverUrl).execute().body();
        if (StringUtils.isEmpty(responseStr)) return null;
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) return null;
            // Results is returned as an untyped fastjson JSONObject, because no class is mapped
            // for the result here.
            return JSON.parseObject(resultStr);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    /**
     * Reads the version string from the config service on every call, so a changed setting applies
     * to the next request.
     */
    private void checkVersion() {
        String version = geoserver3ConfigService.getVersion();
        // The version must be plain decimal text: Double.parseDouble throws NumberFormatException
        // for other text and NullPointerException for null, and either one reaches the caller;
        // "3.0" is rejected below, while "3.1" and "4" pass.
        Double dVersion = Double.parseDouble(version);
        if (dVersion < 3.1) {
            throw new RuntimeException("请应用支撑服务引擎版本至3.1或以上版本");
        }
    }

    /**
     * Percent-encodes a value as UTF-8 for use in a query string or path segment; String.valueOf
     * turns a null value into the four characters null.
     */
    private static String encode(String value) {
        try {
            // URLEncoder produces form encoding, where a space becomes "+"; replacing that with
            // %20 keeps the value a space in paths as well as queries. A literal plus is already
            // %2B by this point, so it is unaffected: "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; it turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
