/*
 * STAND-IN for the maker's sign-in client class com.garralin.sso.client.rpc.RpcAccessToken: the
 * members ApiPermissionInterceptorAdapter calls.
 */
package com.garralin.sso.client.rpc;

public class RpcAccessToken {

    private final String accessToken;

    private final RpcUser user;

    public RpcAccessToken(String accessToken, RpcUser user) {
        this.accessToken = accessToken;
        this.user = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public RpcUser getUser() {
        return user;
    }

    public static class RpcUser {

        private final String id;

        private final String userName;

        public RpcUser(String id, String userName) {
            this.id = id;
            this.userName = userName;
        }

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }
    }
}
