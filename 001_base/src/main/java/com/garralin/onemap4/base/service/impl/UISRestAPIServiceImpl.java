/*
 * Calls UIS REST endpoints: each public method builds a small JSON body holding the token and
 * hands it to postUISApi. postUISApi signs each request by building a query string of app key,
 * timestamp and token, then AES-ECB-encrypting that whole URL with Md5Utils.getMD5Str16 of the app
 * secret as the key. It appends the result as sign and merges appkey, timestamp and sign into the
 * body. It then POSTs the body as UTF-8 JSON, with the token also in an access_token header, and
 * returns the parsed reply without any status check.
 */
package com.garralin.onemap4.base.service.impl;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.base.service.IUISConfigService;
import com.garralin.onemap4.base.service.IUISRestAPIService;
import com.garralin.onemap4.base.support.AESECB;
import com.garralin.onemap4.base.utils.Md5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("uisRestAPIServiceImpl")
public class UISRestAPIServiceImpl implements IUISRestAPIService {

    @Autowired
    IUISConfigService uisConfigService;

    /**--------------------------------------***/
    /*****             Account              *****/
    /**--------------------------------------***/
    @Override
    public JSONObject getUserInfo(String token) throws Exception {
        String api = "/rest/user/getUserInfo";
        JSONObject postParam = new JSONObject();
        postParam.put("token", token);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject getUserById(String token,String userId) throws Exception {
        // Uses the same endpoint as getUserInfo and differs only by the extra userId field.
        String api = "/rest/user/getUserInfo";
        JSONObject postParam = new JSONObject();
        postParam.put("token", token);
        postParam.put("userId", userId);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject getSimpleUserInfo(String token,String username) throws Exception {
        String api = "/rest/user/getSimpleUserInfo";
        JSONObject postParam = new JSONObject();
        postParam.put("token", token);
        postParam.put("username", username);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject getUserList(String token) throws Exception {
        String api = "/rest/user/getUserList";
        JSONObject postParam = new JSONObject();
        postParam.put("token", token);
        postParam.put("pageIndex", 1);
        // Asks for one page of Integer.MAX_VALUE entries so that all users come back in a single
        // call.
        postParam.put("pageSize", Integer.MAX_VALUE);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject getOrgTree(String pid, String recursive,String token) throws Exception {
        String api = "/rest/org/getOrgTree";
        JSONObject postParam = new JSONObject();
        postParam.put("pid",pid);
        postParam.put("recursive",recursive);
        postParam.put("token", token);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject getOrgInfo(String id, String recursive,String username,String token) throws Exception {
        String api = "/rest/org/getOrgInfo";
        JSONObject postParam = new JSONObject();
        postParam.put("id",id);
        postParam.put("recursive",recursive);
        postParam.put("token", token);
        postParam.put("username", username);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject modifyUserPwd(String username,String id,String password,String token) throws Exception {
        String api = "/rest/user/modify";
        JSONObject postParam = new JSONObject();
        JSONObject userJson = new JSONObject();
        userJson.put("id", id);
        userJson.put("username", username);
        userJson.put("password", password);
        postParam.put("user", userJson);
        postParam.put("token", token);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject getRoleTree(String token,String filterParam) throws Exception {
        String api = "/rest/role/queryTree";
        JSONObject postParam = new JSONObject();
        postParam.put("filterParam", filterParam);
        postParam.put("token", token);
        return postUISApi(api, postParam, token);
    }

    @Override
    public JSONObject getPermission(String token,String roleIds) throws Exception {
        String api = "/rest/role/permissions";
        JSONObject postParam = new JSONObject();
        postParam.put("roleIds", roleIds);
        postParam.put("token",token);
        return postUISApi(api, postParam,token);
    }

    private JSONObject postUISApi(String api, JSONObject postParam, String token) throws Exception {
        String url = uisConfigService.getUISURL() + api;
        String appkey = uisConfigService.getAppkey();
        String appsecret = uisConfigService.getAppsecret();
        // Local time as yyyyMMddHHmmss, 14 digits; the same string goes in both the URL and the
        // body, so both carry the value that was signed.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        //计算加密url
        url = String.format("%s?appkey=%s&timestamp=%s&token=%s", url, appkey, timestamp, token);
        //appsecret需要取MD5加密后的前16位作为加密key
        String appsecretMd5 = Md5Utils.getMD5Str16(appsecret, "utf-8");
        // The signed text is the whole URL including host, path and query, so any change to the
        // base URL, the parameter order or the token changes the sign.
        String sign = null;
        try {
            //使用appsecretMd5加密url
            sign = AESECB.encrypt(appsecretMd5, url);
        } catch (Exception exception) {
            // Rewraps encryption failures keeping only the message, so the original exception type
            // and stack trace are lost.
            throw new Exception(exception.getMessage());
        }
        // sign is appended after encryption, so it is not part of the text it signs.
        url = String.format("%s&sign=%s", url, sign);

        // The signing fields go in first, so a postParam key with the same name (appkey, timestamp
        // or sign) would overwrite them.
        JSONObject realPostParam = new JSONObject();
        realPostParam.put("appkey",appkey);
        realPostParam.put("timestamp", timestamp);
        realPostParam.put("sign", sign);
        // A null postParam sends only the signing fields.
        if(postParam != null) {
            Set<String> keys = postParam.keySet();
            for (String key : keys) {
                realPostParam.put(key, postParam.get(key));
            }
        }
        // Blocking call: any HTTP status is accepted, and the body text goes straight to
        // JSONObject.parseObject.
        String result = HttpRequest.post(url)
                .header("access_token",token)
                .body(realPostParam.toJSONString())
                .contentType("application/json")
                .charset(CharsetUtil.CHARSET_UTF_8)
                .execute().body();
        return JSONObject.parseObject(result);
    }
}
