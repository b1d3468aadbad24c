/*
 * One access-log document from Elasticsearch: which service was called by which visitor and when,
 * with the response code and the failure flag.
 */
package com.garralin.onemap4.monitor.dto.result;

import lombok.Data;

/**
 * 服务访问记录（Elasticsearch 中的访问日志文档）
 */
@Data
public class LogInfoDTO {

    /** 文档id */
    private String logId;

    private String serviceId;

    private String serviceName;

    private Integer serviceType;

    private String serviceTypeName;

    private String userId;

    /** 访问者类型，查询后换为类型名称 */
    private String userType;

    /** 响应码 */
    private Integer code;

    /** 0 正常，1 异常 */
    private Integer exception;

    /** 访问时间（毫秒） */
    private Long accessTime;
}
