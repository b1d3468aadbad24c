/*
 * Status report for one scheduled job, with a numeric task id, a status string, free-text progress
 * and start and end times.
 */
package com.garralin.onemap4.share.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 任务调度（分析引擎）回报的任务状态
 */
@Data
public class XxlJobTaskDTO {

    @ApiModelProperty(value = "调度任务id")
    private Integer taskId;

    /**
     * Status is a String, not an enum, so a value outside the four listed ones still deserializes
     * without error.
     */
    @ApiModelProperty(value = "任务状态：Init，Running，Succeed，Failed")
    private String status;

    @ApiModelProperty(value = "任务进度")
    private String progress;

    /**
     * Start and end times parse only in 'yyyy-MM-dd HH:mm:ss' and are read as GMT+8.
     */
    @ApiModelProperty(value = "开始时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;

    @ApiModelProperty(value = "结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;
}
