/*
 * Request and response body for a service group, carrying only the fields a client edits. Unlike
 * the entity it has no creation time, and id stays empty when a group is created.
 */
package com.garralin.onemap4.share.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class RestServiceGroupDTO {

    @ApiModelProperty(value = "分组id，新增时不传")
    private String id;

    @ApiModelProperty(value = "组名", required = true)
    private String name;

    @ApiModelProperty(value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", required = true)
    private Integer type;

    @ApiModelProperty(value = "图标图片")
    private String iconImage;

    @ApiModelProperty(value = "内容图片")
    private String contentImage;
}
