/*
 * Id and name of one platform service.
 */
package com.garralin.onemap4.monitor.dto.result;

import lombok.Data;

/**
 * 平台服务信息（由服务目录的服务复制而来）
 */
@Data
public class ServiceInfoDTO {

    private String id;

    private String name;
}
