/*
 * One chart item pairing a label with a count, made by builder or by either constructor.
 */
package com.garralin.onemap4.monitor.dto.echarts;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 图表数据项：名称与数值
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EchartsResultDTO {

    private String name;

    private Long value;
}
