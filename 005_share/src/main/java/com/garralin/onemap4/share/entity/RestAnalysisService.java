/*
 * Analysis service stored in tb_share_service_analysis with only the shared service columns, plus
 * a transient count used for per-group statistics.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 分析服务
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("tb_share_service_analysis")
public class RestAnalysisService extends RestServiceInfo {

    /**
     * Not mapped to a column, so inserts and updates ignore it. It is still part of equals and
     * hashCode.
     */
    @ApiParam(name = "serviceCount", value = "统计时分组下的服务数")
    @TableField(exist = false)
    private Integer serviceCount;
}
