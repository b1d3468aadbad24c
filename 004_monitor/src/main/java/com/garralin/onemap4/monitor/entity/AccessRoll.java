/*
 * Row of tb_share_access_roll putting one visitor on the access roll for one service, or for every
 * service when the resource id is all. MyBatis-Plus sets a UUID id when none is given on insert,
 * and the creation time is marked to be filled on insert.
 */
package com.garralin.onemap4.monitor.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiParam;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 访问名单（黑白名单）：访问者对某服务（all 为全部服务）
 */
@TableName("tb_share_access_roll")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AccessRoll {

    @ApiParam(name = "id", value = "唯一标识")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "authorizerId", value = "访问对象id（用户id或应用id）")
    @TableField("f_authorizerid")
    private String authorizerId;

    @ApiParam(name = "resourceId", value = "服务id，all 为全部服务")
    @TableField("f_resourceid")
    private String resourceId;

    @ApiParam(name = "createTime", value = "创建时间")
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date createTime;
}
