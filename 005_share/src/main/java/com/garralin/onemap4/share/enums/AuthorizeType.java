/*
 * Defines how access was granted, either active authorization (ZD, 0) or user application (SQ, 1).
 * NotSupport is the fallback that each of the three lookups returns when no constant matches.
 */
package com.garralin.onemap4.share.enums;

/**
 * 申请类型
 *
 */
public enum AuthorizeType {
    //用户申请/主动授权/不支持
    NotSupport("不支持","WZ",-1),
    ZD("主动授权","ZD",0),
    SQ("用户申请","SQ",1);

    public String description;
    public String type;
    public int value;

    AuthorizeType(String description, String type, int value) {
        this.description = description;
        this.type = type;
        this.value = value;
    }

    public static AuthorizeType getByEnumStr(String enumStr){
        for (AuthorizeType authorizeTypeEnum : AuthorizeType.values()) {
            if (authorizeTypeEnum.toString().equals(enumStr)) {
                return authorizeTypeEnum;
            }
        }
        return NotSupport;
    }

    /**
     * A null or unknown code returns NotSupport, and "WZ" also yields NotSupport because that is
     * its own code.
     */
    public static AuthorizeType getByType(String type){
        for(AuthorizeType authorizeTypeEnum : AuthorizeType.values()) {
            if (authorizeTypeEnum.type.equals(type)) {
                return authorizeTypeEnum;
            }
        }
        return NotSupport;
    }

    /**
     * Because NotSupport is declared first, getByValue(-1) finds it directly, and any value other
     * than 0 or 1 also ends at NotSupport.
     */
    public static AuthorizeType getByValue(int value){
        for(AuthorizeType authorizeTypeEnum : AuthorizeType.values()){
            if(authorizeTypeEnum.value == value){
                return authorizeTypeEnum;
            }
        }
        return NotSupport;
    }
}
