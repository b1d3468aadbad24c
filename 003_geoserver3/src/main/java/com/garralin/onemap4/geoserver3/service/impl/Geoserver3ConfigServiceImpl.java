/*
 * Reads the remote engine's settings (base url, application guid, access key, save-record flag,
 * version) from the DIC_GEOSERVER3 dictionary. Each getter looks its value up through DictService
 * on every call. check() combines the url and guid lookups with a ping of the engine, so callers
 * can fail early before sending real requests.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap4.base.service.impl.DictService;
import com.garralin.onemap4.geoserver3.dto.BaseResponseData;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;

import java.util.Arrays;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class Geoserver3ConfigServiceImpl implements IGeoserver3ConfigService {
    /**
     * Dictionary code under which all the keys below are looked up.
     */
    private final String geoserver3DicKey = "DIC_GEOSERVER3";
    private final String urlKey = "url";
    private final String applicationGuidKey = "applicationGuid";
    private final String saveRecordKey = "saveRecord";
    private final String accessKeyKey = "access_key";
    private final String versionKey = "version";


    @Resource
    private DictService dictService;

    @Override
    public String getUrl() {
        // Passes null as the third argument, unlike the access key, flag and version lookups, so
        // an empty url has to be caught by check().
        return dictService.getDictValue(geoserver3DicKey, urlKey, null);
    }

    @Override
    public String getApplicationGuid() {
        return dictService.getDictValue(geoserver3DicKey, applicationGuidKey, null);
    }

    @Override
    public String getAccessKey() {
        return dictService.getDictValue(geoserver3DicKey, accessKeyKey, "ACCESS_KEY_PLACEHOLDER");
    }

    /**
     * Treats the entry as a flag: "true", "TRUE" or "1" give true, while "yes", "0" or anything
     * else give false. The string "false" is passed as the third argument.
     */
    @Override
    public boolean saveRecord() {
        String value = dictService.getDictValue(geoserver3DicKey, saveRecordKey, "false");
        String[] trueValues={"true","1"};
        return Arrays.stream(trueValues).anyMatch(item -> item.equalsIgnoreCase(value));
    }

    @Override
    public String getVersion() {
        return dictService.getDictValue(geoserver3DicKey, versionKey, "3.0");
    }

    /**
     * Throws a RuntimeException naming the dictionary when the url or application guid is empty.
     * Only then does it ping B + "/rest/ping".
     */
    @Override
    public void check(){
        String url=getUrl();
        if(StringUtils.isEmpty(url)){
            throw new RuntimeException("应用支撑服务引擎的地址配置为空，请检查字典："+geoserver3DicKey);
        }
        if(StringUtils.isEmpty(getApplicationGuid())){
            throw new RuntimeException("应用支撑服务引擎的应用ID配置为空，请检查字典："+geoserver3DicKey);
        }
        String pingUrl=url+"/rest/ping";
        String resultStr;
        try{
            // An exception from the request or from parsing the reply as BaseResponseData is
            // rethrown together with the ping address. The parsed reply is not examined, so the
            // check passes whenever the request and the parse complete.
            resultStr= HttpRequest.get(pingUrl).execute().body();
            BaseResponseData data= JSON.parseObject(resultStr,BaseResponseData.class);
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException("应用支撑服务引擎【"+pingUrl+"】连接异常："+e.getMessage());
        }
    }
}
