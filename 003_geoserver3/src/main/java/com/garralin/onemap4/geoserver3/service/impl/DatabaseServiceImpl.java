/*
 * Copies a platform data source into the analysis engine's database registry over HTTP.
 * addDatabase first asks the engine whether it uses a separate data source and returns true
 * without syncing when it does not. Otherwise it loads the source by key, starts from any engine
 * record with that key, fills in name, type codes and connection details parsed from the source
 * URL, and posts it to the engine. Every request sends the configured access key as an
 * access-token header, and engine error statuses are logged and rethrown as RuntimeException.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.onemap4.geoserver3.constant.CommonConstant;
import com.garralin.onemap4.geoserver3.dto.BaseResponseData;
import com.garralin.onemap4.geoserver3.dto.DatabaseDTO;
import com.garralin.onemap4.geoserver3.service.IDatabaseService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DatabaseServiceImpl implements IDatabaseService {

    /**
     * Path prefix added to the configured engine URL for the three database-manager endpoints
     * called here.
     */
    private String RequestMapping = "/rest/manage/dbManager";

    @Autowired
    private DataSourceService dataSourceService;

    @Autowired
    private IGeoserver3ConfigService geoserver3ConfigService;

    @Override
    public boolean addDatabase(String adf_dbKey) {
        // When the engine shares the platform's data source there is nothing to copy, so success
        // is returned before the source detail is loaded.
        if(!useSeparateDatasource()){
            System.out.println("分析引擎未使用独立数据源，无需同步adf数据源");
            return true;
        }
        DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(adf_dbKey);
        return addDatabase(dataSourceDTO);
    }

    /**
     * GETs the engine's flag; an empty body counts as true so syncing goes ahead, and a reply
     * without a Boolean Results field throws with the engine's Message.
     */
    private boolean useSeparateDatasource(){
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();
        String findUrl = url + RequestMapping + "/useSeparateDatasource";
        String responseStr = HttpRequest.get(findUrl)
                .header("access-token", accessKey)
                .execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return true;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        Boolean results = responseObj.getBoolean("Results");
        if (results == null) {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
        return results;
    }

    private boolean addDatabase(DataSourceDTO dataSourceDTO) {
        // Reusing the engine's existing record for this key keeps any of its fields not
        // overwritten below; a fresh DTO is used when the engine has none.
        DatabaseDTO toSavedDatabase = getDatabaseDTO(dataSourceDTO.getKey());
        if (toSavedDatabase == null) {
            toSavedDatabase = new DatabaseDTO();
        }
        // For example a platform source named pg is stored in the engine as 一张图_pg.
        toSavedDatabase.setName("一张图_" + dataSourceDTO.getName());
        toSavedDatabase.setKey(dataSourceDTO.getKey());
        toSavedDatabase.setDbtype(dataSourceDTO.getDataStoreType());
        // Platform type codes map to engine codes as 0 to 3, 1 to 22, 2 to 10, 3 or 4 to 20,
        // anything else to -1; a null platform type fails on the first equals with
        // NullPointerException.
        if (dataSourceDTO.getDataSourceType().equals(0)) {
            toSavedDatabase.setSdbtype(3);
        } else if (dataSourceDTO.getDataSourceType().equals(1)) {
            toSavedDatabase.setSdbtype(22);
        } else if (dataSourceDTO.getDataSourceType().equals(2)) {
            toSavedDatabase.setSdbtype(10);
        } else if (dataSourceDTO.getDataSourceType().equals(3) || dataSourceDTO.getDataSourceType().equals(4) ) {
            toSavedDatabase.setSdbtype(20);
        } else {
            toSavedDatabase.setSdbtype(-1);
        }
        DatabaseDTO.ConnectInfo connectInfo = new DatabaseDTO.ConnectInfo();
        String dbUrl = dataSourceDTO.getUrl();
        // The URL must have the form host:port/dbName, e.g. dbhost:5432/gis gives database gis, ip
        // dbhost, port 5432; a URL lacking the slash or colon throws
        // ArrayIndexOutOfBoundsException, and anything after a second slash is dropped.
        String[] dbUrlSplits = dbUrl.split("/");
        connectInfo.setDbName(dbUrlSplits[1]);
        String[] ipAndPort = dbUrlSplits[0].split(":");
        connectInfo.setIp(ipAndPort[0]);
        connectInfo.setPort(ipAndPort[1]);
        connectInfo.setUsername(dataSourceDTO.getUserName());
        connectInfo.setPassword(dataSourceDTO.getPassword());
        toSavedDatabase.setConnectInfo(connectInfo);
        return saveDatabase(toSavedDatabase);
    }

    /**
     * Returns null for an empty body or empty Results and the parsed record on success status; any
     * other status throws with the engine's Message, and the key goes into the query string
     * unencoded.
     */
    private DatabaseDTO getDatabaseDTO(String dbKey) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();
        String findUrl = url + RequestMapping + "/findDatabaseByKey?key=" + dbKey + "&hidePwd=false";
        String responseStr = HttpRequest.post(findUrl)
                .header("access-token", accessKey)
                .execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            return JSON.parseObject(resultStr, DatabaseDTO.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    private boolean saveDatabase(DatabaseDTO databaseDTO) {
        String url = geoserver3ConfigService.getUrl();
        String accessKey = geoserver3ConfigService.getAccessKey();
        String saveUrl = url + RequestMapping + "/saveDatabase";
        // The body is serialised with com.alibaba.fastjson while replies here are parsed with
        // fastjson2.
        String paramMapStr = com.alibaba.fastjson.JSON.toJSONString(databaseDTO);
        String resultStr = HttpRequest.post(saveUrl)
                .header("access-token", accessKey)
                .body(paramMapStr)
                .execute().body();
        // Only an empty reply yields false; a non-success status throws, so callers see
        // engine-side failures as exceptions.
        if (StringUtils.isEmpty(resultStr)) {
            return false;
        }
        BaseResponseData responseData = JSON.parseObject(resultStr, BaseResponseData.class);
        if (responseData.get("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            return true;
        } else {
            log.error((String)responseData.get("Message"));
            throw new RuntimeException((String)responseData.get("Message"));
        }
    }
}
