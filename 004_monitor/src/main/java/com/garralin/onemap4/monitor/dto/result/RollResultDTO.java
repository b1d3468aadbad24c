/*
 * A roll entry joined with the visitor's and the service's names; its creation time is written as
 * yyyy-MM-dd HH:mm:ss at GMT+8.
 */
package com.garralin.onemap4.monitor.dto.result;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * 名单记录，带访问者名称与服务名称
 */
@Data
public class RollResultDTO {

    private String id;

    private String authorizerId;

    private String authorizerName;

    private String resourceId;

    private String resourceName;

    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date createTime;
}
