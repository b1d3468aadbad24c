/*
 * Hot tag stored in tb_share_service_hottag: a name under one service type, an integer weight, and
 * the creating user's id and name, with the creation time filled on insert.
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
 * 热点标签
 */
@Data
@TableName("tb_share_service_hottag")
public class RestServiceHotTag implements Serializable {

    @ApiParam(name = "id", value = "标签id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "name", value = "标签名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务")
    @TableField("f_type")
    private Integer type;

    /**
     * Boxed Integer, so an unset weight is null rather than 0.
     */
    @ApiParam(name = "weight", value = "热度权重")
    @TableField("f_weight")
    private Integer weight;

    /**
     * Creator id and name are stored as separate columns, so the name is a copy taken when the tag
     * is saved.
     */
    @ApiParam(name = "userId", value = "创建人id", hidden = true)
    @TableField("f_userid")
    private String userId;

    @ApiParam(name = "userName", value = "创建人", hidden = true)
    @TableField("f_username")
    private String userName;

    /**
     * Serialized as 'yyyy-MM-dd HH:mm:ss' in GMT+8.
     */
    @ApiParam(name = "createTime", value = "创建时间", hidden = true)
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
