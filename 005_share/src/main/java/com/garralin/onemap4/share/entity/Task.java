/*
 * Maps one row of tb_share_task, a job handed to the analysis engine's scheduler. The row keeps
 * the handler path and JSON parameters that were sent, the numeric job id the engine returned, and
 * the status, progress and start and end times.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 任务：提交给分析引擎任务调度的任务
 */
@Data
@TableName("tb_share_task")
public class Task implements Serializable {

    /**
     * The local key is a UUID string assigned on insert. It is separate from jobId, which comes
     * from the engine.
     */
    @ApiParam(name = "id", value = "任务id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    /**
     * An Integer, unlike the local string id. It stays null until the engine has returned an id.
     */
    @ApiParam(name = "jobId", value = "调度任务id（分析引擎返回的 taskId）")
    @TableField("f_jobid")
    private Integer jobId;

    @ApiParam(name = "handler", value = "任务调度的接口路径")
    @TableField("f_handler")
    private String handler;

    @ApiParam(name = "param", value = "任务参数（JSON）")
    @TableField("f_param")
    private String param;

    /**
     * Stored as a plain integer code. Nothing in this class checks that it falls between 0 and 3.
     */
    @ApiParam(name = "status", value = "任务状态：0 Init，1 Running，2 Succeed，3 Failed")
    @TableField("f_status")
    private Integer status;

    @ApiParam(name = "progress", value = "任务进度")
    @TableField("f_progress")
    private Integer progress;

    @ApiParam(name = "startTime", value = "开始时间")
    @TableField("f_starttime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;

    @ApiParam(name = "endTime", value = "结束时间")
    @TableField("f_endtime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;

    /**
     * Hidden from the Swagger parameter docs and filled automatically on insert, so clients never
     * supply it.
     */
    @ApiParam(name = "createTime", value = "创建时间", hidden = true)
    @TableField(value = "f_createtime", fill = FieldFill.INSERT)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
