/*
 * Shared service types with codes 4, 5, 6, 8 and 9, plus NotSupport at -1. getEnumByValue finds a
 * constant by code, so declaration order does not matter.
 */
package com.garralin.onemap4.share.constant;

/**
 * 共享服务类型：4代表数据，5代表分析服务，6代表组件服务，8代表数据推送，9代表数据中心数据
 * （7 在 enums.ServiceType 中是云资源服务，故数据中心数据不取 7）
 */
public enum EnumServiceType {
    NotSupport("不支持", -1),
    Data("数据服务", 4),
    Analysis("分析服务", 5),
    Component("组件服务", 6),
    DataCenter("数据中心数据", 9),
    DataPush("数据推送", 8);

    public final String description;
    public final int value;

    EnumServiceType(String description, int value) {
        this.description = description;
        this.value = value;
    }

    /**
     * The parameter is a primitive int, so passing a null Integer throws NullPointerException
     * while unboxing.
     */
    public static EnumServiceType getEnumByValue(int value) {
        for (EnumServiceType typeEnum : EnumServiceType.values()) {
            if (typeEnum.value == value) {
                return typeEnum;
            }
        }
        // Any unknown code falls back to NotSupport; for example 7 yields NotSupport.
        return NotSupport;
    }
}
