/*
 * Starts flow analyses on the engine and reads back their tasks and logs. analysis runs the
 * configuration check, adds the application id and record flag to the caller's map, posts it to
 * the flow endpoint for the named service and returns the engine's unique task id. The task,
 * task-list and log queries choose their source by the configured engine version: below 3.1 they
 * call the engine's /rest/flow endpoints directly, otherwise they delegate to the task service.
 * Metadata is delegated to the base-info service with the fixed type flow.
 */
package com.garralin.onemap4.geoserver3.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.geoserver3.constant.CommonConstant;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTask;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisTaskLog;
import com.garralin.onemap4.geoserver3.service.IFlowService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3ConfigService;
import com.garralin.onemap4.geoserver3.service.IGeoserver3TaskService;
import com.garralin.onemap4.geoserver3.service.ITbAnalysisBaseInfoService;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class FlowServiceImpl implements IFlowService {

    private String RequestMapping = "/rest/manage/busimodel";
    /**
     * Path under the engine URL for starting flows and for the pre-3.1 task, task-list and log
     * queries.
     */
    private String analysisMapping = "/rest/flow";

    @Autowired
    private IGeoserver3ConfigService geoserver3ConfigService;

    @Autowired
    private ITbAnalysisBaseInfoService tbAnalysisBaseInfoService;

    @Autowired
    private IGeoserver3TaskService geoserver3TaskService;


    @Override
    public boolean checkIsExist(String value) {
        return false;
    }

    @Override
    public ServiceMetadataDAO metadata(String serviceName) {
        return tbAnalysisBaseInfoService.metadata("flow",serviceName);
    }

    /**
     * The version must parse as a double: 3.0 takes the HTTP path, 3.1 or 3.2 the task service; a
     * value like 3.1.2 throws NumberFormatException and a null version NullPointerException.
     */
    @Override
    public List<TbAnalysisTaskLog> logs(String uniqueTaskId) throws Exception {
        String version = geoserver3ConfigService.getVersion();
        Double dVersion = Double.parseDouble(version);
        List<TbAnalysisTaskLog> taskLogs = null;
        if(dVersion < 3.1){
            taskLogs = findOldLogs(uniqueTaskId);
        }else{
            taskLogs = geoserver3TaskService.findTaskLog(uniqueTaskId);
        }
        return taskLogs;
    }

    @Override
    public List<TbAnalysisTask> taskList(List<String> uniqueTaskIds) {
        // Same version switch as logs; below 3.1 the ids travel as one comma-joined query
        // parameter.
        String version = geoserver3ConfigService.getVersion();
        Double dVersion = Double.parseDouble(version);
        List<TbAnalysisTask> tasks = null;
        if(dVersion < 3.1){
            tasks = findOldTasks(uniqueTaskIds);
        }else{
            tasks = geoserver3TaskService.findTaskByIds(uniqueTaskIds);
        }
        return tasks;
    }

    @Override
    public TbAnalysisTask task(String uniqueTaskId) {
        String version = geoserver3ConfigService.getVersion();
        Double dVersion = Double.parseDouble(version);
        TbAnalysisTask task = null;
        if(dVersion < 3.1){
            task = findOldTask(uniqueTaskId);
        }else{
            task = geoserver3TaskService.findTaskById(uniqueTaskId);
        }
        return task;
    }

    /**
     * The caller's map is changed in place: ApplicationGUID and saverecord are put into it,
     * replacing any same-named entries, before it is serialised as the request body.
     */
    @Override
    public String analysis(Map<String, Object> param, String serviceName) {
        // The check runs before the map is altered or any request is sent.
        geoserver3ConfigService.check();

        param.put("ApplicationGUID", geoserver3ConfigService.getApplicationGuid());
        param.put("saverecord", geoserver3ConfigService.saveRecord());
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + analysisMapping + "/" + serviceName;
        String paramMapStr = JSON.toJSONString(param);
        // Only the JSON body is sent; this request sets no access-token header.
        String responseStr = HttpRequest.post(serverUrl)
                .body(paramMapStr)
                .execute().body();
        // An empty body is thrown as a network failure here, whereas the query helpers below
        // return null for it.
        if (StringUtils.isEmpty(responseStr)) {
            throw new RuntimeException("分析服务引擎：网络请求失败");
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        // Any non-success status throws with the engine's Message; a reply lacking StatusCode
        // fails with NullPointerException because getInteger returns null.
        if (!responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            throw new RuntimeException(responseObj.getString("Message"));
        }
        // This id is the uniqueTaskId later passed to task, taskList and logs.
        return responseObj.getString("UniqueTaskID");
    }

    /**
     * Pre-3.1 log query with the id in the query string; returns null for an empty body or empty
     * Results, the parsed list on success, and throws with the engine's Message otherwise.
     */
    private List<TbAnalysisTaskLog> findOldLogs(String uniqueTaskId) {
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + analysisMapping + "/logs?uniqueTaskId=" + uniqueTaskId;
        String responseStr = HttpRequest.post(serverUrl)
                .execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            return JSON.parseArray(resultStr,TbAnalysisTaskLog.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    private List<TbAnalysisTask> findOldTasks(List<String> uniqueTaskIds) {
        String url = geoserver3ConfigService.getUrl();
        // For example ids [a, b] give uniqueTaskIds=a,b; the reply is then handled as in
        // findOldLogs but parsed as a task list.
        String serverUrl = url + analysisMapping + "/taskList?uniqueTaskIds=" + StringUtils.join(uniqueTaskIds,",");
        String responseStr = HttpRequest.post(serverUrl)
                .execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            return JSON.parseArray(resultStr, TbAnalysisTask.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }

    /**
     * Same request and error handling as findOldLogs, but Results is parsed as a single task.
     */
    private TbAnalysisTask findOldTask(String uniqueTaskId) {
        String url = geoserver3ConfigService.getUrl();
        String serverUrl = url + analysisMapping + "/task?uniqueTaskId=" + uniqueTaskId;
        String responseStr = HttpRequest.post(serverUrl)
                .execute().body();
        if (StringUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject responseObj = JSON.parseObject(responseStr);
        if (responseObj.getInteger("StatusCode").equals(CommonConstant.STATUS_SUCCESS)) {
            String resultStr = responseObj.getString("Results");
            if (StringUtils.isEmpty(resultStr)) {
                return null;
            }
            return JSON.parseObject(resultStr,TbAnalysisTask.class);
        } else {
            log.error(responseObj.getString("Message"));
            throw new RuntimeException(responseObj.getString("Message"));
        }
    }
}
