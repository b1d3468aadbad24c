/*
 * Keeps task rows in step with a remote task engine reached through the base URL from
 * IAnalysisEngineService. Starting a task POSTs its param JSON to that URL plus the task's
 * handler, rejects any reply whose StatusCode is not "200", and copies at least the returned job
 * id into the row; getLog reads the job log the same way. Writes through update and
 * updateByXxlJobTaskDTO run taskListener, which calls every registered finished-listener once the
 * status is Failed or Succeed.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.dto.XxlJobTaskDTO;
import com.garralin.onemap4.share.entity.Task;
import com.garralin.onemap4.share.enums.EnumTaskStatus;
import com.garralin.onemap4.share.event.TaskListener;
import com.garralin.onemap4.share.mapper.TaskMapper;
import com.garralin.onemap4.share.service.IAnalysisEngineService;
import com.garralin.onemap4.share.service.TaskService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TaskServiceImpl extends ServiceImpl<TaskMapper, Task> implements TaskService {

    private static final Logger log =  LoggerFactory.getLogger(TaskServiceImpl.class);

    @Resource
    private IAnalysisEngineService  iAnalysisEngineService;

    /**
     * Fills progress 0, create time and Init status; with start set the engine is called before
     * save, so a failed start throws and saves nothing, and the row takes the engine's job id,
     * status, times and progress (missing progress becomes 0). Saving goes through save, not
     * update, so listeners are not called.
     */
    @Override
    public boolean add(Task entity, boolean start) throws Exception {
        entity.setProgress(0);
        entity.setCreateTime(new Date());
        entity.setStatus(EnumTaskStatus.Init.value);
        if(start){
            JSONObject result = startTask(entity);
            entity.setJobId(result.getInteger("taskId"));
            entity.setStartTime(ObjectUtil.isNotNull(result.getDate("startTime"))?result.getDate("startTime"):null);
            EnumTaskStatus enumTaskStatus = EnumTaskStatus.getEnumByType(result.getString("status"));
            entity.setStatus(enumTaskStatus.value);
            entity.setEndTime(ObjectUtil.isNotNull(result.getDate("endTime"))?result.getDate("endTime"):null);
            entity.setProgress(ObjectUtil.isNotNull(result.getInteger("progress"))?result.getInteger("progress"):0);
        }
        return save(entity);
    }

    /**
     * Restarts an existing task: only the job id comes from the engine, while status is reset to
     * Init and progress to 0 before update.
     */
    @Override
    public boolean start(String id) throws Exception {
        Task entity = getById(id);
        if(ObjectUtil.isNull(entity))
            throw new RuntimeException(String.format("无任务id为【%s】的任务,请联系管理员",id));
        JSONObject result = startTask(entity);
        entity.setJobId(result.getInteger("taskId"));
        entity.setProgress(0);
        entity.setStatus(EnumTaskStatus.Init.value);
        return update(entity);
    }

    @Override
    public boolean pause(String id) {
        return false;
    }

    @Override
    public boolean stop(String id) {
        return false;
    }

    @Override
    public boolean delete(Task entity) {
        return false;
    }

    /**
     * Listeners are notified before the row is written, with the entity as passed in.
     */
    @Override
    public boolean update(Task entity) {
        taskListener(entity);
        return this.updateById(entity);
    }

    @Override
    public boolean updateStatus(String id, int status) {
        Task entity = this.getById(id);
        if(entity==null)
            throw new RuntimeException(String.format("无任务id为【%s】的任务,请联系管理员",id));
        entity.setStatus(status);
        EnumTaskStatus enumStatus = EnumTaskStatus.getEnumByValue(status);
        // Finishing states force progress to 100, so a Failed task reported at 40 is stored at
        // 100.
        if(EnumTaskStatus.Failed == enumStatus || EnumTaskStatus.Succeed == enumStatus){
            entity.setProgress(100);
        }
        return update(entity);
    }

    @Override
    public boolean updateProgress(String id, int progress) {
        Task entity = this.getById(id);
        if(entity==null)
            throw new RuntimeException(String.format("无任务id为【%s】的任务,请联系管理员",id));
        entity.setProgress(progress);
        return update(entity);
    }

    @Override
    public String getLog(String id) throws Exception{
        Task entity = this.getById(id);
        if(entity==null)
            throw new RuntimeException(String.format("无任务id为【%s】的任务",id));
        // Needs a job id, which the task gets from add with start or from start.
        return getTaskLog(entity.getJobId());
    }

    @Override
    public List<Task> getTasks(List<String> ids) {
        QueryWrapper<Task> serviceWrapper = new QueryWrapper<>();
        serviceWrapper.lambda().in(Task::getId,ids);
        return list(serviceWrapper);
    }

    /**
     * Job ids are taken as unique: getOne returns null when no row matches and throws when several
     * do.
     */
    @Override
    public Task getByJobId(Integer jobId) {
        QueryWrapper<Task> serviceWrapper = new QueryWrapper<>();
        serviceWrapper.lambda().eq(Task::getJobId,jobId);
        return getOne(serviceWrapper);
    }

    @Override
    public String getTaskScheduleUrl() throws Exception {
        return iAnalysisEngineService.getBaseUrl();
    }

    @Override
    public void clearDataTotalView() {
        baseMapper.clearDataTotalView();
    }

    /**
     * Rows are matched by the engine's job id; progress falls back to 0 when missing or not
     * numeric, and status is mapped from its type string. Listeners run only when the update
     * reports a change, on the row read back by job id.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateByXxlJobTaskDTO(XxlJobTaskDTO xxlJobTaskDTO){
        UpdateWrapper<Task> taskUpdateWrapper = new UpdateWrapper<>();
        taskUpdateWrapper.lambda().set(Task::getProgress, Convert.toInt(xxlJobTaskDTO.getProgress(),0))
                .eq(Task::getJobId,xxlJobTaskDTO.getTaskId());
        taskUpdateWrapper.lambda().set(Task::getStartTime,xxlJobTaskDTO.getStartTime())
                .set(Task::getEndTime,xxlJobTaskDTO.getEndTime())
                .set(Task::getStatus,EnumTaskStatus.getEnumByType(xxlJobTaskDTO.getStatus()).value);
        if(this.update(taskUpdateWrapper)){
            taskListener(getByJobId(xxlJobTaskDTO.getTaskId()));
        }
    }

    //验证是否是监听任务状态
    private void taskListener(Task entity){
        // Each listener's boolean result is ignored; other statuses notify no one.
        EnumTaskStatus enumStatus = EnumTaskStatus.getEnumByValue(entity.getStatus());
        if(EnumTaskStatus.Failed == enumStatus || EnumTaskStatus.Succeed == enumStatus){
            TaskListener.getTaskFinishedListeners().forEach(f-> f.test(entity));
        }
    }
    //启动任务
    private JSONObject startTask(Task entity) throws Exception{
        // Plain concatenation, so the handler must supply any slash between base URL and path.
        String url = getTaskScheduleUrl() + entity.getHandler();
        String result=  HttpRequest.post(url).body(entity.getParam())
                .contentType("application/json")
                .charset(CharsetUtil.CHARSET_UTF_8)
                .execute().body();

        JSONObject resultObject = JSONObject.parseObject(result);
        String statusCode = resultObject.getString("StatusCode");
        // A missing or non-"200" StatusCode logs the engine message with a timestamp and throws;
        // otherwise the "Results" object is returned.
        if(!"200".equals(statusCode)){
            log.error(DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss")+"任务启动失败，请联系管理员:"+resultObject.getString("message"));
            throw new RuntimeException("接口调用失败，请联系管理员!");
        }
        return resultObject.getJSONObject("Results");
    }
    //获取任务日志
    private String getTaskLog(int jobId) throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("jobId",jobId);

        // Sends {"jobId": n} to the fixed log path and returns Results.logContent, with the same
        // StatusCode check as startTask.
        String url = getTaskScheduleUrl() + "/rest/task/getJobLogDetailByJobId";
        String result=  HttpRequest.post(url).body(jsonObject.toJSONString())
                .contentType("application/json")
                .charset(CharsetUtil.CHARSET_UTF_8)
                .execute().body();

        JSONObject resultObject = JSONObject.parseObject(result);
        String statusCode = resultObject.getString("StatusCode");
        if(!"200".equals(statusCode)){
            log.error(DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss")+"获取日志失败，请联系管理员:"+resultObject.getString("message"));
            throw new RuntimeException("接口调用失败，请联系管理员!");
        }
        return resultObject.getJSONObject("Results").getString("logContent");
    }
}
