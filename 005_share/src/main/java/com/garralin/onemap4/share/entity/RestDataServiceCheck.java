/*
 * Service review extended with a single data extraction record and the requested years as
 * comma-separated text, neither of which maps to a column.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableField;

import io.swagger.annotations.ApiParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据服务审核（数据、数据中心数据、数据推送）：审核记录加上申请的数据提取信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RestDataServiceCheck extends RestServiceCheck {

    /**
     * Holds a single extraction here, while the base class already offers an extractInfos list.
     */
    @ApiParam(name = "extractInfo", value = "数据提取信息")
    @TableField(exist = false)
    private RestDataExtractInfo extractInfo;

    @ApiParam(name = "serviceYears", value = "申请服务的年份，逗号隔开", hidden = true)
    @TableField(exist = false)
    private String serviceYears;
}
