/*
 * Maps one row of the tb_share_service_vector_extract table with MyBatis-Plus and doubles as a
 * Swagger-documented request body for a vector data extract. Lombok generates the accessors, both
 * constructors and a builder. Fields marked hidden are left out of the API docs.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@NoArgsConstructor
@AllArgsConstructor
@TableName("tb_share_service_vector_extract")
@Data
@Builder
public class RestDataExtractInfo implements Serializable {
  /**
   * Marked as not a table column, so MyBatis-Plus never maps it to f_ fields.
   */
  @TableField(exist = false)
  private static final long serialVersionUID = -4449692074831535583L;

  /**
   * Primary key stored in f_id as a string.
   */
  @TableId(value = "f_id")
  @ApiModelProperty(hidden = true)
  private String id;

  @ApiModelProperty(hidden = true)
  @TableField(value = "f_applyid")
  private String applyId;

  @ApiModelProperty(hidden = true)
  @TableField(value = "f_taskid")
  private String taskId;

  /**
   * Selects how extent is read: 0 for an arbitrary range, 1 for an administrative division.
   */
  @ApiModelProperty(value = "0：代表任意范围 ；1:代表按行政区划", example = "0", required = true)
  @TableField(value = "f_range")
  private Integer range;

  /**
   * Holds WKT when range is 0, or a division code when range is 1.
   */
  @ApiModelProperty(value = "传wkt或者行政区划代码", example = "0", required = true)
  @TableField(value = "f_extent")
  private String extent;

  @ApiModelProperty(value = "0：代表不裁剪；1：代表裁剪", example = "0", required = true)
  @TableField(value = "f_clip")
  private Integer clip;

  /**
   * The Java name differs from its column f_orgtype, so the mapping relies on this explicit value.
   */
  @ApiModelProperty(value = "组织方式", example = "0", required = true)
  @TableField(value = "f_orgtype")
  private Integer ogrType;

  @ApiModelProperty(value = "数据格式：gdb,mdb,shp", example = "0", required = true)
  @TableField(value = "f_format")
  private String format;

  @ApiModelProperty(value = "行政区划组id", example = "0", required = true)
  @TableField(value = "f_xzqgroup")
  private String xzqGroup;

  /**
   * Multiple ids are kept in one string column rather than a collection.
   */
  @ApiModelProperty(value = "申请服务的ids", example = "0", required = true)
  @TableField(value = "f_serviceids")
  private String serviceIds;

  @ApiModelProperty(value = "申请的实体ids", example = "0", required = false)
  @TableField(value = "f_tableids")
  private String tableIds;

  @ApiModelProperty(value = "申请的实体names", example = "0", required = false)
  @TableField(value = "f_tablenames")
  private String tableNames;

  @ApiModelProperty(value = "申请的实体fields", example = "0", required = false)
  @TableField(value = "f_fields")
  private String fields;

  @ApiModelProperty(value = "申请的实体filters", example = "0", required = false)
  @TableField(value = "f_filters")
  private String filters;

  @ApiModelProperty(value = "申请时的信息", example = "0", required = false)
  @TableField(value = "f_applyinfo")
  private String applyInfo;

  @ApiModelProperty(value = "数据类型", example = "0", required = false)
  @TableField(value = "f_datatype")
  private Integer dataType;

  @ApiModelProperty(value = "申请范围", example = "0", required = false)
  @TableField(value = "f_applyRange")
  private String applyRange;

  @TableField(exist = false)
  @ApiModelProperty(value = "变更标识", example = "0", required = false)
  @Builder.Default
  private Boolean change = false;
}
