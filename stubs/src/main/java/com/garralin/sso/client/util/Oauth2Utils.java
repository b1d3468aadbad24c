/*
 * STAND-IN for the maker's sign-in client class com.garralin.sso.client.util.Oauth2Utils. The
 * maker's OAuth2 sign-in server is not rebuilt here: every call answers that it is not available.
 */
package com.garralin.sso.client.util;

import com.garralin.sso.client.rpc.Result;
import com.garralin.sso.client.rpc.RpcAccessToken;

public class Oauth2Utils {

    private static final String NOT_AVAILABLE = "sign-in server stand-in: OAuth2 is not available";

    public static Result<RpcAccessToken> queryAccessToken(String serverUrl, String accessToken) {
        return new Result<>(false, NOT_AVAILABLE, null);
    }

    public static Result<RpcAccessToken> refreshToken(String serverUrl, String appId, String refreshToken) {
        return new Result<>(false, NOT_AVAILABLE, null);
    }
}
