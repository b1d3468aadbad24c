/*
 * Review states with integer codes 0 pending, 1 passed, 2 rejected; getEnumByValue turns a stored
 * code back into its constant.
 */
package com.garralin.onemap4.share.constant;

import java.util.Objects;

/**
 * 审核状态：0 待审核，1 通过，2 驳回
 */
public enum EnumCheckStatus {
    NotCheck("待审核", 0),
    Pass("通过", 1),
    NotPass("驳回", 2);

    public final String description;
    public final Integer value;

    EnumCheckStatus(String description, Integer value) {
        this.description = description;
        this.value = value;
    }

    public static EnumCheckStatus getEnumByValue(Integer value) {
        for (EnumCheckStatus statusEnum : EnumCheckStatus.values()) {
            if (Objects.equals(statusEnum.value, value)) {
                return statusEnum;
            }
        }
        // Codes outside 0 to 2 fall back to NotCheck, and so does null because Objects.equals
        // never matches it; for example 7 or null both yield NotCheck.
        return NotCheck;
    }
}
