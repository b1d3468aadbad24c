/*
 * Serves UIS settings from sso.* Spring properties injected at startup, each with a fallback used
 * when the property is absent.
 */
package com.garralin.onemap4.base.service.impl;

import com.garralin.adf.dms.config.service.DictionaryService;
import com.garralin.onemap4.base.service.IUISConfigService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class UISConfigServiceImpl implements IUISConfigService {

    private final String uisDicKey = "DIC_OAUTH";
    private final String enableKey = "enable";
    private final String uisUrlKey = "uisurl";

    private final String appkeyKey = "appkey";

    private final String appsecretKey = "appsecret";

    private final String timeoutKey = "timeout";

    private final String uisVersion = "uis.version";

    /**
     * Defaults to true, so UIS counts as enabled unless sso.enabled is set to false.
     */
    @Value("${sso.enabled:true}")
    private Boolean enabled;

    /**
     * Defaults to 1.0. TokenServiceImpl only tells the exact string 2.0 apart from every other
     * value, so any other value is parsed as the array-style reply.
     */
    @Value("${sso.version:1.0}")
    private String version;

    /**
     * Empty by default. UISRestAPIServiceImpl appends API paths that start with a slash directly
     * onto this value, so it must be the base URL without a trailing slash.
     */
    @Value("${sso.url:}")
    private String uisURL;

    @Value("${sso.appkey:YOUR_APP_KEY}")
    private String appKey;

    @Value("${sso.appsecret:YOUR_APP_SECRET}")
    private String appSecret;

    @Value("${sso.timeout:7200}")
    private Integer timeout;

    @Resource
    private DictionaryService dictionaryService;

    @Override
    public boolean isUISEnable() {
        // Unboxes the Boolean, which the property default keeps non-null.
        return enabled;
    }

    /*
    获取UIS URL
     */
    @Override
    public String getUISURL() {
        return  uisURL;
    }


    @Override
    public String getAppkey() {
        return  appKey;
    }

    @Override
    public String getAppsecret() {
        return  appSecret;
    }

    @Override
    public Integer getTimeout() {
        return  timeout;
    }

    @Override
    public String getVersion() {
        return  version;
    }

    private String getDictValue(String name,String defaultValue) {
        return null;
    }
}
