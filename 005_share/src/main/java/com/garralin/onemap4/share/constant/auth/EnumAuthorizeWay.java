/*
 * Enumerates the two authorize ways, each with a display description, a type label and an int code
 * that getEnumByValue maps back to its constant.
 */
package com.garralin.onemap4.share.constant.auth;

public enum EnumAuthorizeWay {
    Active("主动", "主动", 0),
    Passive("被动", "被动", 1);

    public String description;
    public String type;
    public int value;

    private EnumAuthorizeWay(String description, String type, int value) {
        this.description = description;
        this.type = type;
        this.value = value;
    }

    public static EnumAuthorizeWay getEnumByValue(int value) {
        for (EnumAuthorizeWay typeIdEnum : EnumAuthorizeWay.values()) {
            if (typeIdEnum.value == value) {
                return typeIdEnum;
            }
        }
        // Unknown codes fall back to Active rather than null, so 5 yields Active.
        return Active;
    }
}
