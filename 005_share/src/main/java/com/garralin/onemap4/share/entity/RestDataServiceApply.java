/*
 * Service application extended with data extraction details (one or many) and the requested years.
 * None of these extra fields map to columns, so saving the object writes none of them.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableField;

import io.swagger.annotations.ApiParam;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据服务申请（数据、数据中心数据、数据推送）：申请记录加上数据提取信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RestDataServiceApply extends RestServiceApply {

    @ApiParam(name = "extractInfo", value = "数据提取信息")
    @TableField(exist = false)
    private RestDataExtractInfo extractInfo;

    @ApiParam(name = "extractInfos", value = "数据提取信息（多个）")
    @TableField(exist = false)
    private List<RestDataExtractInfo> extractInfos;

    @ApiParam(name = "serviceYears", value = "申请服务的年份，逗号隔开", hidden = true)
    @TableField(exist = false)
    private String serviceYears;
}
