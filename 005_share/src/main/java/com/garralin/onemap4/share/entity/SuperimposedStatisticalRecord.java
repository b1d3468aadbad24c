/*
 * Holds one overlay statistics record: the ids and names of the two chosen layers, the task id and
 * the creation time are stored in a table through MyBatis-Plus. Every other field is marked as not
 * a column, so insert, update and select through the mapper neither write nor read it. Those
 * fields carry task state, paging filters and statistics parameters between request and response.
 * Lombok generates the accessors, equals/hashCode, the builder and both constructors.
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
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.format.annotation.DateTimeFormat;

@TableName("tb_share_superimposed_statistical_record")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SuperimposedStatisticalRecord implements Serializable {
  /**
   * Static and fixed so serialized instances stay compatible; it is also flagged as not a column.
   */
  @TableField(exist = false)
  private static final long serialVersionUID = -4205230884632955431L;

  @ApiParam(name = "id", value = "叠加统计记录id")
  @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
  private String id;

  @ApiParam(name = "firstTableId", value = "选择第一个图层的id")
  @TableField("f_firsttableid")
  private String firstTableId;

  @ApiParam(name = "firstTableName", value = "选择的第一个图层的名称")
  @TableField("f_firsttablename")
  private String firstTableName;

  @ApiParam(name = "secondTableId", value = "选择第二个图层的id")
  @TableField("f_secondtableid")
  private String secondTableId;

  @ApiParam(name = "secondTableName", value = "选择的第二个图层的名称")
  @TableField("f_secondtablename")
  private String secondTableName;

  @ApiParam(name = "taskId", value = "叠加统计的任务id")
  @TableField("f_taskid")
  private String taskId;

  /**
   * Jackson writes this field as "yyyy-MM-dd HH:mm:ss" in GMT+8, and Spring parses form or query
   * parameters with the same pattern.
   */
  @ApiParam(name = "createTime", value = "叠加统计任务创建时间", hidden = true)
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  @TableField("f_createtime")
  private Date createTime;

  /**
   * This field and all fields below it exist only in memory, so values set here are lost on save
   * and come back null from the mapper.
   */
  @ApiParam(name = "status", value = "叠加统计的任务完成状态")
  @TableField(exist = false)
  private Integer status;

  @ApiParam(name = "param", value = "叠加统计的参数信息（json）")
  @TableField(exist = false)
  private String param;

  @ApiParam(name = "taskCreateTime", value = "叠加统计任务开始统计时间", hidden = true)
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  @TableField(exist = false)
  private Date taskCreateTime;

  @ApiParam(name = "taskEndTime", value = "叠加统计任务完成统计时间", hidden = true)
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  @TableField(exist = false)
  private Date taskEndTime;

  @ApiParam(name = "progress", value = "叠加统计任务完成进度", hidden = true)
  @TableField(exist = false)
  private Double progress;

  /**
   * page and rows are paging inputs, while name, startTime and endTime narrow the query.
   */
  @ApiParam(name = "page", value = "分页查询时，页码")
  @TableField(exist = false)
  private Integer page;

  @ApiParam(name = "rows", value = "分页查询时，每页的数量")
  @TableField(exist = false)
  private Integer rows;

  @ApiParam(name = "name", value = "分页查询时，叠加的图层名称")
  @TableField(exist = false)
  private String name;

  @ApiParam(name = "startTime", value = "分页查询时，叠加任务起始创建时间")
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  @TableField(exist = false)
  private Date startTime;

  @ApiParam(name = "endTime", value = "分页查询时，叠加任务结束创建时间")
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  @TableField(exist = false)
  private Date endTime;


  /**
   * Statistics inputs hidden from the API docs; they are kept as raw strings.
   */
  @ApiParam(name = "blocks", value = "导入或绘制的地块信息WKT",hidden = true)
  @TableField(exist = false)
  private String blocks;

  @ApiParam(name = "filter", value = "统计的过滤条件",hidden = true)
  @TableField(exist = false)
  private String filter;


  @ApiParam(name = "groupFields", value = "统计的分组字段",hidden = true)
  @TableField(exist = false)
  private String groupFields;

  @ApiParam(name = "spatialRel", value = "地块的空间坐标系",hidden = true)
  @TableField(exist = false)
  private String spatialRel;

  /**
   * A raw List, so its element type is not checked when the list is filled or read.
   */
  @ApiParam(name = "statFields", value = "统计的字段信息",hidden = true)
  @TableField(exist = false)
  private List statFields;

}
