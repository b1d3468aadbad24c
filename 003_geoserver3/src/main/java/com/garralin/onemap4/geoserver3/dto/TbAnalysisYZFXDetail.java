/*
 * Holds the settings for one analysis as a mutable data object: source layer, filter, key and
 * geometry fields, area limits, split and merge thresholds, sub-task and large-area cluster
 * options, output fields, and internal join parameters and database name.
 */
package com.garralin.onemap4.geoserver3.dto;

import lombok.Data;

import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and by default the generated
 * equals and hashCode compare only the fields declared here. The primitive fields splitKZMJ,
 * enableSubtaskMultimachine and enableBigCluster start at 0 and cannot be null, while boxed ones
 * such as bigGroups can be set to null.
 */
@Data
public class TbAnalysisYZFXDetail extends TbAnalysisBaseInfo{

      //图层
      private String layer;
      //图层别名
      private String layerAlias;
      //查询where语句
      private String whereclause;
      //那一个字段为图斑编号
      private String primaryField;
      //空间字段
      private String shapeField;
      //数据源key
      private String datasourceKey;
      //最大可以分析面积
      private Double maxAnalysisArea = Double.valueOf(100000000);
      //是否调整分析结果(1:是:0:否)
      private Integer adjustResult;
      // 元数据关联的json
      private String metadataJSON;
      // 和程序相关的自定义处理类(例 com.garralin.onemap4.geoserver2.custom.JzdCustom)
      private String customServiceClass;
      // 自定义参数类类名(例 com.garralin.onemap4.geoserver2.custom.JzdFxxmExtArgs)
      private String customConfig;
      // 当前分析表和版本表的关联字段 配置 比如 recordcode,cadastralcode
      private String versionTableMapping;
      //单个图斑面总积占DK面积（亩）比例(0-1)
      private Double dkAreaRatio = Double.valueOf(0);
      // 拆分控制面积 (平方米)
      private double splitKZMJ = 0;
      //碎图合并面积
      private Double mergeArea = Double.valueOf(0);
      //子任务是否启动多机
      private int enableSubtaskMultimachine = 0;
      //子任务多机地址
      private String subtaskMultimachineUrl;
     //是否启动大图斑分析任务
      private int  enableBigCluster = 0;
     //大图斑地址
      private String bigClusterUrl;
     //大面积控制范围
      private Double bigArea = Double.valueOf(5000000);
     //大范围聚类个数
      private Integer bigGroups = 20;

     //一张图分析字段集合
      private List<TbAnalysisYZFXField> fields;

      //以下为内部使用

      //一张图分析关联条件
      private List<TbAnalysisInputParam> inputParams;

      //数据源所属库名
      private String dbname;
}
