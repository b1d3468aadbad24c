/*
 * Persisted node of the data catalog tree in tb_share_data_catalog. It links to its parent through
 * pid, and top-level nodes use -1.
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
 * <p>
 * 数据管理目录分类
 * </p>
 */
@Data
@TableName("tb_share_data_catalog")
public class DataCatalog implements Serializable {

    /**
     * MyBatis-Plus generates a UUID string for id on insert, and only when the id is null.
     */
    @ApiParam(name = "id", value = "目录分类id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "pid", value = "目录分类父id(一级为-1)")
    @TableField("f_pid")
    private String pid;

    @ApiParam(name = "name", value = "目录分类名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "isDefault", value = "是否默认目录：1 是 0 否", hidden = true)
    @TableField("f_isdefault")
    private Integer isDefault;

    /**
     * No insert fill is declared here, so the creation time is whatever the caller sets before
     * saving.
     */
    @ApiParam(name = "createTime", value = "创建时间", hidden = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField("f_createtime")
    private Date createTime;
}
