/*
 * Maps one row of tb_onemap4_lshs_graph to a MyBatis-Plus entity that holds a chart's settings:
 * the table it belongs to, its type, the grouping, statistic and Sankey fields, and a colour
 * scheme. Lombok supplies accessors, equality and both constructors.
 */
package com.garralin.onemap4.biz.lshs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * The database assigns id on insert (IdType.AUTO), so leave it null for new rows; the all-args
 * constructor takes values in declaration order, id first, so reordering fields changes its
 * signature.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "tb_onemap4_lshs_graph")
public class TbLSHSGraph implements Serializable {
    /**
     * 标识
     */
    @TableId(value = "f_id", type = IdType.AUTO)
    private Long id;

    /**
     * The required flag only documents the API and is not checked on insert.
     */
    @ApiModelProperty(value = "数据表格标识",required = true)
    /**
     * 数据表格标识
     */
    @TableField(value = "f_table_id")
    private Long tableId;

    @ApiModelProperty(value = "表格类型",required = true)
    /**
     * 表格类型
     */
    @TableField(value = "f_type")
    private String type;

    @ApiModelProperty(value = "分类字段",required = true)
    /**
     * 分类字段
     */
    @TableField(value = "f_group_field")
    private String groupField;

    @ApiModelProperty(value = "统计字段",required = true)
    /**
     * 统计字段
     */
    @TableField(value = "f_stat_field")
    private String statField;

    @ApiModelProperty(value = "桑基图字段",required = true)
    /**
     * 桑基图字段
     */
    @TableField(value = "f_sankey_field")
    private String sankeyField;

    @ApiModelProperty(value = "颜色方案",required = true)
    /**
     * 颜色方案
     */
    @TableField(value = "f_color_scheme")
    private String colorScheme;
}
