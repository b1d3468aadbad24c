/*
 * Metadata stored in tb_share_metadata as a two-level tree. Level 1 rows are categories with pid
 * -1, and level 2 rows are metadata items whose pid is the id of their category. Each item carries
 * a type, default values and a nullability flag.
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
 * 元数据(一级分类 level 1 及其下的元数据项 level 2)
 * </p>
 */
@Data
@TableName("tb_share_metadata")
public class MetaDataShare implements Serializable {

    /**
     * A UUID is assigned on insert when the id is null. Level 2 rows store their category's id in
     * pid.
     */
    @ApiParam(name = "id", value = "元数据id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    /** 列名 pid：MetaDataShareServiceImpl.deleteMetaData 按列名 "pid" 删除子项 */
    @ApiParam(name = "pid", value = "父id(一级分类为-1)")
    @TableField("pid")
    private String pid;

    @ApiParam(name = "name", value = "元数据名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "level", value = "元数据级别：1 分类 2 元数据")
    @TableField("f_level")
    private Integer level;

    @ApiParam(name = "type", value = "元数据类型")
    @TableField("f_type")
    private String type;

    @ApiParam(name = "defaultValues", value = "默认值")
    @TableField("f_defaultvalues")
    private String defaultValues;

    /**
     * Integer flag, so null is possible and is distinct from 0.
     */
    @ApiParam(name = "isNull", value = "是否可为空")
    @TableField("f_isnull")
    private Integer isNull;

    @ApiParam(name = "createTime", value = "创建时间", hidden = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField("f_createtime")
    private Date createTime;

    /**
     * Not a column. It only carries a template id as a filter when the object is used as a query,
     * and it is never saved.
     */
    @ApiParam(name = "metaDataTemplateId", value = "查询条件：元数据模板id")
    @TableField(exist = false)
    private String metaDataTemplateId;
}
