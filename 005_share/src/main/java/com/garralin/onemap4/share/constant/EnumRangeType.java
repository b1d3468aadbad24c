/*
 * Extraction range kinds with codes 0 for a free WKT geometry and 1 for an administrative
 * division; getEnumByValue maps a code back to its constant.
 */
package com.garralin.onemap4.share.constant;

import java.util.Objects;

/**
 * 数据提取范围（RestDataExtractInfo.range）：0 任意范围(WKT)，1 按行政区划
 */
public enum EnumRangeType {
    Wkt("任意范围", 0),
    Xzq("行政区划", 1);

    public final String description;
    public final Integer value;

    EnumRangeType(String description, Integer value) {
        this.description = description;
        this.value = value;
    }

    public static EnumRangeType getEnumByValue(Integer value) {
        for (EnumRangeType rangeEnum : EnumRangeType.values()) {
            if (Objects.equals(rangeEnum.value, value)) {
                return rangeEnum;
            }
        }
        // Any other code, and null, falls back to Wkt; for example 3 yields Wkt.
        return Wkt;
    }
}
