/*
 * Catalogs parameter input kinds, each with a type string, a description and a numeric value.
 * Values run from 1 to 8 for plain inputs and from 100 to 109 for layer, field and filter inputs,
 * with -1 for Unknown. Three linear lookups find a constant by value, by type or by description,
 * and each returns Unknown when nothing matches.
 */
package com.garralin.onemap4.biz.zxfx.enums;

public enum ModelParamTypeEnum {

    Unknown("Unknown","未知类型",-1),
    String("String","字符串型",1),
    Int("Int","整型",2),
    Numeric("Number","数值型",3),
    Date("Date","日期型",4),
    Datetime("Datetime","时间型",5),
    Boolean("Boolean","布尔型",6),
    Combo("Combo","下拉单选型",7),
    Check("Check","下拉复选型",8),
    SDatebase("SDatebase","数据库（数据资源）",100),
    Node("Node","图层输入（资源目录）",101),
    ComboYearNode("ComboYearNode","图层输入（年份下拉）",102),
    SpatialRange("SpatialRange","图层输入（外部范围）",103),
    Field("Field","字段单选",104),
    Fields("Fields","字段多选",105),
    WhereClause("WhereClause","过滤条件",106),
    /**
     * The type string is "OutputLayer", not the constant name, so a lookup by type must use that
     * string.
     */
    Output_LayerTable("OutputLayer","输出图层",107),
    StatField("StatField","统计字段",108),
    GroupField("GroupField","分组字段",109)

    ;
    ModelParamTypeEnum(String type, String description, int value) {
        this.description = description;
        this.type = type;
        this.value = value;
    }

    public String description;
    public String  type;
    public int value;


    /**
     * Values are unique, so at most one constant can match, e.g. 104 gives Field and 50 gives
     * Unknown.
     */
    public static ModelParamTypeEnum getEnumByValue(int id){
        for (ModelParamTypeEnum modelParamTypeEnum : ModelParamTypeEnum.values()) {
            if (modelParamTypeEnum.value==id){
                return modelParamTypeEnum;
            }
        }

        return Unknown;
    }

    /**
     * The comparison is case-sensitive, and Numeric is found by "Number", not "Numeric". A null
     * type never matches and yields Unknown.
     */
    public static ModelParamTypeEnum getEnumByType(String type){
        for (ModelParamTypeEnum modelParamTypeEnum : ModelParamTypeEnum.values()) {
            if (modelParamTypeEnum.type.equals(type)){
                return modelParamTypeEnum;
            }
        }

        return Unknown;
    }

    /**
     * Compares the Chinese description exactly, so null or unlisted text yields Unknown.
     */
    public static ModelParamTypeEnum getEnumByDescription(String description){
        for (ModelParamTypeEnum typeIdEnum : ModelParamTypeEnum.values()) {
            if (typeIdEnum.description.equals(description)){
                return typeIdEnum;
            }
        }

        return Unknown;
    }
}
