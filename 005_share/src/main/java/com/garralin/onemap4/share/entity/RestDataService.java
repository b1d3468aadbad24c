/*
 * Data service row in tb_share_service_data: the shared service columns from RestServiceInfo plus
 * year, administrative division, extent, engine layer and production details. Equality includes
 * the parent fields, so two rows with the same extra fields but different ids are unequal.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据服务
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("tb_share_service_data")
public class RestDataService extends RestServiceInfo {

    @ApiParam(name = "year", value = "数据年份")
    @TableField("f_year")
    private String year;

    @ApiParam(name = "xzq", value = "行政区划代码")
    @TableField("f_xzq")
    private String xzq;

    @ApiParam(name = "xzqName", value = "行政区划名称")
    @TableField("f_xzqname")
    private String xzqName;

    /**
     * Extent bounds are nullable Doubles stored in four separate columns. This class enforces no
     * ordering between the bounds.
     */
    @ApiParam(name = "xmin", value = "范围")
    @TableField("f_xmin")
    private Double xmin;

    @ApiParam(name = "xmax", value = "范围")
    @TableField("f_xmax")
    private Double xmax;

    @ApiParam(name = "ymin", value = "范围")
    @TableField("f_ymin")
    private Double ymin;

    @ApiParam(name = "ymax", value = "范围")
    @TableField("f_ymax")
    private Double ymax;

    @ApiParam(name = "tableId", value = "分析服务引擎对应的图层id")
    @TableField("f_tableid")
    private String tableId;

    @ApiParam(name = "tableName", value = "分析服务引擎对应的图层名称")
    @TableField("f_tablename")
    private String tableName;

    @ApiParam(name = "produceUnit", value = "生产单位")
    @TableField("f_produceunit")
    private String produceUnit;

    @ApiParam(name = "produceTime", value = "生产时间")
    @TableField("f_producetime")
    private String produceTime;

    @ApiParam(name = "dataServiceType", value = "数据服务类型")
    @TableField("f_dataservicetype")
    private String dataServiceType;

    /**
     * Transient count that is not mapped to a column, so inserts and updates ignore it.
     */
    @ApiParam(name = "serviceCount", value = "统计时分组下的服务数")
    @TableField(exist = false)
    private Integer serviceCount;
}
