/*
 * Maps one row of tb_share_service_user, which pairs an application with one user of the pushed
 * data and records whether and when that user received it.
 */
package com.garralin.onemap4.share.entity;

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
 * 数据推送的使用人
 */
@Data
@TableName("tb_share_service_user")
public class ShareServiceUser implements Serializable {

    /**
     * When a row is inserted without an id, MyBatis-Plus assigns a UUID string.
     */
    @ApiParam(name = "id", value = "唯一标识")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "applyId", value = "申请id")
    @TableField("f_applyid")
    private String applyId;

    @ApiParam(name = "userId", value = "使用人id")
    @TableField("f_userid")
    private String userId;

    @ApiParam(name = "isReceive", value = "是否已接收数据：1 是 0 否")
    @TableField("f_isreceive")
    private Integer isReceive;

    /**
     * Unlike the creation times elsewhere, this has no automatic fill, so whoever marks the data
     * as received must set it.
     */
    @ApiParam(name = "receiveDate", value = "接收时间")
    @TableField("f_receivedate")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date receiveDate;
}
