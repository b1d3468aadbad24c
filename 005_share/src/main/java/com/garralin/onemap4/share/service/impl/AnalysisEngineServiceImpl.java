/*
 * Spring bean for IAnalysisEngineService. Only getBaseUrl returns data. Every other method,
 * whether it returns a URL string, a JSON object or a boolean, throws the
 * UnsupportedOperationException built by notConnected. That exception is unchecked, so it reaches
 * callers whatever checked exceptions the method declares.
 */
package com.garralin.onemap4.share.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.share.service.IAnalysisEngineService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 分析引擎（外部服务器，任务调度等）的访问：基地址取自设置 analysisEngine.url。
 * 本程序只经由 TaskServiceImpl 用到基地址；其余接口尚无调用者，未接入。
 */
@Service
public class AnalysisEngineServiceImpl implements IAnalysisEngineService {

    /**
     * Resolved from configuration when the bean is created. The placeholder has no default, so the
     * property must be present for the context to start.
     */
    @Value("${analysisEngine.url}")
    private String baseUrl;

    @Override
    public String getBaseUrl() {
        // Returned exactly as configured, with no trailing-slash handling, so callers that build
        // paths must join the pieces themselves.
        return baseUrl;
    }

    @Override
    public String getApplicationGUID() throws Exception {
        // Since the exception is unchecked, callers that catch only the declared Exception type
        // still see it; they just catch it as an Exception. The same applies to the methods below.
        throw notConnected();
    }

    @Override
    public String getProgressCallBackUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String getStatusCallbackUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String getDataExtractionUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String getDataExtractionByXzqUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String queryJobLogsByIds() throws Exception {
        throw notConnected();
    }

    @Override
    public String queryRegionGroupTreeUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String queryRegionByCode() throws Exception {
        throw notConnected();
    }

    @Override
    public String queryRegionByPCode() throws Exception {
        throw notConnected();
    }

    @Override
    public String queryAllRegionTreeByGroup() throws Exception {
        throw notConnected();
    }

    @Override
    public String getDataExactionDownLoadUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String getDjfxAndStatUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String getDjfxAndStatDetailUrl() throws Exception {
        throw notConnected();
    }

    @Override
    public String getDjfxStatCache() throws Exception {
        throw notConnected();
    }

    @Override
    public String getCustom() throws Exception {
        throw notConnected();
    }

    @Override
    public String getCustomStat() throws Exception {
        throw notConnected();
    }

    @Override
    public String getTableDetail() throws Exception {
        throw notConnected();
    }

    @Override
    public JSONObject getAnalysisEngineResultByType(Map<String,Object> config, JSONObject queryFilters, String type) throws Exception {
        throw notConnected();
    }

    @Override
    public boolean getOnlineStatisticsCache(JSONObject requestBody) throws Exception {
        throw notConnected();
    }

    /**
     * Declares only IllegalAccessException, but the unchecked UnsupportedOperationException still
     * escapes to the caller.
     */
    @Override
    public JSONObject doCustom(JSONObject requestBody) throws IllegalAccessException {
        throw notConnected();
    }

    @Override
    public JSONObject getTableDetail(String guid) throws Exception {
        throw notConnected();
    }

    @Override
    public JSONArray doCustomStat(JSONObject requestBody) throws IllegalAccessException {
        throw notConnected();
    }

    /**
     * Creates a new exception with one fixed message on each call and returns it rather than
     * throwing it, so each method writes the throw itself and the compiler accepts the missing
     * return value.
     */
    private UnsupportedOperationException notConnected() {
        return new UnsupportedOperationException("分析引擎的此接口未接入");
    }
}
