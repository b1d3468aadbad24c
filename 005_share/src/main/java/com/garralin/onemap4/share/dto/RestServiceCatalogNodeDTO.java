/*
 * Request body for a node in a catalog tree: pid links a node to its parent, with -1 marking a
 * top-level node, and type uses the EnumCatalogNodeType codes.
 */
package com.garralin.onemap4.share.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class RestServiceCatalogNodeDTO {

    @ApiModelProperty(value = "节点id，新增时不传")
    private String id;

    /**
     * A data node can list several comma-separated names, and each name pairs by position with an
     * id in serviceId, so both lists must have the same length.
     */
    @ApiModelProperty(value = "节点名称，数据节点可传多个，逗号隔开", required = true)
    private String name;

    @ApiModelProperty(value = "父节点id(一级节点传-1)", required = true)
    private String pid;

    @ApiModelProperty(value = "服务目录id", required = true)
    private String catalogId;

    @ApiModelProperty(value = "节点类型：0 目录，1 数据节点", required = true)
    private Integer type;

    @ApiModelProperty(value = "数据节点挂接的服务id，与名称一一对应，逗号隔开")
    private String serviceId;
}
