/*
 * Flat transfer shape that covers all three service kinds. The common fields match
 * RestServiceInfo, and the fields labelled for data services match the extra columns of
 * RestDataService, left null for analysis and component services. Server-side values such as group
 * name, view count and the timestamps are hidden from the docs.
 */
package com.garralin.onemap4.share.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 服务信息传输对象：三类服务的字段
 */
@Data
public class RestServiceInfoDTO {

    @ApiModelProperty(value = "服务id，新增时不传")
    private String id;

    @ApiModelProperty(value = "服务名称", required = true)
    private String name;

    @ApiModelProperty(value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", required = true)
    private Integer type;

    @ApiModelProperty(value = "服务分组")
    private String groupId;

    @ApiModelProperty(value = "服务分组名称", hidden = true)
    private String groupName;

    @ApiModelProperty(value = "服务地址")
    private String url;

    @ApiModelProperty(value = "请求方法")
    private String method;

    @ApiModelProperty(value = "服务描述")
    private String desc;

    /**
     * Secret level is an Integer, so a missing value arrives as null rather than 0 (public).
     */
    @ApiModelProperty(value = "密级,0:公开,1:秘密,2:机密,3:绝密")
    private Integer secret;

    @ApiModelProperty(value = "浏览量", hidden = true)
    private Integer count;

    /**
     * Both timestamps are written and read as 'yyyy-MM-dd HH:mm:ss' in GMT+8, whatever the
     * server's own zone is.
     */
    @ApiModelProperty(value = "创建时间", hidden = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiModelProperty(value = "更新时间", hidden = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    @ApiModelProperty(value = "数据服务：数据年份")
    private String year;

    @ApiModelProperty(value = "数据服务：行政区划代码")
    private String xzq;

    @ApiModelProperty(value = "数据服务：行政区划名称")
    private String xzqName;

    /**
     * The four extent bounds are boxed Doubles, so any of them may be null when no extent is
     * given.
     */
    @ApiModelProperty(value = "数据服务：范围")
    private Double xmin;

    @ApiModelProperty(value = "数据服务：范围")
    private Double xmax;

    @ApiModelProperty(value = "数据服务：范围")
    private Double ymin;

    @ApiModelProperty(value = "数据服务：范围")
    private Double ymax;

    @ApiModelProperty(value = "数据服务：分析服务引擎对应的图层id")
    private String tableId;

    @ApiModelProperty(value = "数据服务：分析服务引擎对应的图层名称")
    private String tableName;

    @ApiModelProperty(value = "数据服务：生产单位")
    private String produceUnit;

    @ApiModelProperty(value = "数据服务：生产时间")
    private String produceTime;

    @ApiModelProperty(value = "数据服务：数据服务类型")
    private String dataServiceType;
}
