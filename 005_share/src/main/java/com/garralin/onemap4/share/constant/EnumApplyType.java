/*
 * Kinds of service application, each pairing a display description with an integer code: HTTP is
 * 0, Data is 1.
 */
package com.garralin.onemap4.share.constant;

/**
 * 服务申请项：0 服务调用(HTTP代理访问)，1 数据提取下载
 */
public enum EnumApplyType {
    HTTP("服务调用", 0),
    Data("数据提取", 1);

    public final String description;
    public final int value;

    EnumApplyType(String description, int value) {
        this.description = description;
        this.value = value;
    }
}
