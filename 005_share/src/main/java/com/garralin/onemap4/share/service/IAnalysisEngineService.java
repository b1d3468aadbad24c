/*
 * Declares access to an analysis engine. A group of no-argument getters each return a URL or
 * identifier string. The remaining methods send JSON request bodies, config maps or a guid and
 * return fastjson objects or arrays. Almost every method declares a checked exception, so callers
 * handle failure even for a plain URL lookup.
 */
package com.garralin.onemap4.share.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IAnalysisEngineService {
    String getApplicationGUID() throws Exception;

    String getProgressCallBackUrl() throws Exception;
    String getStatusCallbackUrl() throws Exception;
    String getDataExtractionUrl() throws Exception;
    String getDataExtractionByXzqUrl() throws Exception;
    String queryJobLogsByIds() throws Exception;

    String queryRegionGroupTreeUrl() throws Exception;

    String queryRegionByCode() throws Exception;

    String queryRegionByPCode() throws Exception;

    String queryAllRegionTreeByGroup() throws Exception;

    String getDataExactionDownLoadUrl() throws Exception;
    String getDjfxAndStatUrl() throws Exception;
    String getDjfxAndStatDetailUrl() throws Exception;

    /** 获取登记分析统计缓存结果 */
    String getDjfxStatCache() throws Exception;

    /** 获取自定义旬报url */
    String getCustom() throws Exception;

    /** 获取自定义统计项目url */
    String getCustomStat() throws Exception;
    /** 获取自定义缓存表格详情 */
    String getTableDetail() throws Exception;

    String getBaseUrl() throws Exception;

    /**
     * Combines a config map, a JSON filter object and a type string into one JSONObject result.
     */
    JSONObject getAnalysisEngineResultByType(Map<String,Object> config, JSONObject queryFilters, String type) throws Exception;


    /**
     * Returns only a boolean rather than a JSON result.
     */
    boolean getOnlineStatisticsCache(JSONObject requestBody) throws Exception;


    /**
     * Declares IllegalAccessException instead of Exception, like doCustomStat below.
     */
    JSONObject doCustom(JSONObject requestBody) throws IllegalAccessException;

    /**
     * This overload takes a guid and returns JSON, while the no-argument getTableDetail returns a
     * string.
     */
    JSONObject getTableDetail(String guid) throws Exception;

    /**
     * Returns a JSONArray where doCustom returns a JSONObject.
     */
    JSONArray doCustomStat(JSONObject requestBody) throws IllegalAccessException;
}
