/*
 * Templates and their bound metadata items share tb_share_metadata_template. A template row has
 * pid -1, and each binding row has pid set to its template's id and metaDataId pointing at a
 * MetaDataShare row. Builder and constructors are provided alongside the setters.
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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 元数据模板：模板(pid 为 -1)及模板下绑定的元数据项(pid 为模板id)
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("tb_share_metadata_template")
public class MetaDataTemplate implements Serializable {

    @ApiParam(name = "id", value = "元数据模板id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "pid", value = "父id(模板为-1，元数据项为模板id)")
    @TableField("f_pid")
    private String pid;

    @ApiParam(name = "name", value = "元数据模板名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "metaDataId", value = "元数据id")
    @TableField("f_metadataid")
    private String metaDataId;

    /**
     * Ordering is descending, so an item with sort 3 is listed before one with sort 1.
     */
    @ApiParam(name = "sort", value = "排序(大者在前)", hidden = true)
    @TableField("f_sort")
    private Integer sort;

    @ApiParam(name = "createTime", value = "创建时间", hidden = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField("f_createtime")
    private Date createTime;
}
