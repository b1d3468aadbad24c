/*
 * Maps one row of tb_share_service_token, which stores a proxy access token for one service within
 * one application. MyBatis-Plus takes the column names from the field annotations.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * REST服务授权token：一条服务申请中一个服务的代理访问令牌
 */
@Data
@TableName("tb_share_service_token")
public class RestServiceToken implements Serializable {

    /**
     * When a row is inserted without an id, MyBatis-Plus assigns a UUID string as the primary key.
     */
    @ApiParam(name = "id", value = "唯一标识")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    /**
     * Lookups use this value, not the row id.
     */
    @ApiParam(name = "token", value = "代理访问令牌")
    @TableField("f_token")
    private String token;

    @ApiParam(name = "serviceId", value = "服务id")
    @TableField("f_serviceid")
    private String serviceId;

    @ApiParam(name = "applyId", value = "服务申请id")
    @TableField("f_applyid")
    private String applyId;

    @ApiParam(name = "url", value = "代理的服务地址")
    @TableField("f_url")
    private String url;

    /**
     * Filled automatically on insert, so callers leave it unset. JSON shows it as yyyy-MM-dd
     * HH:mm:ss in GMT+8.
     */
    @ApiParam(name = "createTime", value = "授权时间")
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
