/*
 * Declares task management on top of MyBatis-Plus CRUD. Tasks are added with an option to run at
 * once, moved through start, pause and stop, updated in status and progress, and queried by task
 * id or scheduler job id. Scheduling-related calls such as add, start, getLog and
 * getTaskScheduleUrl declare Exception. Pause, stop, delete, update and the status and progress
 * updates return a boolean without declaring one.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.dto.XxlJobTaskDTO;
import com.garralin.onemap4.share.entity.Task;

import java.util.List;

/**
 *  任务管理
 *
 */
public interface TaskService extends IService<Task> {

    /**
     * 添加任务
     * @param task 任务
     * @param executeNow 是否立即执行
     * @return 结果
     */
    boolean add(Task task, boolean executeNow) throws Exception;

    /**
     * 开启任务
     */
    boolean start(String taskId) throws Exception;

    /**
     * 暂停任务
     */
    boolean pause(String taskId);


    /**
     * 停止任务
     */
    boolean stop(String taskId);

    /**
     * 删除任务
     */
    boolean delete(Task task);

    /**
     * 修改任务
     */
    boolean update(Task task);

    /**
     * 更新任务状态
     */
    boolean updateStatus(String taskId, int status);
    
    /**
     * 更新任务进度
     */
    boolean updateProgress(String taskId, int progress);
    
    /**
     * 获取任务日志
     */
    String getLog(String taskId) throws Exception;

    /**
     * 根据任务id 查询任务
     */
    List<Task> getTasks(List<String> taskIds);

    /**
     * 根据调度任务id 查询任务
     */
    Task getByJobId(Integer jobId);

    /**
     * 获取任务调度的地址
     */
    String getTaskScheduleUrl() throws Exception;

    /**
     * 清空数据量统计视图
     */
    void clearDataTotalView();

    /**
     * Updates a task from an XxlJobTaskDTO and returns nothing, unlike the boolean update methods
     * above.
     */
    void updateByXxlJobTaskDTO(XxlJobTaskDTO task);
}
