/*
 * Common fields of a review record for a service application: status, comments, reviewer, validity
 * end, how data is obtained, authorisation mode and subject, call limits and region limits.
 * RestServiceCheck maps it to tb_share_service_check. serviceIds and extractInfos are only carried
 * in memory.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 共享服务审核基类
 */
@Data
public class RestServiceCheckInfo implements Serializable {

    /**
     * ASSIGN_UUID generates an id only when it is null on insert, so a caller that copies the
     * apply id into it keeps that value.
     */
    @ApiParam(name = "id", value = "审核id(与申请id相同)")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "applyId", value = "申请id")
    @TableField("f_applyid")
    private String applyId;

    /**
     * Short like the apply record, not Integer like the service entities.
     */
    @ApiParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务")
    @TableField("f_type")
    private Short type;

    @ApiParam(name = "checkStatus", value = "审核状态：0 待审核，1 通过，2 驳回")
    @TableField("f_checkstatus")
    private Integer checkStatus;

    @ApiParam(name = "checkComments", value = "审核意见")
    @TableField("f_checkcomments")
    private String checkComments;

    @ApiParam(name = "checkPersonId", value = "审核人id", hidden = true)
    @TableField("f_checkpersonid")
    private String checkPersonId;

    /**
     * Accepts 'yyyy-MM-dd HH:mm:ss' both in JSON bodies and in bound request parameters.
     */
    @ApiParam(name = "serviceEndTime", value = "服务有效结束时间")
    @TableField("f_serviceendtime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date serviceEndTime;

    @ApiParam(name = "getType", value = "数据获取方式")
    @TableField("f_gettype")
    private Integer getType;

    /**
     * Both are Integer codes. authorizeWay uses 0 for active and 1 for passive; authorizerType
     * uses 0 for user, 1 for department and 2 for application.
     */
    @ApiParam(name = "authorizeWay", value = "授权方式：0 主动，1 被动")
    @TableField("f_authorizeway")
    private Integer authorizeWay;

    @ApiParam(name = "authorizerType", value = "授权主体：0 用户，1 部门，2 应用")
    @TableField("f_authorizertype")
    private Integer authorizerType;

    /**
     * Frequency and IP scope are free-form strings, and their format is not checked in this class.
     */
    @ApiParam(name = "frequency", value = "调用频率限制")
    @TableField("f_frequency")
    private String frequency;

    @ApiParam(name = "ipScope", value = "限制调用ip范围")
    @TableField("f_ipscope")
    private String ipScope;

    @ApiParam(name = "xzqLimit", value = "行政区限制，逗号隔开")
    @TableField("f_xzqlimit")
    private String xzqLimit;

    @ApiParam(name = "xzqLimitName", value = "行政区限制名称，逗号隔开")
    @TableField("f_xzqlimitname")
    private String xzqLimitName;

    @ApiParam(name = "createTime", value = "创建时间", hidden = true)
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * Not a column. It holds the application's comma-separated service ids alongside the review.
     */
    @ApiParam(name = "serviceIds", value = "申请的服务id，逗号隔开(取自申请)")
    @TableField(exist = false)
    private String serviceIds;

    @ApiParam(name = "extractInfos", value = "审核时的数据提取信息")
    @TableField(exist = false)
    private List<RestDataExtractInfo> extractInfos;
}
