/*
 * Parameter row for a service in tb_share_service_params, holding only its own UUID id and the id
 * of the service it belongs to.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;

import lombok.Data;

/**
 * 服务参数
 */
@Data
@TableName("tb_share_service_params")
public class RestServiceParam implements Serializable {

    @ApiParam(name = "id", value = "唯一标识")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    /**
     * Plain string reference to a service id, and no foreign-key rule is declared in this class.
     */
    @ApiParam(name = "serviceId", value = "服务id")
    @TableField("f_serviceid")
    private String serviceId;
}
