/*
 * Common fields of a service application: applicant contact details, the requested services as
 * comma-separated ids and names, review status, validity end and region limits. RestServiceApply
 * maps it to tb_share_service_apply. The last two fields only carry review and push-recipient data
 * in memory and are never columns.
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
 * 共享服务申请基类
 */
@Data
public class RestServiceApplyInfo implements Serializable {

    @ApiParam(name = "id", value = "申请id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    /**
     * Type is a Short here but an Integer on the service entities, so Objects.equals of (short) 4
     * and Integer 4 is false. Convert before comparing.
     */
    @ApiParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务")
    @TableField("f_type")
    private Short type;

    @ApiParam(name = "name", value = "申请名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "userId", value = "申请人id", hidden = true)
    @TableField("f_userid")
    private String userId;

    @ApiParam(name = "userName", value = "申请人", hidden = true)
    @TableField("f_username")
    private String userName;

    @ApiParam(name = "department", value = "申请人单位")
    @TableField("f_department")
    private String department;

    @ApiParam(name = "leaderName", value = "负责人")
    @TableField("f_leadername")
    private String leaderName;

    @ApiParam(name = "address", value = "地址")
    @TableField("f_address")
    private String address;

    @ApiParam(name = "tel", value = "电话")
    @TableField("f_tel")
    private String tel;

    @ApiParam(name = "email", value = "邮箱")
    @TableField("f_email")
    private String email;

    @ApiParam(name = "desc", value = "申请说明")
    @TableField("f_desc")
    private String desc;

    /**
     * Ids are held as one string, for example 'a,b' for two services. Splitting on commas yields
     * the list.
     */
    @ApiParam(name = "serviceIds", value = "申请的服务id，逗号隔开")
    @TableField("f_serviceids")
    private String serviceIds;

    @ApiParam(name = "serviceNames", value = "申请的服务名称，逗号隔开")
    @TableField("f_servicenames")
    private String serviceNames;

    @ApiParam(name = "serviceGroupNames", value = "申请的服务分组名称，逗号隔开")
    @TableField("f_servicegroupnames")
    private String serviceGroupNames;

    /**
     * Integer, so a newly built object has a null status until it is set, not 0.
     */
    @ApiParam(name = "checkStatus", value = "审核状态：0 待审核，1 通过，2 驳回")
    @TableField("f_checkstatus")
    private Integer checkStatus;

    /**
     * JsonFormat governs JSON bodies and DateTimeFormat governs form and query parameters, so both
     * accept 'yyyy-MM-dd HH:mm:ss'.
     */
    @ApiParam(name = "serviceEndTime", value = "服务有效结束时间")
    @TableField("f_serviceendtime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date serviceEndTime;

    @ApiParam(name = "xzqLimit", value = "行政区限制，逗号隔开")
    @TableField("f_xzqlimit")
    private String xzqLimit;

    @ApiParam(name = "xzqLimitName", value = "行政区限制名称，逗号隔开")
    @TableField("f_xzqlimitname")
    private String xzqLimitName;

    /**
     * The read and download flags are hidden from the docs only. Jackson still binds them if a
     * client sends them.
     */
    @ApiParam(name = "hasRead", value = "是否已读：1 已读 0 未读", hidden = true)
    @TableField("f_hasread")
    private Integer hasRead;

    @ApiParam(name = "downloadStatus", value = "数据下载状态：1 已下载 0 未下载", hidden = true)
    @TableField("f_downloadstatus")
    private Integer downloadStatus;

    /**
     * Marked for MyBatis-Plus insert fill, so the application's meta-object handler supplies it on
     * insert and updates leave it alone.
     */
    @ApiParam(name = "createTime", value = "申请时间", hidden = true)
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiParam(name = "restServiceCheck", value = "主动推送时的审核信息")
    @TableField(exist = false)
    private RestServiceCheck restServiceCheck;

    @ApiParam(name = "shareServiceUserList", value = "数据推送的使用人")
    @TableField(exist = false)
    private List<ShareServiceUser> shareServiceUserList;
}
