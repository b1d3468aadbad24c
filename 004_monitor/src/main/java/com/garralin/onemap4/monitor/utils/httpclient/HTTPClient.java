package com.garralin.onemap4.monitor.utils.httpclient;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Contract for outbound HTTP calls. fetch works from the servlet request and response, while
 * fetchs takes a token, parameter string and timeout. close releases the connection and instance.
 */
public interface HTTPClient {
    /**
     * 根据服务地址 获取链接信息
     * @param serviceUrl
     * @param request
     * @param response
     *
     */
    Map<String,Object> fetch(String serviceUrl,HttpServletRequest request, HttpServletResponse response)throws IOException, URISyntaxException;

    /**
     *
     * @param serviceUrl 接口地址
     * @param token
     * @param parameterMap 入参
     */
    Map<String, Object> fetchs(String serviceUrl, String token, String parameterMap,Integer timeout) throws Exception;

     /**
     * 释放连接和实例。
     */
    void close();
}
