/*
 * Builds status-tagged response maps. Each instance starts with StatusCode 200 and Message
 * success, and the static error and ok factories add keys or overwrite these defaults. put returns
 * the map itself so calls can chain.
 */
package com.garralin.onemap4.geoserver3.dto;

import com.garralin.onemap4.geoserver3.constant.CommonConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回数据 
 */
public class BaseResponseData extends HashMap<String, Object> {

	/**
	 * These defaults make a bare instance a success response, so each factory only sets what
	 * differs.
	 */
	public BaseResponseData() {
		put(CommonConstant.STATUSCODE, CommonConstant.STATUS_SUCCESS);
		put(CommonConstant.MESSAGE, "success");
	}
	
	public static BaseResponseData error(String msg) {
		return error(CommonConstant.STATUS_FAIL, msg);
	}
	
	public static BaseResponseData error(int code, String msg) {
		BaseResponseData r = new BaseResponseData();
		r.put(CommonConstant.STATUSCODE, code);
		r.put(CommonConstant.MESSAGE, msg);
		return r;
	}

	//任务失败
	public static BaseResponseData error(String uniquetaskid, String analysisid){
		return error(CommonConstant.STATUS_FAIL, "未知异常", uniquetaskid, analysisid);
	}
	public static BaseResponseData error(String msg,String uniquetaskid, String analysisid){
		return error(CommonConstant.STATUS_FAIL, msg, uniquetaskid, analysisid);
	}
	/**
	 * A task failure also carries both IDs; for example, error("timeout", "t1", "a1") gives
	 * StatusCode 500, Message timeout, UniqueTaskID t1 and AnalysisID a1.
	 */
	public static BaseResponseData error(int code, String msg,String uniquetaskid, String analysisid){
		BaseResponseData r = new BaseResponseData();
		r.put(CommonConstant.STATUSCODE, code);
		r.put(CommonConstant.MESSAGE, msg);
		r.put(CommonConstant.UniqueTaskID, uniquetaskid);
		r.put(CommonConstant.ANALYSISID, analysisid);
		return r;
	}

	//任务创建成功
	public static BaseResponseData ok(String uniquetaskid, String analysisid) {
		BaseResponseData r = new BaseResponseData();
		r.put(CommonConstant.UniqueTaskID, uniquetaskid);
		r.put(CommonConstant.ANALYSISID, analysisid);
		return r;
	}

	public static BaseResponseData ok(Map<String, Object> map) {
		BaseResponseData r = new BaseResponseData();
		// Entries in map keyed StatusCode or Message replace the success defaults.
		r.putAll(map);
		return r;
	}

	public static BaseResponseData ok() {
		return new BaseResponseData();
	}

	/**
	 * Returns this instead of the previous value, so ok().put("data", list) chains.
	 */
	@Override
	public BaseResponseData put(String key, Object value) {
		super.put(key, value);
		return this;
	}

}
