/*
 * Holds two usage counts for one resource: how many times it was used in total, and on how many
 * days.
 */
package com.garralin.onemap4.share.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class AccessStatInfo {

    /**
     * 资源使用总次数
     */
    private int sum;

    /**
     * 资源使用天数
     */
    private int day;

}
