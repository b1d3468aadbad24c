/*
 * Distinguishes catalog nodes (value 1) from model nodes (value 2), each with a display name.
 */
package com.garralin.onemap4.biz.zxfx.enums;

public enum CatalogTypeEnum {

    CATALOG(1,"目录"),
    MODEL(2,"模型");

    public int value;
    public String name;
    CatalogTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
