/*
 * Links the data type stored in an extraction request (values) to the export type sent to the
 * analysis engine (value). Vector, the single constant, maps 0 to 0.
 */
package com.garralin.onemap4.share.constant;

import java.util.Objects;

/**
 * 数据提取任务类型：values 申请中的数据类型（RestDataExtractInfo.dataType），value 提交给分析引擎的导出类型（exportType）
 */
public enum EnumExtractTaskType {
    Vector("矢量数据", 0, 0);

    public final String description;
    public final Integer value;
    public final Integer values;

    EnumExtractTaskType(String description, Integer value, Integer values) {
        this.description = description;
        this.value = value;
        this.values = values;
    }

    public static EnumExtractTaskType getEnumByValues(Integer values) {
        for (EnumExtractTaskType typeEnum : EnumExtractTaskType.values()) {
            if (Objects.equals(typeEnum.values, values)) {
                return typeEnum;
            }
        }
        // Since Vector is the only constant and also the fallback, every input, null included,
        // yields Vector.
        return Vector;
    }
}
