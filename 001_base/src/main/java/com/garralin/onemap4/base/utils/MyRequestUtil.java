/*
 * Reads an access token from the headers of an HTTP request.
 */
package com.garralin.onemap4.base.utils;

import cn.hutool.core.util.StrUtil;

import javax.servlet.http.HttpServletRequest;

public class MyRequestUtil {

    /**
     * 获取access—token
     */
    public static String queryAccessTokenInHeader(HttpServletRequest request) {
        String token = request.getHeader("access_token");
        // Falls back to the hyphenated header when the underscore form is blank, so the result may
        // still be null.
        if (StrUtil.isBlank(token)) {
            token = request.getHeader("access-token");
        }
        return token;
    }
}
