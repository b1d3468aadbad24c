/*
 * Body for a hot tag. The client supplies the name and service type, while weight, creator and
 * creation time are hidden from the API docs and meant to come from the server.
 */
package com.garralin.onemap4.share.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

@Data
public class RestServiceHotTagDTO {

    @ApiModelProperty(value = "标签id，新增时不传")
    private String id;

    @ApiModelProperty(value = "标签名称", required = true)
    private String name;

    @ApiModelProperty(value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", required = true)
    private Integer type;

    /**
     * Hidden only affects the Swagger docs. Jackson still accepts a weight sent in JSON.
     */
    @ApiModelProperty(value = "热度权重", hidden = true)
    private Integer weight;

    @ApiModelProperty(value = "创建人id", hidden = true)
    private String userId;

    @ApiModelProperty(value = "创建人", hidden = true)
    private String userName;

    @ApiModelProperty(value = "创建时间", hidden = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
