/*
 * Row of tb_share_access_statistics counting one visitor's calls to one service, with failures and
 * cost time, either as a running total (precision 0) or for one day (precision 1, accessTime
 * within that day). Fields marked exist = false are not columns: queries and controllers fill them
 * with aggregates, display names, roll membership and per-code failures, and MyBatis-Plus leaves
 * them out of inserts and updates.
 */
package com.garralin.onemap4.monitor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 访问统计：访问者对服务的访问次数、异常次数与耗时，累计（precision 0）或按天（precision 1），由服务代理写入
 */
@TableName("tb_share_access_statistics")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AccessStatistics {

    @ApiParam(name = "id", value = "唯一标识")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "resourceId", value = "服务id")
    @TableField("f_resourceid")
    private String resourceId;

    @ApiParam(name = "resourceType", value = "服务类型：0 数据，1 分析，2 组件")
    @TableField("f_resourcetype")
    private Integer resourceType;

    @ApiParam(name = "accessId", value = "访问者id")
    @TableField("f_accessid")
    private String accessId;

    @ApiParam(name = "accessType", value = "访问者类型：0 用户，1 部门，2 应用")
    @TableField("f_accesstype")
    private Integer accessType;

    @ApiParam(name = "precision", value = "统计精度：0 累计，1 按天")
    @TableField("f_precision")
    private Integer precision;

    @ApiParam(name = "accessCount", value = "访问次数")
    @TableField("f_accesscount")
    private Long accessCount;

    @ApiParam(name = "exception", value = "异常次数")
    @TableField("f_exception")
    private Long exception;

    @ApiParam(name = "costTime", value = "耗时（毫秒）")
    @TableField("f_costtime")
    private Double costTime;

    @ApiParam(name = "accessTime", value = "访问时间（按天统计为当天）")
    @TableField("f_accesstime")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date accessTime;

    @ApiParam(name = "params", value = "服务名称(name)、访问者名称(user)等，JSON")
    @TableField("f_params")
    private String params;

    @ApiParam(name = "counts", value = "数量")
    @TableField(exist = false)
    private Long counts;

    @ApiParam(name = "name", value = "名称")
    @TableField(exist = false)
    private String name;

    @ApiParam(name = "resourceName", value = "服务名称")
    @TableField(exist = false)
    private String resourceName;

    @ApiParam(name = "serviceType", value = "服务类型名称")
    @TableField(exist = false)
    private String serviceType;

    @ApiParam(name = "rollId", value = "所在名单的id")
    @TableField(exist = false)
    private String rollId;

    @ApiParam(name = "roll", value = "是否在名单中：1 是，0 否")
    @TableField(exist = false)
    private Integer roll;

    @ApiParam(name = "exceptionList", value = "异常列表")
    @TableField(exist = false)
    private List exceptionList;
}
