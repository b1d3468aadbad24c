/*
 * Adapts the analysis engine's "flow" services to the generic analysis-model interface.
 * convertToModel reads a service's base-info record and its flow metadata to build a model whose
 * params carry converted types and tag-derived settings. analysis later walks those stored params,
 * matches user-supplied values by name, registers any data sources they refer to and submits one
 * request map to the engine. getModelList lists flow services grouped by their group field, while
 * getAnalysisInfo and queryLogInfo translate task status and logs fetched by analysis id into this
 * system's DTOs.
 */
package com.garralin.onemap4.biz.zxfx.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogDataNodeDTO;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogNodeDTO;
import com.garralin.adf.dms.catalog.service.impl.ResCatalogNodeServiceImpl;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.onemap4.base.dto.PageDataResponse;
import com.garralin.onemap4.base.dto.PageParam;
import com.garralin.onemap4.biz.zxfx.dto.TaskStatusInfoDTO;
import com.garralin.onemap4.biz.zxfx.dto.ZxfxParamDTO;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxModel;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxModelParam;
import com.garralin.onemap4.biz.zxfx.enums.ModelParamTypeEnum;
import com.garralin.onemap4.biz.zxfx.enums.ModelTypeEnum;
import com.garralin.onemap4.biz.zxfx.enums.TaskStatusEnum;
import com.garralin.onemap4.biz.zxfx.service.AnalysisNewService;
import com.garralin.onemap4.biz.zxfx.vo.TbZxfxModelVO;
import com.garralin.onemap4.biz.zxfx.vo.ZxfxModelGroupVO;
import com.garralin.onemap4.biz.zxfx.vo.ZxfxTaskLogVO;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisBaseInfo;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTask;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTaskLog;
import com.garralin.onemap4.geoserver3.service.IDatabaseService;
import com.garralin.onemap4.geoserver3.service.IFlowService;
import com.garralin.onemap4.geoserver3.service.ITbAnalysisBaseInfoService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service picked up as one AnalysisNewService implementation; it keeps no state of its own
 * beyond the injected services.
 */
@Service
public class Geoserver3AnalysisServiceImpl implements AnalysisNewService {
    /**
     * Engine client used for metadata, task submission, task status and task logs.
     */
    @Autowired
    private IFlowService flowService;
    @Autowired
    private ITbAnalysisBaseInfoService tbAnalysisBaseInfoService;
    /**
     * Registers data sources with the engine; every database or layer parameter is registered
     * before the request is sent.
     */
    @Autowired
    private IDatabaseService databaseService;
    /**
     * Resolves catalog node ids from user input into datasets for layer and table parameters.
     */
    @Autowired
    private ResCatalogNodeServiceImpl resCatalogService;

    @Override
    public Integer getType() {
        // convertToModel stamps each model it builds with this same type value.
        return ModelTypeEnum.GEOSERVER.value;
    }

    @Override
    public TbZxfxModel convertToModel(String serviceId) {
        // The record's name, not its id, is the key the engine uses for metadata, while the alias
        // becomes the model's display name.
        TbAnalysisBaseInfo baseInfo = tbAnalysisBaseInfoService.findById(serviceId);
        TbZxfxModel model = new TbZxfxModel();
        model.setServiceId(baseInfo.getId());
        model.setName(baseInfo.getAlias());
        model.setDesc(baseInfo.getDesc());
        model.setType(getType());
        ServiceMetadataDAO metadataDAO = flowService.metadata(baseInfo.getName());
        // Engine parameters become model parameters here, minus the reserved ones that analysis
        // fills in itself.
        List<TbZxfxModelParam> params = convertToModelParams(metadataDAO.getParamsInfo());
        model.setParams(params);

        return model;
    }

    @Override
    public String analysis(TbZxfxModel model, List<ZxfxParamDTO> params) {
        // The task name gets the current epoch millis appended so repeated runs of one model
        // differ, e.g. a model named Buffer yields "Buffer-123456".
        Map<String, Object> requestParams = new HashMap<>();
        // 任务名称
        requestParams.put("taskName", model.getName() + "-" + System.currentTimeMillis());
        // 任务描述
        requestParams.put("taskDesc", model.getDesc());
        // Each stored model param is matched against user input; params with no matching input or
        // an unknown type are simply left out of the request.
        for (TbZxfxModelParam modelParam : model.getParams()) {
            convertParamValue(requestParams, model, modelParam, params);
        }
        // The model holds only the service id, so the base info is read again to get the name the
        // engine expects.
        TbAnalysisBaseInfo baseInfo = tbAnalysisBaseInfoService.findById(model.getServiceId());
        return flowService.analysis(requestParams, baseInfo.getName());
    }

    @Override
    public List<ZxfxModelGroupVO> getModelList(String name) {
        // Only services of type "flow" are offered; the optional name filter is a case-sensitive
        // substring match on the alias.
        List<TbAnalysisBaseInfo> lstBaseInfos = tbAnalysisBaseInfoService.findByType("flow");
        if (!StringUtils.isEmpty(name)) {
            lstBaseInfos = lstBaseInfos.stream().filter(p -> p.getAlias().contains(name)).collect(Collectors.toList());
        }
        List<TbZxfxModelVO> models = lstBaseInfos.stream().map(m -> TbZxfxModelVO.builder()
                        .id(m.getId())
                        .name(m.getAlias())
                        .groupId(m.getGroup())
                        .build())
                .collect(Collectors.toList());

        // Group ids come from a HashMap, so the order of groups in the result is not fixed, and
        // the group id doubles as the group's name and description.
        Map<String, List<TbZxfxModelVO>> map = models.stream().collect(Collectors.groupingBy(TbZxfxModelVO::getGroupId));
        List<ZxfxModelGroupVO> lstModelGroups = new ArrayList<>();
        for (Map.Entry<String, List<TbZxfxModelVO>> entry : map.entrySet()) {
            lstModelGroups.add(ZxfxModelGroupVO.builder()
                    .id(entry.getKey())
                    .name(entry.getKey())
                    .desc(entry.getKey())
                    .models(entry.getValue())
                    .build());
        }
        return lstModelGroups;
    }

    @Override
    public TaskStatusInfoDTO getAnalysisInfo(String analysisId) {
        TbAnalysisTask task = flowService.task(analysisId);
        // An unknown analysis id yields null rather than an error.
        if (task == null) {
            return null;
        }
        // Progress is narrowed to int, and the start time, which must be non-null here, is shifted
        // into the server's default zone.
        TaskStatusInfoDTO statusInfo = TaskStatusInfoDTO.builder()
                .progress((int) task.getProgress())
                .analysisId(analysisId)
                .startTime(LocalDateTime.ofInstant(task.getStartTime().toInstant(), ZoneId.systemDefault()))
                .build();
        // End time is only set once the engine reports one, so running tasks leave it null.
        if (task.getEndTime() != null) {
            statusInfo.setEndTime(LocalDateTime.ofInstant(task.getEndTime().toInstant(), ZoneId.systemDefault()));
        }
        // 分析服务引擎的任务状态转换为本系统的任务状态
        if (Objects.equals(task.getStatus(), 0)) {
            statusInfo.setStatus(TaskStatusEnum.QUEUE.value);
        } else if (Objects.equals(task.getStatus(), -1)) {
            statusInfo.setStatus(TaskStatusEnum.RUNNING.value);
        } else if (Objects.equals(task.getStatus(), 200)) {
            statusInfo.setStatus(TaskStatusEnum.SUCCESS.value);
        } else {
            statusInfo.setStatus(TaskStatusEnum.ERROR.value);
        }
        return statusInfo;
    }

    @Override
    public PageDataResponse<ZxfxTaskLogVO> queryLogInfo(PageParam pageParam, String analysisId) throws Exception {
        PageDataResponse response = new PageDataResponse();
        // The whole log list for the analysis is fetched in one call and placed into the response
        // as a single result.
        List<TbAnalysisTaskLog> logs = flowService.logs(analysisId);
        List<ZxfxTaskLogVO> collect = logs.stream().map(m -> {
                    ZxfxTaskLogVO build = ZxfxTaskLogVO.builder()
                            .id(m.getId())
                            .message(m.getLog())
                            .taskId(m.getTaskId())
                            .build();
                    // Log timestamps are converted with the server's default zone, the same as
                    // task start and end times.
                    build.setTime(m.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
                    return build;
                }
        ).collect(Collectors.toList());
        // The list is reversed so logs come back in the opposite order to what the engine
        // returned.
        Collections.reverse(collect);
        response.setResult(collect);
        return response;
    }

    /**
     * Builds model params from engine metadata in the metadata's order, skipping fields the
     * request sets itself.
     */
    private List<TbZxfxModelParam> convertToModelParams(List<ServiceMetadataDAO.ParamInfo> paramInfos) {
        List<TbZxfxModelParam> params = new ArrayList<>();
        for (ServiceMetadataDAO.ParamInfo m : paramInfos) {
            // taskName and taskDesc are always set by analysis, and analysisID and applicationGUID
            // are never exposed, so these four are dropped.
            if ("analysisID".equals(m.getName()) || "applicationGUID".equals(m.getName())
                    ||"taskName".equals(m.getName()) || "taskDesc".equals(m.getName())) {
                continue;
            }
            TbZxfxModelParam param = new TbZxfxModelParam();
            param.setName(m.getName());
            //参数类型
            param.setType(convertType(m.getType()));
            param.setOriginType(m.getType());
            //参数分组
            param.setGroup(m.getGroup());
            //参数别名
            param.setAlias(m.getAlias());
            param.setOriginAlias(m.getAlias());
            //参数描述
            param.setDesc(m.getDescription());
            //是否启用，默认都启用
            param.setEnable(1);
            //排序
            param.setOrder(m.getOrder());
            //是否必填项
            param.setRequired(m.isRequired() ? 1 : 0);
            //参数默认值
            param.setDefaultValue(m.getDefaultValue());
            // The tag is a JSON text; its precondition is copied as is, and a non-empty source is
            // wrapped as contentSet, e.g. tag {"source":"inputDs"} gives contentSet
            // {"source":"inputDs"}, which convertParamValue later uses to send the layer's data
            // source key under "inputDs".
            if (!StringUtils.isEmpty(m.getTag())) {
                JSONObject tagObj = JSON.parseObject(m.getTag());
                // 前置条件
                param.setPrecondition(tagObj.getString("precondition"));
                String source = tagObj.getString("source");
                if (!StringUtils.isEmpty(source)) {
                    JSONObject contentSetObj = new JSONObject();
                    contentSetObj.put("source", source);
                    param.setContentSet(contentSetObj.toJSONString());
                }
            }
            //参数原始对象这里不要改动
            param.setParam(JSON.toJSONString(m));
            params.add(param);
        }
        return params;
    }

    /**
     * 分析服务引擎的参数类型转onemap4的参数类型
     *
     * @param type 类型
     * @return onemap4的参数类型
     */
    private String convertType(String type) {
        // Matching is exact and case-sensitive against the engine's type names as written, so a
        // spelling that differs falls through to the last branch.
        String onemap4Type = null;
        if ("Boolean".equals(type)) {
            //布尔类型
            onemap4Type = ModelParamTypeEnum.Boolean.type;
        } else if ("String".equals(type) || "MultiString".equals(type)) {
            //字符串类型
            onemap4Type = ModelParamTypeEnum.String.type;
        } else if ("Number".equals(type)) {
            //数字类型
            onemap4Type = ModelParamTypeEnum.Numeric.type;
        } else if ("Timestamp".equals(type)) {
            //日期
            onemap4Type = ModelParamTypeEnum.Datetime.type;
        } else if ("Database".equals(type)
                || "SDatabase".equals(type)
                || "RDatabase".equals(type)) {
            //数据库
            onemap4Type = ModelParamTypeEnum.SDatebase.type;
        } else if ("Table".equals(type) || "Layer".equals(type) || "LayerOrTable".equals(type)) {
            //表或图层
            onemap4Type = ModelParamTypeEnum.Node.type;
        } else if ("Filed".equals(type) || "CaculateFiled".equals(type)) {
            //字段，计算字段
            onemap4Type = ModelParamTypeEnum.Field.type;
        } else if ("Fields".equals(type) || "CaculateFileds".equals(type)) {
            //多字段，多计算字段
            onemap4Type = ModelParamTypeEnum.Fields.type;
        } else if ("WhereClause".equals(type) || "SQL".equals(type)) {
            //sql谓词
            onemap4Type = ModelParamTypeEnum.WhereClause.type;
        } else if ("SpatialBlocks".equals(type) || "SpatialBlock".equals(type)) {
            //空间分析的范围
            onemap4Type = ModelParamTypeEnum.SpatialRange.type;
        } else if ("StatFileds".equals(type)) {
            //指定统计字段
            onemap4Type = ModelParamTypeEnum.StatField.type;
        } else if ("QueryFileds".equals(type)) {
            //指定分组字段
            onemap4Type = ModelParamTypeEnum.GroupField.type;
        } else {
            // Any unrecognised or null engine type is treated as a plain string.
            onemap4Type = ModelParamTypeEnum.String.type;
        }
        return onemap4Type;
    }

    /**
     * 将用户传入的的参数值转换成分析服务引擎的参数值
     *
     * @param requestParams 分析服务引擎的请求参数
     * @param model         模型
     * @param modelParam    模型参数
     * @param params        用户传入的参数
     */
    private void convertParamValue(Map<String, Object> requestParams, TbZxfxModel model, TbZxfxModelParam modelParam, List<ZxfxParamDTO> params) {
        // The stored param type decides how the user's value is transformed; only the first user
        // param with the same name is used, so later duplicates are ignored.
        ModelParamTypeEnum paramType = ModelParamTypeEnum.getEnumByType(modelParam.getType());
        Optional<ZxfxParamDTO> optional = params.stream().filter(p -> Objects.equals(modelParam.getName(), p.getName())).findFirst();
        if (paramType == ModelParamTypeEnum.Unknown || optional == null || !optional.isPresent()) {
            return;
        }
        // Every case starts from the raw string value supplied by the user.
        String originValue = optional.get().getValue();
        switch (paramType) {
            case SDatebase: {
                //添加数据库
                if (!databaseService.addDatabase(originValue)) {
                    throw new RuntimeException("分析服务引擎：新增数据源失败");
                }
                requestParams.put(modelParam.getName(), originValue);
                break;
            }
            case Node:
            case ComboYearNode: {
                //图层或表
                ResCatalogNodeDTO resCatalogNodeDTO = resCatalogService.getNodeDetail(originValue);
                ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) resCatalogNodeDTO;
                FeatureClassDTO featureDatasetDTO = (FeatureClassDTO) resCatalogDataNodeDTO.getDataset();
                // The layer's data source is registered first, using its data source key.
                if (!databaseService.addDatabase(resCatalogDataNodeDTO.getDataset().getDsKey())) {
                    throw new RuntimeException("分析服务引擎：新增数据源失败");
                }
                // If the param carries a source from its tag, the data source key is also sent
                // under that source name, so the engine receives both the layer and its database.
                if (!StringUtils.isEmpty(modelParam.getContentSet())) {
                    JSONObject contentSetObj = JSON.parseObject(modelParam.getContentSet());
                    String source = contentSetObj.getString("source");
                    if (!StringUtils.isEmpty(source)) {
                        requestParams.put(source, resCatalogDataNodeDTO.getDataset().getDsKey());
                    }
                }
                // The engine gets the feature class name rather than the catalog node id.
                requestParams.put(modelParam.getName(), featureDatasetDTO.getName());
                break;
            }
            case SpatialRange: {
                // Spatial ranges are passed through unchanged.
                requestParams.put(modelParam.getName(), originValue);
                break;
            }
            case GroupField:
            case StatField: {
                // Group and statistic fields arrive as JSON array text, e.g. ["area","type"], and
                // are sent as a parsed array instead of a string.
                JSONArray array = JSONObject.parseArray(originValue);
                requestParams.put(modelParam.getName(), array);
                break;
            }
            default: {
                // Every other supported type is sent as the raw string.
                requestParams.put(modelParam.getName(), originValue);
            }
        }
    }
}
