/*
 * Precision of a statistics row with display text: 0 for a running total, 1 for one row per day.
 */
package com.garralin.onemap4.monitor.constants.enums;

/**
 * 访问统计的精度（f_precision）：累计或按天
 *
 */
public enum StatisticUnit {
    ALL("累计", 0),
    DAY("按天", 1);

    public String description;
    public Integer value;

    StatisticUnit(String description, Integer value) {
        this.description = description;
        this.value = value;
    }
}
