/*
 * Named service catalog in tb_share_service_catalog, scoped to one service type and flagged as
 * default or not. Its nodes live in RestServiceCatalogNode and point back through catalogId.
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
 * 服务目录
 */
@Data
@TableName("tb_share_service_catalog")
public class RestServiceCatalog implements Serializable {

    @ApiParam(name = "id", value = "目录id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "name", value = "目录名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务")
    @TableField("f_type")
    private Integer type;

    /**
     * Integer flag, 1 for default and 0 otherwise. Null is also possible when it is not set.
     */
    @ApiParam(name = "isDefault", value = "是否默认目录：1 是 0 否")
    @TableField("f_isdefault")
    private Integer isDefault;

    /**
     * Filled by MyBatis-Plus insert fill rather than by callers, and hidden from the API docs.
     */
    @ApiParam(name = "createTime", value = "创建时间", hidden = true)
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
