/*
 * Defines the kinds of subject that shared data can be accessed by. Each kind has a description, a
 * short code and a number, and three linear lookups search by constant name, by code or by number.
 * Each lookup returns NotSupport instead of null when nothing matches.
 */
package com.garralin.onemap4.share.enums;

/**
 * 共享数据访问类型
 *
 */
public enum AccessType {
    NotSupport("不支持","WZ",-1),
    USER("用户","YH",0),
    DEPARTMENT("部门","BM",1),
    APPLICATION("应用","YY",2);

    public String description;
    public String type;
    public Integer value;

    AccessType(String description, String type, Integer value) {
        this.description = description;
        this.type = type;
        this.value = value;
    }

    /**
     * Compares against the constant name, so "USER" matches but "user" or "YH" returns NotSupport.
     */
    public static AccessType getByEnumStr(String enumStr){
        for (AccessType accessTypeEnum : AccessType.values()) {
            if (accessTypeEnum.toString().equals(enumStr)) {
                return accessTypeEnum;
            }
        }
        return NotSupport;
    }

    public static AccessType getByType(String type){
        for(AccessType accessTypeEnum : AccessType.values()) {
            if (accessTypeEnum.type.equals(type)) {
                return accessTypeEnum;
            }
        }
        return NotSupport;
    }

    public static AccessType getByValue(int value){
        for(AccessType accessTypeEnum : AccessType.values()){
            if(accessTypeEnum.value == value){
                return accessTypeEnum;
            }
        }
        return NotSupport;
    }

}
