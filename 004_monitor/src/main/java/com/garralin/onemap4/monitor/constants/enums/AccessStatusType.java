/*
 * Status flag of an access record with its display text: value 0 marks a normal call and 1 a
 * failed one.
 */
package com.garralin.onemap4.monitor.constants.enums;

/**
 * 访问状态：访问记录的 exception 标记（0 正常，1 异常）
 *
 */
public enum AccessStatusType {
    SUCCESS("正常", 0),
    EXCEPTION("异常", 1);

    public String description;
    public Integer value;

    AccessStatusType(String description, Integer value) {
        this.description = description;
        this.value = value;
    }
}
