/*
 * Exposes UIS settings: enable flag, base URL, app key and secret, timeout and version.
 */
package com.garralin.onemap4.base.service;

public interface IUISConfigService {

    public boolean isUISEnable();

    public String getUISURL();

    public String getAppkey();

    public String getAppsecret();

    public Integer getTimeout();

    public String getVersion();
}
