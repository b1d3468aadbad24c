/*
 * Maps one row of tb_share_service_user_collection, which links a user to a service they
 * collected. The row carries the service type code and a status flag, so the collection is
 * described by the row's state.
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
 * 用户的服务收藏
 */
@Data
@TableName("tb_share_service_user_collection")
public class RestServiceUserCollection implements Serializable {

    /**
     * When a row is inserted without an id, MyBatis-Plus assigns a UUID string.
     */
    @ApiParam(name = "id", value = "唯一标识")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "userId", value = "用户id")
    @TableField("f_userid")
    private String userId;

    @ApiParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务")
    @TableField("f_type")
    private Integer type;

    @ApiParam(name = "serviceId", value = "服务id")
    @TableField("f_serviceid")
    private String serviceId;

    /**
     * An Integer, so a row can also hold null as well as the two documented values.
     */
    @ApiParam(name = "status", value = "收藏状态：1 已收藏 0 已取消")
    @TableField("f_status")
    private Integer status;

    /**
     * Filled automatically on insert. JSON shows it as yyyy-MM-dd HH:mm:ss in GMT+8.
     */
    @ApiParam(name = "createTime", value = "收藏时间")
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
