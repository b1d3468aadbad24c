/*
 * A MyBatis-Plus entity for table tb_share_data_tree, where each row is a tree node that is either
 * a directory or a layer-data entry, distinguished by type. Lombok generates the accessors,
 * equals/hashCode, the builder and both constructors. autoResultMap lets MyBatis-Plus build a
 * result map, so the JSON type handler on jsonInfo also runs when rows are read, not just when
 * they are written. Fields marked exist = false are not columns; they carry paging, sorting,
 * filter lists and layer metadata between the API and the queries. Jackson skips any property
 * named handler, both on input and on output.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.garralin.onemap4.base.support.JsonTypeHandlerPg;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>
 * 目录树
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "tb_share_data_tree", autoResultMap = true)
@JsonIgnoreProperties(value = "handler")
public class DataTree implements Serializable {

  /**
   * A fixed value keeps serialized instances readable after compatible edits to the class; change
   * it only when the serialized form breaks.
   */
  private static final long serialVersionUID = 5893865226467873797L;
  /**
   * With ASSIGN_UUID, MyBatis-Plus fills a UUID string on insert when the id is null, so callers
   * need not set it.
   */
  @ApiParam(name = "id", value = "目录树id")
  @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
  private String id;

  @ApiParam(name = "name", value = "目录树名称")
  @TableField(value = "f_name")
  private String name;

  /**
   * Holds the id of the parent node, which is how the flat table forms a tree.
   */
  @ApiParam(name = "pid", value = "目录树父id(一级目录的父id都为-1)")
  @TableField(value = "f_pid")
  private String pid;

  @ApiParam(name = "level", value = "级别")
  @TableField(value = "f_level")
  private Integer level;

  @ApiParam(name = "dataCatalogId", value = "目录分类id")
  @TableField(value = "f_datacatalogid")
  private String dataCatalogId;

  @ApiParam(name = "tableId", value = "图层数据绑定的分析服务引擎对应的图层id", hidden = true)
  @TableField(value = "f_tableid")
  private String tableId;

  @ApiParam(name = "tableName", value = "图层数据绑定的分析服务引擎对应的图层名称", hidden = true)
  @TableField(value = "f_tablename")
  private String tableName;

  @ApiParam(name = "serviceId", value = "图层数据绑定的数据服务id", hidden = true)
  @TableField(value = "f_serviceid")
  private String serviceId;

  @ApiParam(name = "type", value = "目录数据还是图层数据：1 目录 2 图层数据")
  @TableField(value = "f_type")
  private Integer type;

  /**
   * Typed as Object so any JSON-shaped value (map, list) can be stored; JsonTypeHandlerPg converts
   * it to and from the column.
   */
  @ApiParam(name = "jsonInfo", value = "图层数据对应的信息详情：数据结构为json，分为三大块：jbxx,sjyl,sjtp；字段信息直接根据图层id请求分析服务引擎的接口调取")
  @TableField(value = "f_jsoninfo", typeHandler = JsonTypeHandlerPg.class)
  private Object jsonInfo;

  /**
   * The same pattern is used for JSON output (in GMT+8) and for Spring request-parameter binding,
   * so clients send and receive one format.
   */
  @ApiParam(name = "createTime", value = "目录树创建时间", hidden = true)
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  @TableField(value = "f_createtime")
  private Date createTime;

  @ApiParam(name = "viewNum", value = "数据浏览次数", hidden = true)
  @TableField(value = "f_viewnum")
  @Builder.Default
  private Integer viewNum = 0;

  @ApiParam(name = "todayViewNum", value = "今日数据浏览次数", hidden = true)
  @TableField(value = "f_todayviewnum")
  @Builder.Default
  private Integer todayViewNum = 0;

  /**
   * 分页查询才有参数
   */
  @ApiParam(name = "page", value = "分页查询时，页码")
  @TableField(exist = false)
  private Integer page;
  /**
   * Like page, this is never written to the table; it only shapes paged queries.
   */
  @ApiParam(name = "rows", value = "分页查询时，每页的数量")
  @TableField(exist = false)
  private Integer rows;

  /**
   * 以下数据都是图层数据特有的信息，即type为2才有意义
   */
  @ApiParam(name = "coverage", value = "图层数据对应的覆盖范围", hidden = true)
  @TableField(exist = false)
  private String coverage;
  /**
   * None of these layer fields is persisted by this entity, so values set on them are dropped on
   * insert or update and must be filled from elsewhere.
   */
  @ApiParam(name = "dataYear", value = "图层数据对应的数据年份")
  @TableField(exist = false)
  private String dataYear;
  @ApiParam(name = "dataType", value = "图层数据对应的数据类型")
  @TableField(exist = false)
  private String dataType;
  @ApiParam(name = "productionUnit", value = "图层数据对应的分发单位", hidden = true)
  @TableField(exist = false)
  private String productionUnit;
  @ApiParam(name = "responsibleUnit", value = "图层数据对应的负责单位")
  @TableField(exist = false)
  private String responsibleUnit;
  @ApiParam(name = "dataSecurityLevel", value = "图层数据对应的数据密级", hidden = true)
  @TableField(exist = false)
  private String dataSecurityLevel;
  @ApiParam(name = "releaseTime", value = "图层数据对应的发布时间", hidden = true)
  @TableField(exist = false)
  private String releaseTime;
  @ApiParam(name = "updateTime", value = "图层数据对应的更新时间", hidden = true)
  @TableField(exist = false)
  private String updateTime;
  @ApiParam(name = "updateFrequency", value = "图层数据对应的更新频率", hidden = true)
  @TableField(exist = false)
  private String updateFrequency;
  @ApiParam(name = "bz", value = "图层数据对应的备注", hidden = true)
  @TableField(exist = false)
  private String bz;

  @ApiParam(name = "userId", value = "用户id", hidden = true)
  @TableField(exist = false)
  private String userId;

  /**
   * Only meaningful together with orderType below.
   */
  @ApiParam(name = "sortName", value = "排序名称：(目前只有三种：name 数据名称 dataType 数据年份 viewNum 浏览量)")
  @TableField(exist = false)
  private String sortName;
  /**
   * orderType只有两种：desc asc
   */
  @ApiParam(name = "orderType", value = "排序类型(只有两种):asc 正序 desc 逆序")
  @TableField(exist = false)
  private String orderType;

  /**
   * 是否被用户收藏
   */
  @ApiParam(name = "isCollect", value = "是否被登录用户收藏:1 已收藏 -1 未收藏")
  @TableField(exist = false)
  private Integer isCollect;

  /**
   * These lists are hidden from the API docs and are not columns; they let one request carry
   * several ids or values at once.
   */
  @ApiParam(hidden = true)
  @TableField(exist = false)
  private List<String> idList;
  @ApiParam(hidden = true)
  @TableField(exist = false)
  private List<String> dataTypeList;
  @ApiParam(hidden = true)
  @TableField(exist = false)
  private List<String> dataYearList;
  @ApiParam(hidden = true)
  @TableField(exist = false)
  private List<String> responsibleUnitList;
  @ApiParam(hidden = true)
  @TableField(exist = false)
  private List<String> pidList;
  /**
   * Not a column and hidden from the docs, so it is only set and read in code.
   */
  @ApiParam(hidden = true)
  @TableField(exist = false)
  private Integer layerNumber;
}
