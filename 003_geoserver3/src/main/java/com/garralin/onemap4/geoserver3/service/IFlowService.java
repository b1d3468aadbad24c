/*
 * Declares the flow-analysis contract: metadata lookup by service name, starting an analysis from
 * an input map (the shown implementation returns the engine's task id), and reading tasks and logs
 * by that id.
 */
package com.garralin.onemap4.geoserver3.service;

import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTask;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTaskLog;

import java.util.List;
import java.util.Map;

public interface IFlowService {
    boolean checkIsExist(String value);

    ServiceMetadataDAO metadata(String serviceName);

    String analysis(Map<String, Object> inputParams, String serviceName);

    List<TbAnalysisTaskLog> logs(String uniqueTaskId) throws Exception;

    List<TbAnalysisTask> taskList(List<String> uniqueTaskIds);

    TbAnalysisTask task(String uniqueTaskId);
}
