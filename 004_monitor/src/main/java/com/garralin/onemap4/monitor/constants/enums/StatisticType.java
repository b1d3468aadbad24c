/*
 * Has one constant, ACCESS with value 0, which selects statistics by service; any other type value
 * means statistics by visitor.
 */
package com.garralin.onemap4.monitor.constants.enums;

/**
 * 访问统计的对象：按服务统计其访问者（其余按访问者统计其访问的服务）
 *
 */
public enum StatisticType {
    ACCESS("按服务统计", 0);

    public String description;
    public Integer value;

    StatisticType(String description, Integer value) {
        this.description = description;
        this.value = value;
    }
}
