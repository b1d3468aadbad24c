/*
 * Lists four task states with numbers 0 to 3 and looks them up by number or by type string. Unlike
 * the other enums here, unmatched input falls back to Init rather than to a dedicated unsupported
 * constant.
 */
package com.garralin.onemap4.share.enums;

import java.util.Objects;

public enum EnumTaskStatus {

    Init("Init","Init",0),
    Running("Running","Running",1),
    Succeed("Succeed","Succeed",2),
    Failed("Failed","Failed",3);

    public final String description;
    public final String type;
    public final Integer value;

    EnumTaskStatus(String description, String type, Integer value) {
        this.description = description;
        this.type = type;
        this.value = value;
    }

    /**
     * Objects.equals accepts a null argument without error, so null and an unknown number such as
     * 7 both yield Init.
     */
    public static EnumTaskStatus getEnumByValue(Integer value) {
        for (EnumTaskStatus typeIdEnum : EnumTaskStatus.values()) {
            if (Objects.equals(typeIdEnum.value,value)) {
                return typeIdEnum;
            }
        }
        return EnumTaskStatus.Init;
    }

    /**
     * Matching is case-sensitive, so "succeed" yields Init.
     */
    public static EnumTaskStatus getEnumByType(String type) {
        for (EnumTaskStatus typeIdEnum : EnumTaskStatus.values()) {
            if (typeIdEnum.type.equals(type)) {
                return typeIdEnum;
            }
        }
        return EnumTaskStatus.Init;
    }
}
