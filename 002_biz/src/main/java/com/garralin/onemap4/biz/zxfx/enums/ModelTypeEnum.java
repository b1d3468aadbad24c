/*
 * Lists two analysis engine kinds, each with a numeric value, a lowercase name and a description.
 */
package com.garralin.onemap4.biz.zxfx.enums;

public enum ModelTypeEnum {
    ATLAS(1,"atlas","大数据分析引擎"),
    GEOSERVER(2,"geoserver","应用支持分析引擎");

    ModelTypeEnum(int value, String name, String desc) {
        this.value = value;
        this.name = name;
        this.desc = desc;
    }

    public int value;
    public String  name;
    public String desc;
}
