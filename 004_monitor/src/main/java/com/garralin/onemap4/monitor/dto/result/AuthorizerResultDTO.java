/*
 * Access statistics of one visitor, a user, department or application: calls, failures, last
 * access, type label, roll membership and the failures grouped by code.
 */
package com.garralin.onemap4.monitor.dto.result;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 访问者（用户、部门、应用）的访问统计
 */
@Data
public class AuthorizerResultDTO {

    private String accessId;

    private String authorizerName;

    private Integer authorizerType;

    private String authorizerTypeAlias;

    private Long accessCount;

    private Long exception;

    /**
     * Serialized as yyyy-MM-dd HH:mm:ss at GMT+8 whatever the server's zone.
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date accessTime;

    /** 所在名单的id，不在名单中为空 */
    private String rollId;

    /** 是否在名单中：1 是，0 否 */
    private Integer roll;

    private List exceptionList;
}
