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

import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>
 * 目录树
 * </p>
 */
@TableName(value = "tb_share_data_tree", autoResultMap = true)
@JsonIgnoreProperties(value = "handler")
public class DataTree implements Serializable {

  private static final long serialVersionUID = 5893865226467873797L;
  @ApiParam(name = "id", value = "目录树id")
  @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
  private String id;

  @ApiParam(name = "name", value = "目录树名称")
  @TableField(value = "f_name")
  private String name;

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

  @ApiParam(name = "jsonInfo", value = "图层数据对应的信息详情：数据结构为json，分为三大块：jbxx,sjyl,sjtp；字段信息直接根据图层id请求分析服务引擎的接口调取")
  @TableField(value = "f_jsoninfo", typeHandler = JsonTypeHandlerPg.class)
  private Object jsonInfo;

  @ApiParam(name = "createTime", value = "目录树创建时间", hidden = true)
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  @TableField(value = "f_createtime")
  private Date createTime;

  @ApiParam(name = "viewNum", value = "数据浏览次数", hidden = true)
  @TableField(value = "f_viewnum")
  private Integer viewNum;

  @ApiParam(name = "todayViewNum", value = "今日数据浏览次数", hidden = true)
  @TableField(value = "f_todayviewnum")
  private Integer todayViewNum;

  /**
   * 分页查询才有参数
   */
  @ApiParam(name = "page", value = "分页查询时，页码")
  @TableField(exist = false)
  private Integer page;
  @ApiParam(name = "rows", value = "分页查询时，每页的数量")
  @TableField(exist = false)
  private Integer rows;

  /**
   * 以下数据都是图层数据特有的信息，即type为2才有意义
   */
  @ApiParam(name = "coverage", value = "图层数据对应的覆盖范围", hidden = true)
  @TableField(exist = false)
  private String coverage;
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
  @ApiParam(hidden = true)
  @TableField(exist = false)
  private Integer layerNumber;

  private static Integer defaultViewNum() {
    return 0;
  }

  private static Integer defaultTodayViewNum() {
    return 0;
  }

  public static DataTreeBuilder builder() {
    return new DataTreeBuilder();
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getPid() {
    return pid;
  }

  public Integer getLevel() {
    return level;
  }

  public String getDataCatalogId() {
    return dataCatalogId;
  }

  public String getTableId() {
    return tableId;
  }

  public String getTableName() {
    return tableName;
  }

  public String getServiceId() {
    return serviceId;
  }

  public Integer getType() {
    return type;
  }

  public Object getJsonInfo() {
    return jsonInfo;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public Integer getViewNum() {
    return viewNum;
  }

  public Integer getTodayViewNum() {
    return todayViewNum;
  }

  public Integer getPage() {
    return page;
  }

  public Integer getRows() {
    return rows;
  }

  public String getCoverage() {
    return coverage;
  }

  public String getDataYear() {
    return dataYear;
  }

  public String getDataType() {
    return dataType;
  }

  public String getProductionUnit() {
    return productionUnit;
  }

  public String getResponsibleUnit() {
    return responsibleUnit;
  }

  public String getDataSecurityLevel() {
    return dataSecurityLevel;
  }

  public String getReleaseTime() {
    return releaseTime;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public String getUpdateFrequency() {
    return updateFrequency;
  }

  public String getBz() {
    return bz;
  }

  public String getUserId() {
    return userId;
  }

  public String getSortName() {
    return sortName;
  }

  public String getOrderType() {
    return orderType;
  }

  public Integer getIsCollect() {
    return isCollect;
  }

  public List<String> getIdList() {
    return idList;
  }

  public List<String> getDataTypeList() {
    return dataTypeList;
  }

  public List<String> getDataYearList() {
    return dataYearList;
  }

  public List<String> getResponsibleUnitList() {
    return responsibleUnitList;
  }

  public List<String> getPidList() {
    return pidList;
  }

  public Integer getLayerNumber() {
    return layerNumber;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setPid(final String pid) {
    this.pid = pid;
  }

  public void setLevel(final Integer level) {
    this.level = level;
  }

  public void setDataCatalogId(final String dataCatalogId) {
    this.dataCatalogId = dataCatalogId;
  }

  public void setTableId(final String tableId) {
    this.tableId = tableId;
  }

  public void setTableName(final String tableName) {
    this.tableName = tableName;
  }

  public void setServiceId(final String serviceId) {
    this.serviceId = serviceId;
  }

  public void setType(final Integer type) {
    this.type = type;
  }

  public void setJsonInfo(final Object jsonInfo) {
    this.jsonInfo = jsonInfo;
  }

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  public void setCreateTime(final Date createTime) {
    this.createTime = createTime;
  }

  public void setViewNum(final Integer viewNum) {
    this.viewNum = viewNum;
  }

  public void setTodayViewNum(final Integer todayViewNum) {
    this.todayViewNum = todayViewNum;
  }

  public void setPage(final Integer page) {
    this.page = page;
  }

  public void setRows(final Integer rows) {
    this.rows = rows;
  }

  public void setCoverage(final String coverage) {
    this.coverage = coverage;
  }

  public void setDataYear(final String dataYear) {
    this.dataYear = dataYear;
  }

  public void setDataType(final String dataType) {
    this.dataType = dataType;
  }

  public void setProductionUnit(final String productionUnit) {
    this.productionUnit = productionUnit;
  }

  public void setResponsibleUnit(final String responsibleUnit) {
    this.responsibleUnit = responsibleUnit;
  }

  public void setDataSecurityLevel(final String dataSecurityLevel) {
    this.dataSecurityLevel = dataSecurityLevel;
  }

  public void setReleaseTime(final String releaseTime) {
    this.releaseTime = releaseTime;
  }

  public void setUpdateTime(final String updateTime) {
    this.updateTime = updateTime;
  }

  public void setUpdateFrequency(final String updateFrequency) {
    this.updateFrequency = updateFrequency;
  }

  public void setBz(final String bz) {
    this.bz = bz;
  }

  public void setUserId(final String userId) {
    this.userId = userId;
  }

  public void setSortName(final String sortName) {
    this.sortName = sortName;
  }

  public void setOrderType(final String orderType) {
    this.orderType = orderType;
  }

  public void setIsCollect(final Integer isCollect) {
    this.isCollect = isCollect;
  }

  public void setIdList(final List<String> idList) {
    this.idList = idList;
  }

  public void setDataTypeList(final List<String> dataTypeList) {
    this.dataTypeList = dataTypeList;
  }

  public void setDataYearList(final List<String> dataYearList) {
    this.dataYearList = dataYearList;
  }

  public void setResponsibleUnitList(final List<String> responsibleUnitList) {
    this.responsibleUnitList = responsibleUnitList;
  }

  public void setPidList(final List<String> pidList) {
    this.pidList = pidList;
  }

  public void setLayerNumber(final Integer layerNumber) {
    this.layerNumber = layerNumber;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof DataTree)) return false;
    final DataTree other = (DataTree) o;
    if (!other.canEqual(this)) return false;
    final Object this$level = this.getLevel();
    final Object other$level = other.getLevel();
    if (this$level == null ? other$level != null : !this$level.equals(other$level)) return false;
    final Object this$type = this.getType();
    final Object other$type = other.getType();
    if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
    final Object this$viewNum = this.getViewNum();
    final Object other$viewNum = other.getViewNum();
    if (this$viewNum == null ? other$viewNum != null : !this$viewNum.equals(other$viewNum)) return false;
    final Object this$todayViewNum = this.getTodayViewNum();
    final Object other$todayViewNum = other.getTodayViewNum();
    if (this$todayViewNum == null ? other$todayViewNum != null : !this$todayViewNum.equals(other$todayViewNum)) return false;
    final Object this$page = this.getPage();
    final Object other$page = other.getPage();
    if (this$page == null ? other$page != null : !this$page.equals(other$page)) return false;
    final Object this$rows = this.getRows();
    final Object other$rows = other.getRows();
    if (this$rows == null ? other$rows != null : !this$rows.equals(other$rows)) return false;
    final Object this$isCollect = this.getIsCollect();
    final Object other$isCollect = other.getIsCollect();
    if (this$isCollect == null ? other$isCollect != null : !this$isCollect.equals(other$isCollect)) return false;
    final Object this$layerNumber = this.getLayerNumber();
    final Object other$layerNumber = other.getLayerNumber();
    if (this$layerNumber == null ? other$layerNumber != null : !this$layerNumber.equals(other$layerNumber)) return false;
    final Object this$id = this.getId();
    final Object other$id = other.getId();
    if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
    final Object this$name = this.getName();
    final Object other$name = other.getName();
    if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
    final Object this$pid = this.getPid();
    final Object other$pid = other.getPid();
    if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
    final Object this$dataCatalogId = this.getDataCatalogId();
    final Object other$dataCatalogId = other.getDataCatalogId();
    if (this$dataCatalogId == null ? other$dataCatalogId != null : !this$dataCatalogId.equals(other$dataCatalogId))
      return false;
    final Object this$tableId = this.getTableId();
    final Object other$tableId = other.getTableId();
    if (this$tableId == null ? other$tableId != null : !this$tableId.equals(other$tableId)) return false;
    final Object this$tableName = this.getTableName();
    final Object other$tableName = other.getTableName();
    if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName)) return false;
    final Object this$serviceId = this.getServiceId();
    final Object other$serviceId = other.getServiceId();
    if (this$serviceId == null ? other$serviceId != null : !this$serviceId.equals(other$serviceId)) return false;
    final Object this$jsonInfo = this.getJsonInfo();
    final Object other$jsonInfo = other.getJsonInfo();
    if (this$jsonInfo == null ? other$jsonInfo != null : !this$jsonInfo.equals(other$jsonInfo)) return false;
    final Object this$createTime = this.getCreateTime();
    final Object other$createTime = other.getCreateTime();
    if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) return false;
    final Object this$coverage = this.getCoverage();
    final Object other$coverage = other.getCoverage();
    if (this$coverage == null ? other$coverage != null : !this$coverage.equals(other$coverage)) return false;
    final Object this$dataYear = this.getDataYear();
    final Object other$dataYear = other.getDataYear();
    if (this$dataYear == null ? other$dataYear != null : !this$dataYear.equals(other$dataYear)) return false;
    final Object this$dataType = this.getDataType();
    final Object other$dataType = other.getDataType();
    if (this$dataType == null ? other$dataType != null : !this$dataType.equals(other$dataType)) return false;
    final Object this$productionUnit = this.getProductionUnit();
    final Object other$productionUnit = other.getProductionUnit();
    if (this$productionUnit == null ? other$productionUnit != null : !this$productionUnit.equals(other$productionUnit))
      return false;
    final Object this$responsibleUnit = this.getResponsibleUnit();
    final Object other$responsibleUnit = other.getResponsibleUnit();
    if (this$responsibleUnit == null ? other$responsibleUnit != null : !this$responsibleUnit.equals(other$responsibleUnit))
      return false;
    final Object this$dataSecurityLevel = this.getDataSecurityLevel();
    final Object other$dataSecurityLevel = other.getDataSecurityLevel();
    if (this$dataSecurityLevel == null ? other$dataSecurityLevel != null : !this$dataSecurityLevel.equals(other$dataSecurityLevel))
      return false;
    final Object this$releaseTime = this.getReleaseTime();
    final Object other$releaseTime = other.getReleaseTime();
    if (this$releaseTime == null ? other$releaseTime != null : !this$releaseTime.equals(other$releaseTime))
      return false;
    final Object this$updateTime = this.getUpdateTime();
    final Object other$updateTime = other.getUpdateTime();
    if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime)) return false;
    final Object this$updateFrequency = this.getUpdateFrequency();
    final Object other$updateFrequency = other.getUpdateFrequency();
    if (this$updateFrequency == null ? other$updateFrequency != null : !this$updateFrequency.equals(other$updateFrequency))
      return false;
    final Object this$bz = this.getBz();
    final Object other$bz = other.getBz();
    if (this$bz == null ? other$bz != null : !this$bz.equals(other$bz)) return false;
    final Object this$userId = this.getUserId();
    final Object other$userId = other.getUserId();
    if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
    final Object this$sortName = this.getSortName();
    final Object other$sortName = other.getSortName();
    if (this$sortName == null ? other$sortName != null : !this$sortName.equals(other$sortName)) return false;
    final Object this$orderType = this.getOrderType();
    final Object other$orderType = other.getOrderType();
    if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
    final Object this$idList = this.getIdList();
    final Object other$idList = other.getIdList();
    if (this$idList == null ? other$idList != null : !this$idList.equals(other$idList)) return false;
    final Object this$dataTypeList = this.getDataTypeList();
    final Object other$dataTypeList = other.getDataTypeList();
    if (this$dataTypeList == null ? other$dataTypeList != null : !this$dataTypeList.equals(other$dataTypeList))
      return false;
    final Object this$dataYearList = this.getDataYearList();
    final Object other$dataYearList = other.getDataYearList();
    if (this$dataYearList == null ? other$dataYearList != null : !this$dataYearList.equals(other$dataYearList))
      return false;
    final Object this$responsibleUnitList = this.getResponsibleUnitList();
    final Object other$responsibleUnitList = other.getResponsibleUnitList();
    if (this$responsibleUnitList == null ? other$responsibleUnitList != null : !this$responsibleUnitList.equals(other$responsibleUnitList))
      return false;
    final Object this$pidList = this.getPidList();
    final Object other$pidList = other.getPidList();
    if (this$pidList == null ? other$pidList != null : !this$pidList.equals(other$pidList)) return false;
    return true;
  }

  protected boolean canEqual(final Object other) {
    return other instanceof DataTree;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final Object $level = this.getLevel();
    result = result * PRIME + ($level == null ? 43 : $level.hashCode());
    final Object $type = this.getType();
    result = result * PRIME + ($type == null ? 43 : $type.hashCode());
    final Object $viewNum = this.getViewNum();
    result = result * PRIME + ($viewNum == null ? 43 : $viewNum.hashCode());
    final Object $todayViewNum = this.getTodayViewNum();
    result = result * PRIME + ($todayViewNum == null ? 43 : $todayViewNum.hashCode());
    final Object $page = this.getPage();
    result = result * PRIME + ($page == null ? 43 : $page.hashCode());
    final Object $rows = this.getRows();
    result = result * PRIME + ($rows == null ? 43 : $rows.hashCode());
    final Object $isCollect = this.getIsCollect();
    result = result * PRIME + ($isCollect == null ? 43 : $isCollect.hashCode());
    final Object $layerNumber = this.getLayerNumber();
    result = result * PRIME + ($layerNumber == null ? 43 : $layerNumber.hashCode());
    final Object $id = this.getId();
    result = result * PRIME + ($id == null ? 43 : $id.hashCode());
    final Object $name = this.getName();
    result = result * PRIME + ($name == null ? 43 : $name.hashCode());
    final Object $pid = this.getPid();
    result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
    final Object $dataCatalogId = this.getDataCatalogId();
    result = result * PRIME + ($dataCatalogId == null ? 43 : $dataCatalogId.hashCode());
    final Object $tableId = this.getTableId();
    result = result * PRIME + ($tableId == null ? 43 : $tableId.hashCode());
    final Object $tableName = this.getTableName();
    result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
    final Object $serviceId = this.getServiceId();
    result = result * PRIME + ($serviceId == null ? 43 : $serviceId.hashCode());
    final Object $jsonInfo = this.getJsonInfo();
    result = result * PRIME + ($jsonInfo == null ? 43 : $jsonInfo.hashCode());
    final Object $createTime = this.getCreateTime();
    result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
    final Object $coverage = this.getCoverage();
    result = result * PRIME + ($coverage == null ? 43 : $coverage.hashCode());
    final Object $dataYear = this.getDataYear();
    result = result * PRIME + ($dataYear == null ? 43 : $dataYear.hashCode());
    final Object $dataType = this.getDataType();
    result = result * PRIME + ($dataType == null ? 43 : $dataType.hashCode());
    final Object $productionUnit = this.getProductionUnit();
    result = result * PRIME + ($productionUnit == null ? 43 : $productionUnit.hashCode());
    final Object $responsibleUnit = this.getResponsibleUnit();
    result = result * PRIME + ($responsibleUnit == null ? 43 : $responsibleUnit.hashCode());
    final Object $dataSecurityLevel = this.getDataSecurityLevel();
    result = result * PRIME + ($dataSecurityLevel == null ? 43 : $dataSecurityLevel.hashCode());
    final Object $releaseTime = this.getReleaseTime();
    result = result * PRIME + ($releaseTime == null ? 43 : $releaseTime.hashCode());
    final Object $updateTime = this.getUpdateTime();
    result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
    final Object $updateFrequency = this.getUpdateFrequency();
    result = result * PRIME + ($updateFrequency == null ? 43 : $updateFrequency.hashCode());
    final Object $bz = this.getBz();
    result = result * PRIME + ($bz == null ? 43 : $bz.hashCode());
    final Object $userId = this.getUserId();
    result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
    final Object $sortName = this.getSortName();
    result = result * PRIME + ($sortName == null ? 43 : $sortName.hashCode());
    final Object $orderType = this.getOrderType();
    result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
    final Object $idList = this.getIdList();
    result = result * PRIME + ($idList == null ? 43 : $idList.hashCode());
    final Object $dataTypeList = this.getDataTypeList();
    result = result * PRIME + ($dataTypeList == null ? 43 : $dataTypeList.hashCode());
    final Object $dataYearList = this.getDataYearList();
    result = result * PRIME + ($dataYearList == null ? 43 : $dataYearList.hashCode());
    final Object $responsibleUnitList = this.getResponsibleUnitList();
    result = result * PRIME + ($responsibleUnitList == null ? 43 : $responsibleUnitList.hashCode());
    final Object $pidList = this.getPidList();
    result = result * PRIME + ($pidList == null ? 43 : $pidList.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "DataTree(id=" + this.getId() + ", name=" + this.getName() + ", pid=" + this.getPid() + ", level=" + this.getLevel() + ", dataCatalogId=" + this.getDataCatalogId() + ", tableId=" + this.getTableId() + ", tableName=" + this.getTableName() + ", serviceId=" + this.getServiceId() + ", type=" + this.getType() + ", jsonInfo=" + this.getJsonInfo() + ", createTime=" + this.getCreateTime() + ", viewNum=" + this.getViewNum() + ", todayViewNum=" + this.getTodayViewNum() + ", page=" + this.getPage() + ", rows=" + this.getRows() + ", coverage=" + this.getCoverage() + ", dataYear=" + this.getDataYear() + ", dataType=" + this.getDataType() + ", productionUnit=" + this.getProductionUnit() + ", responsibleUnit=" + this.getResponsibleUnit() + ", dataSecurityLevel=" + this.getDataSecurityLevel() + ", releaseTime=" + this.getReleaseTime() + ", updateTime=" + this.getUpdateTime() + ", updateFrequency=" + this.getUpdateFrequency() + ", bz=" + this.getBz() + ", userId=" + this.getUserId() + ", sortName=" + this.getSortName() + ", orderType=" + this.getOrderType() + ", isCollect=" + this.getIsCollect() + ", idList=" + this.getIdList() + ", dataTypeList=" + this.getDataTypeList() + ", dataYearList=" + this.getDataYearList() + ", responsibleUnitList=" + this.getResponsibleUnitList() + ", pidList=" + this.getPidList() + ", layerNumber=" + this.getLayerNumber() + ")";
  }

  public DataTree() {
    this.viewNum = defaultViewNum();
    this.todayViewNum = defaultTodayViewNum();
  }

  public DataTree(final String id, final String name, final String pid, final Integer level, final String dataCatalogId, final String tableId, final String tableName, final String serviceId, final Integer type, final Object jsonInfo, final Date createTime, final Integer viewNum, final Integer todayViewNum, final Integer page, final Integer rows, final String coverage, final String dataYear, final String dataType, final String productionUnit, final String responsibleUnit, final String dataSecurityLevel, final String releaseTime, final String updateTime, final String updateFrequency, final String bz, final String userId, final String sortName, final String orderType, final Integer isCollect, final List<String> idList, final List<String> dataTypeList, final List<String> dataYearList, final List<String> responsibleUnitList, final List<String> pidList, final Integer layerNumber) {
    this.id = id;
    this.name = name;
    this.pid = pid;
    this.level = level;
    this.dataCatalogId = dataCatalogId;
    this.tableId = tableId;
    this.tableName = tableName;
    this.serviceId = serviceId;
    this.type = type;
    this.jsonInfo = jsonInfo;
    this.createTime = createTime;
    this.viewNum = viewNum;
    this.todayViewNum = todayViewNum;
    this.page = page;
    this.rows = rows;
    this.coverage = coverage;
    this.dataYear = dataYear;
    this.dataType = dataType;
    this.productionUnit = productionUnit;
    this.responsibleUnit = responsibleUnit;
    this.dataSecurityLevel = dataSecurityLevel;
    this.releaseTime = releaseTime;
    this.updateTime = updateTime;
    this.updateFrequency = updateFrequency;
    this.bz = bz;
    this.userId = userId;
    this.sortName = sortName;
    this.orderType = orderType;
    this.isCollect = isCollect;
    this.idList = idList;
    this.dataTypeList = dataTypeList;
    this.dataYearList = dataYearList;
    this.responsibleUnitList = responsibleUnitList;
    this.pidList = pidList;
    this.layerNumber = layerNumber;
  }

  public static class DataTreeBuilder {
    private String id;
    private String name;
    private String pid;
    private Integer level;
    private String dataCatalogId;
    private String tableId;
    private String tableName;
    private String serviceId;
    private Integer type;
    private Object jsonInfo;
    private Date createTime;
    private boolean viewNum$set;
    private Integer viewNum$value;
    private boolean todayViewNum$set;
    private Integer todayViewNum$value;
    private Integer page;
    private Integer rows;
    private String coverage;
    private String dataYear;
    private String dataType;
    private String productionUnit;
    private String responsibleUnit;
    private String dataSecurityLevel;
    private String releaseTime;
    private String updateTime;
    private String updateFrequency;
    private String bz;
    private String userId;
    private String sortName;
    private String orderType;
    private Integer isCollect;
    private List<String> idList;
    private List<String> dataTypeList;
    private List<String> dataYearList;
    private List<String> responsibleUnitList;
    private List<String> pidList;
    private Integer layerNumber;

    DataTreeBuilder() {
    }

    public DataTreeBuilder id(final String id) {
      this.id = id;
      return this;
    }

    public DataTreeBuilder name(final String name) {
      this.name = name;
      return this;
    }

    public DataTreeBuilder pid(final String pid) {
      this.pid = pid;
      return this;
    }

    public DataTreeBuilder level(final Integer level) {
      this.level = level;
      return this;
    }

    public DataTreeBuilder dataCatalogId(final String dataCatalogId) {
      this.dataCatalogId = dataCatalogId;
      return this;
    }

    public DataTreeBuilder tableId(final String tableId) {
      this.tableId = tableId;
      return this;
    }

    public DataTreeBuilder tableName(final String tableName) {
      this.tableName = tableName;
      return this;
    }

    public DataTreeBuilder serviceId(final String serviceId) {
      this.serviceId = serviceId;
      return this;
    }

    public DataTreeBuilder type(final Integer type) {
      this.type = type;
      return this;
    }

    public DataTreeBuilder jsonInfo(final Object jsonInfo) {
      this.jsonInfo = jsonInfo;
      return this;
    }

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public DataTreeBuilder createTime(final Date createTime) {
      this.createTime = createTime;
      return this;
    }

    public DataTreeBuilder viewNum(final Integer viewNum) {
      this.viewNum$value = viewNum;
      this.viewNum$set = true;
      return this;
    }

    public DataTreeBuilder todayViewNum(final Integer todayViewNum) {
      this.todayViewNum$value = todayViewNum;
      this.todayViewNum$set = true;
      return this;
    }

    public DataTreeBuilder page(final Integer page) {
      this.page = page;
      return this;
    }

    public DataTreeBuilder rows(final Integer rows) {
      this.rows = rows;
      return this;
    }

    public DataTreeBuilder coverage(final String coverage) {
      this.coverage = coverage;
      return this;
    }

    public DataTreeBuilder dataYear(final String dataYear) {
      this.dataYear = dataYear;
      return this;
    }

    public DataTreeBuilder dataType(final String dataType) {
      this.dataType = dataType;
      return this;
    }

    public DataTreeBuilder productionUnit(final String productionUnit) {
      this.productionUnit = productionUnit;
      return this;
    }

    public DataTreeBuilder responsibleUnit(final String responsibleUnit) {
      this.responsibleUnit = responsibleUnit;
      return this;
    }

    public DataTreeBuilder dataSecurityLevel(final String dataSecurityLevel) {
      this.dataSecurityLevel = dataSecurityLevel;
      return this;
    }

    public DataTreeBuilder releaseTime(final String releaseTime) {
      this.releaseTime = releaseTime;
      return this;
    }

    public DataTreeBuilder updateTime(final String updateTime) {
      this.updateTime = updateTime;
      return this;
    }

    public DataTreeBuilder updateFrequency(final String updateFrequency) {
      this.updateFrequency = updateFrequency;
      return this;
    }

    public DataTreeBuilder bz(final String bz) {
      this.bz = bz;
      return this;
    }

    public DataTreeBuilder userId(final String userId) {
      this.userId = userId;
      return this;
    }

    public DataTreeBuilder sortName(final String sortName) {
      this.sortName = sortName;
      return this;
    }

    public DataTreeBuilder orderType(final String orderType) {
      this.orderType = orderType;
      return this;
    }

    public DataTreeBuilder isCollect(final Integer isCollect) {
      this.isCollect = isCollect;
      return this;
    }

    public DataTreeBuilder idList(final List<String> idList) {
      this.idList = idList;
      return this;
    }

    public DataTreeBuilder dataTypeList(final List<String> dataTypeList) {
      this.dataTypeList = dataTypeList;
      return this;
    }

    public DataTreeBuilder dataYearList(final List<String> dataYearList) {
      this.dataYearList = dataYearList;
      return this;
    }

    public DataTreeBuilder responsibleUnitList(final List<String> responsibleUnitList) {
      this.responsibleUnitList = responsibleUnitList;
      return this;
    }

    public DataTreeBuilder pidList(final List<String> pidList) {
      this.pidList = pidList;
      return this;
    }

    public DataTreeBuilder layerNumber(final Integer layerNumber) {
      this.layerNumber = layerNumber;
      return this;
    }

    public DataTree build() {
      Integer viewNum$value = this.viewNum$value;
      if (!this.viewNum$set) viewNum$value = DataTree.defaultViewNum();
      Integer todayViewNum$value = this.todayViewNum$value;
      if (!this.todayViewNum$set) todayViewNum$value = DataTree.defaultTodayViewNum();
      return new DataTree(id, name, pid, level, dataCatalogId, tableId, tableName, serviceId, type, jsonInfo, createTime, viewNum$value, todayViewNum$value, page, rows, coverage, dataYear, dataType, productionUnit, responsibleUnit, dataSecurityLevel, releaseTime, updateTime, updateFrequency, bz, userId, sortName, orderType, isCollect, idList, dataTypeList, dataYearList, responsibleUnitList, pidList, layerNumber);
    }

    @Override
    public String toString() {
      return "DataTree.DataTreeBuilder(id=" + this.id + ", name=" + this.name + ", pid=" + this.pid + ", level=" + this.level + ", dataCatalogId=" + this.dataCatalogId + ", tableId=" + this.tableId + ", tableName=" + this.tableName + ", serviceId=" + this.serviceId + ", type=" + this.type + ", jsonInfo=" + this.jsonInfo + ", createTime=" + this.createTime + ", viewNum$value=" + this.viewNum$value + ", todayViewNum$value=" + this.todayViewNum$value + ", page=" + this.page + ", rows=" + this.rows + ", coverage=" + this.coverage + ", dataYear=" + this.dataYear + ", dataType=" + this.dataType + ", productionUnit=" + this.productionUnit + ", responsibleUnit=" + this.responsibleUnit + ", dataSecurityLevel=" + this.dataSecurityLevel + ", releaseTime=" + this.releaseTime + ", updateTime=" + this.updateTime + ", updateFrequency=" + this.updateFrequency + ", bz=" + this.bz + ", userId=" + this.userId + ", sortName=" + this.sortName + ", orderType=" + this.orderType + ", isCollect=" + this.isCollect + ", idList=" + this.idList + ", dataTypeList=" + this.dataTypeList + ", dataYearList=" + this.dataYearList + ", responsibleUnitList=" + this.responsibleUnitList + ", pidList=" + this.pidList + ", layerNumber=" + this.layerNumber + ")";
    }
  }
}
