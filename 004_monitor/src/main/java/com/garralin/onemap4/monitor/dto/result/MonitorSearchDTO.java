/*
 * Query terms shared by the access-statistics and access-record searches; id, userType, secType
 * and cid swap sides with type, naming the service side when type is 0 and the visitor side
 * otherwise. Time bounds are epoch milliseconds, and status picks normal or failed calls.
 */
package com.garralin.onemap4.monitor.dto.result;

import io.swagger.annotations.ApiParam;

import lombok.Data;

/**
 * 服务监控——访问统计、访问记录的查询条件
 */
@Data
public class MonitorSearchDTO {

    /**
     * In the calls seen, page counts from 1 and size rows make a page, so page 2 of size 3 starts
     * at the fourth row.
     */
    @ApiParam(name = "page", value = "页码")
    private Integer page;

    @ApiParam(name = "size", value = "每页条数")
    private Integer size;

    @ApiParam(name = "id", value = "服务id（type为0）或访问者id")
    private String id;

    @ApiParam(name = "type", value = "统计对象：0 按服务，其余按访问者")
    private Integer type;

    @ApiParam(name = "userType", value = "id 的类型：服务类型（type为0）或访问者类型")
    private Integer userType;

    @ApiParam(name = "secType", value = "另一方的类型：访问者类型（type为0）或服务类型")
    private Integer secType;

    @ApiParam(name = "cid", value = "另一方的id：访问者id（type为0）或服务id")
    private String cid;

    @ApiParam(name = "name", value = "名称")
    private String name;

    @ApiParam(name = "status", value = "访问状态：0 正常，1 异常")
    private Integer status;

    @ApiParam(name = "strTime", value = "开始时间（毫秒）")
    private Long strTime;

    @ApiParam(name = "endTime", value = "结束时间（毫秒）")
    private Long endTime;
}
