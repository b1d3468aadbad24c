/*
 * Supplies engine URL, application id, access key, record flag and version, plus a check.
 */
package com.garralin.onemap4.geoserver3.service;

public interface IGeoserver3ConfigService {
    String getUrl();

    String getApplicationGuid();

    String getAccessKey();

    boolean saveRecord();

    String getVersion();

    /**
     * 配置检查
     */
    void check();
}
