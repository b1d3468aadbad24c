/*
 * Declares task lookups keyed by task id: one or many tasks, child tasks of a parent, and a task's
 * parameters, log entries and untyped result; FlowServiceImpl uses these for engine versions 3.1
 * and above.
 */
package com.garralin.onemap4.geoserver3.service;

import com.garralin.onemap4.geoserver3.dto.TbAnalysisTask;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTaskLog;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTaskParam;

import java.util.List;

public interface IGeoserver3TaskService {

    TbAnalysisTask findTaskById(String task_id);

    List<TbAnalysisTask> findTaskByIds(List<String> task_ids);

    List<TbAnalysisTask> findSubTasks(String parentId);

    TbAnalysisTaskParam findTaskParam(String task_id);

    List<TbAnalysisTaskLog> findTaskLog(String task_id);

    Object findResult(String task_id);
}
