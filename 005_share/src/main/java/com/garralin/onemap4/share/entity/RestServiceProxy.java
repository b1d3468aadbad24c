/*
 * Per-service view used in application details. It combines a service's descriptive fields with
 * the proxy address to call it through, the data-service extent and region, and the application's
 * region limits. It is not mapped to a table and is built through its Lombok builder or
 * constructors.
 */
package com.garralin.onemap4.share.entity;

import io.swagger.annotations.ApiParam;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 申请详情中一个服务的代理访问信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestServiceProxy {

    @ApiParam(name = "id", value = "服务id")
    private String id;

    @ApiParam(name = "name", value = "服务名称")
    private String name;

    @ApiParam(name = "desc", value = "服务描述")
    private String desc;

    @ApiParam(name = "group", value = "服务分组")
    private String group;

    @ApiParam(name = "url", value = "服务地址")
    private String url;

    /**
     * Kept separate from url, so the service's own address and its proxy address can be returned
     * together.
     */
    @ApiParam(name = "proxyUrl", value = "代理地址")
    private String proxyUrl;

    @ApiParam(name = "year", value = "数据年份")
    private String year;

    @ApiParam(name = "xmin", value = "范围")
    private Double xmin;

    @ApiParam(name = "xmax", value = "范围")
    private Double xmax;

    @ApiParam(name = "ymin", value = "范围")
    private Double ymin;

    @ApiParam(name = "ymax", value = "范围")
    private Double ymax;

    @ApiParam(name = "xzq", value = "行政区划代码")
    private String xzq;

    @ApiParam(name = "xzqName", value = "行政区划名称")
    private String xzqName;

    @ApiParam(name = "xzqLimit", value = "行政区限制")
    private String xzqLimit;

    @ApiParam(name = "xzqLimitName", value = "行政区限制名称")
    private String xzqLimitName;

    /**
     * Applied items are kept as a list of Integer codes, so several items can be carried for one
     * service.
     */
    @ApiParam(name = "applyItems", value = "申请项")
    private List<Integer> applyItems;
}
