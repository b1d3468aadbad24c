/*
 * Base for the data, analysis and component service entities. Each subclass names its own table
 * and shares these columns: name, type, group, address, request method, description, secret level,
 * view count and timestamps. groupName is not a column and is never saved.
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

import lombok.Data;

/**
 * 共享服务信息基类：数据服务、分析服务、组件服务共有的字段
 */
@Data
public class RestServiceInfo implements Serializable {

    @ApiParam(name = "id", value = "唯一标识")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "name", value = "服务名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务")
    @TableField("f_type")
    private Integer type;

    @ApiParam(name = "groupId", value = "服务分组")
    @TableField("f_groupid")
    private String groupId;

    @ApiParam(name = "groupName", value = "服务分组名称")
    @TableField(exist = false)
    private String groupName;

    @ApiParam(name = "url", value = "服务地址")
    @TableField("f_url")
    private String url;

    @ApiParam(name = "method", value = "请求方法")
    @TableField("f_method")
    private String method;

    @ApiParam(name = "desc", value = "服务描述")
    @TableField("f_desc")
    private String desc;

    /**
     * Levels run from 0 to 3, public to top secret. It is an Integer, so null is distinct from 0.
     */
    @ApiParam(name = "secret", value = "密级,0:公开,1:秘密,2:机密,3:绝密")
    @TableField("f_secret")
    private Integer secret;

    @ApiParam(name = "count", value = "浏览量")
    @TableField("f_count")
    private Integer count;

    /**
     * createTime is insert-filled but updateTime has no fill, so an update keeps the old
     * updateTime unless the caller sets it.
     */
    @ApiParam(name = "createTime", value = "创建时间")
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiParam(name = "updateTime", value = "更新时间")
    @TableField("f_updatetime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
