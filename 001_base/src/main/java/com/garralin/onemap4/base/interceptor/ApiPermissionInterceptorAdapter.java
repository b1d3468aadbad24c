/*
 * Spring MVC interceptor that gates each request. It first requires the core, MIS, GIS and
 * information-platform licence modules. If unified authentication is enabled, it then requires an
 * access token header. A token already present as a Redis key passes at once; any other token is
 * checked with the auth server, and a valid one is cached. Rejections return false and write a
 * JSON body with HTTP 200, so clients must read the body's status.
 */
package com.garralin.onemap4.base.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.adf.gis.basic.LicChecker;
import com.garralin.onemap4.base.constants.LicenseCodeConstants;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.service.IUISConfigService;
import com.garralin.sso.client.rpc.Result;
import com.garralin.sso.client.rpc.RpcAccessToken;
import com.garralin.sso.client.util.Oauth2Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

@Data
public class ApiPermissionInterceptorAdapter extends HandlerInterceptorAdapter{

    Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Validated tokens are stored here as keys, and preHandle treats a key's presence as proof
     * that the token is valid.
     */
    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    IUISConfigService uisConfigService;  //统一认证服务接口

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception{

        //系统授权检查
        try {
            // The checks run in order, and the first that throws skips the rest and rejects the
            // request.
            LicChecker.check(LicChecker.EnumModule.modCore.value);
            LicChecker.check(LicChecker.EnumModule.modMIS.value);
            LicChecker.check(LicChecker.EnumModule.modGIS.value);
            LicChecker.check(LicenseCodeConstants.LICENSE_XXPT);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("系统未授权,服务不可用");
            markInValidResponse(response);
            return false;
        }

        //跳过鉴权token校验
        boolean ssoEnable = uisConfigService.isUISEnable();
        // With SSO off, only the licence checks apply and any request continues without a token.
        if (!ssoEnable) {
            System.out.println("未启用单点登录，无需校验access_token****************************************");
            return super.preHandle(request, response, handler);
        }

        //校验access_token：缓存中没有的token向统一认证服务查询，无效则拒绝
        String accessToken = queryAccessTokenInHeader(request);
        // Both header spellings were empty, so the request is answered with a no-login response
        // instead of being queried.
        if (StringUtils.isEmpty(accessToken)) {
            markLoginResponse(response);
            return false;
        }
        // hasKey returns a Boolean that may be null, and Boolean.TRUE.equals treats null as a
        // cache miss. On a miss the server is queried, and a success caches the token so the next
        // request skips the remote call.
        if (!Boolean.TRUE.equals(redisTemplate.hasKey(accessToken))) {
            Result<RpcAccessToken> result = queryAccessToken(accessToken, request);
            // A null result and an unsuccessful one both count as an invalid token.
            if (result == null || !result.isSuccess()) {
                markLoginResponse(response);
                return false;
            }
        }
        return super.preHandle(request, response, handler);
    }

    /**
     * These overrides are empty, so nothing runs after completion or when async handling starts.
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {

    }

    @Override
    public void afterConcurrentHandlingStarted(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

    }

    /**
     * Writes a BaseResponse marked no-login with the expired-token message. Cache-Control keeps
     * intermediaries from reusing the rejection.
     */
    private void markLoginResponse(HttpServletResponse response) throws IOException {
        response.setStatus(HttpStatus.OK.value());
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache, must-revalidate");

        BaseResponse baseResopnse = new BaseResponse();
        baseResopnse.markNoLogin();
        baseResopnse.setMessage("无效token或token已过期");
        // WriteNullStringAsEmpty serializes null String fields as "" rather than null.
        String jsonResult = JSON.toJSONString(baseResopnse, SerializerFeature.WriteNullStringAsEmpty);
        response.getWriter().write(jsonResult);
    }

    /**
     * Has the same shape as markLoginResponse, but the body is marked as a failure and carries the
     * licence message.
     */
    private void markInValidResponse(HttpServletResponse response) throws IOException {
        response.setStatus(HttpStatus.OK.value());
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache, must-revalidate");

        BaseResponse baseResopnse = new BaseResponse();
        baseResopnse.markFailure();
        baseResopnse.setMessage("系统未授权，服务不可用");
        String jsonResult = JSON.toJSONString(baseResopnse, SerializerFeature.WriteNullStringAsEmpty);
        response.getWriter().write(jsonResult);
    }

    /**
     * 查询登录用户信息
     * @param accessToken
     * @param request
     * @return
     */
    private Result<RpcAccessToken> queryAccessToken(String accessToken, HttpServletRequest request) {
        String serverUrl = uisConfigService.getUISURL();
        // Asks the auth server at the configured URL about the token. On success it caches the
        // user, then returns the result unchanged so preHandle decides.
        Result<RpcAccessToken> result = Oauth2Utils.queryAccessToken(serverUrl, accessToken);
        if(result != null && result.isSuccess()){
            //用户信息缓存到redis中
            setUserCacheByRpcToken(result.getData());
        }
        return result;
    }

    /**
     * 刷新access_token
     * @param refreshToken
     * @return
     */
    private boolean refreshToken(String refreshToken) {
        String serverUrl = uisConfigService.getUISURL();
        String appId = uisConfigService.getAppkey();
        // Exchanges the refresh token using the app key. On failure it logs the server message and
        // returns false; on success it caches the new token's user.
        Result<RpcAccessToken> result = Oauth2Utils.refreshToken(serverUrl, appId, refreshToken);
        if(!result.isSuccess()){
            logger.error("refreshToken has error, message:{}", result.getMessage());
            return false;
        }
        //用户信息缓存到redis中
        setUserCacheByRpcToken(result.getData());
        return true;
    }

    /**
     * 有效token写入缓存
     * @param rpcAccessToken
     */
    private void setUserCacheByRpcToken(RpcAccessToken rpcAccessToken){
        String token = rpcAccessToken.getAccessToken();
        String userId = rpcAccessToken.getUser().getId();
        String userName = rpcAccessToken.getUser().getUserName();
        setUserCache(token, userId, userName);
    }

    /**
     * 设置用户信息到缓存中
     * @param token
     * @param userId
     * @param userName
     */
    private void setUserCache(String token, String userId, String userName){
        // The "token:" prefix keeps this entry separate from the bare-token key that preHandle
        // checks.
        String key = "token:" + token;
        int ssoTimeout = uisConfigService.getTimeout();
        long currentTime = System.currentTimeMillis();
        // The 1000L forces long arithmetic. Example: a 1800 s timeout at 1,000,000 ms gives
        // 1,000,000 + 1,800,000 = 2,800,000 ms.
        long expireTime = currentTime + ssoTimeout * 1000L;

        // An empty userId caches nothing, so every request with this token queries the server
        // again.
        if (!StringUtils.isEmpty(userId)) {
            // The value reads userId;userName;;expireTime with an empty third field, e.g.
            // "u1;admin;;2800000".
            String expireInfo = userId + ";" + userName + ";" + ";" + expireTime;
            // Both entries share the same TTL, so they expire together after ssoTimeout seconds.
            redisTemplate.opsForValue().set(token, userId, ssoTimeout, TimeUnit.SECONDS);
            redisTemplate.opsForValue().set(key, expireInfo, ssoTimeout, TimeUnit.SECONDS);
        }
    }

    /**
     * 从请求头中获取access_token
     * @param request
     * @return
     */
    private String queryAccessTokenInHeader(HttpServletRequest request) {
        // The underscore spelling is tried first, and the hyphenated one is used only if it is
        // null or empty.
        String token = request.getHeader("access_token");
        if (StringUtils.isEmpty(token)) {
            token = request.getHeader("access-token");
        }
        return token;
    }
}
