/*
 * Request body for reviewing an application. The id doubles as the application id, checkStatus
 * takes 1 for pass or 2 for reject, and the remaining fields set limits on the approved service:
 * end time, retrieval method, call frequency, IP scope and administrative divisions.
 */
package com.garralin.onemap4.share.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 服务审核传输对象
 */
@Data
public class RestServiceCheckDTO {

    @ApiModelProperty(value = "审核id(与申请id相同)", required = true)
    private String id;

    @ApiModelProperty(value = "审核状态：1 通过，2 驳回", required = true)
    private Integer checkStatus;

    @ApiModelProperty(value = "审核意见")
    private String checkComments;

    /**
     * The pattern applies when Spring binds this field from request parameters, so a value like
     * 2024-01-31 23:59:59 parses without a time zone and uses the server's default zone.
     */
    @ApiModelProperty(value = "服务有效结束时间，yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date serviceEndTime;

    /**
     * A code such as EnumGetType.Download, which is 0.
     */
    @ApiModelProperty(value = "数据获取方式")
    private Integer getType;

    @ApiModelProperty(value = "调用频率限制")
    private String frequency;

    @ApiModelProperty(value = "限制调用ip范围")
    private String ipScope;

    @ApiModelProperty(value = "行政区限制，逗号隔开")
    private String xzqLimit;

    @ApiModelProperty(value = "行政区限制名称，逗号隔开")
    private String xzqLimitName;

    /**
     * This is a raw JSON string rather than a list, so it has to be parsed into
     * RestDataExtractInfo objects before use.
     */
    @ApiModelProperty(value = "审核时的数据提取信息，RestDataExtractInfo 的 JSON 数组")
    private String extractInfos;
}
