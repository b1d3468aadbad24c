/*
 * Carries the service id, application id and service address used to issue one proxy token; Lombok
 * supplies the accessors, a builder and both constructors.
 */
package com.garralin.onemap4.share.entity;

import io.swagger.annotations.ApiParam;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 申请服务代理token的参数
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestServiceProxyAuthorize {

    @ApiParam(name = "serviceId", value = "服务id")
    private String serviceId;

    @ApiParam(name = "applyId", value = "服务申请id")
    private String applyId;

    @ApiParam(name = "url", value = "服务地址")
    private String url;
}
