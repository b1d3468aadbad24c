package com.garralin.onemap4.base.constants;

/**
 * @Description 统一返回结果码
 * @ClassName StatusConstants
 */
public class StatusConstants {
    /**
     * Result codes carried in response bodies, separate from the HTTP status.
     */
    public final static int SUCCESS = 200;      // 成功

    public final static int FAILURE = 1000;         // 失败

    public final static int NOLOGIN = 1001;         //未登录

    public final static int NOPERMISSION = 1002; // 无权限

}
