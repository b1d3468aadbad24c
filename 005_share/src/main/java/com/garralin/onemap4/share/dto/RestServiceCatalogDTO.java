/*
 * Request body for creating or editing a service catalog: the id is left null on add, while name
 * and type are required; isDefault uses 1 for yes and 0 for no.
 */
package com.garralin.onemap4.share.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class RestServiceCatalogDTO {

    @ApiModelProperty(value = "目录id，新增时不传")
    private String id;

    @ApiModelProperty(value = "目录名称", required = true)
    private String name;

    @ApiModelProperty(value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", required = true)
    private Integer type;

    @ApiModelProperty(value = "是否默认目录：1 是 0 否")
    private Integer isDefault;
}
