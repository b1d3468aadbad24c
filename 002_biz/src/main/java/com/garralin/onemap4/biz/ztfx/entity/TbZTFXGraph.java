/*
 * MyBatis-Plus entity for table tb_onemap4_ztfx_graph, one row per chart configuration linked to a
 * catalog by catalogId, storing template type, grouping field, statistic field and colour scheme;
 * Lombok supplies accessors.
 */
package com.garralin.onemap4.biz.ztfx.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 主题分析目录配置图表配置(TbZTFXGraph)实体类
 *
 */
@TableName(value = "tb_onemap4_ztfx_graph")
@Data
public class TbZTFXGraph implements Serializable {

    /**
     * With ASSIGN_ID, MyBatis-Plus generates the id on insert when it is left null.
     */
    @TableId(value = "f_id",type = IdType.ASSIGN_ID)
    private String id;

    @TableField(value = "f_catalog_id")
    private String catalogId;

    /**
     * 图表模板类型
     */
    @TableField(value = "f_graph_template")
    private String graphTemplate;

    /**
     * 分组字段
     */
    @TableField(value = "f_group_field")
    private String groupField;

    /**
     * 统计字段
     */
    @TableField(value = "f_stat_field")
    private String statField;

    @TableField(value = "f_color_scheme")
    private String colorScheme;
}
