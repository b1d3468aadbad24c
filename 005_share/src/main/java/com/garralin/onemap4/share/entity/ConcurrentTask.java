/*
 * Maps one row of tb_share_concurrent_task through MyBatis-Plus and also serves as the request and
 * response object for that row. Fields with a column name are read and written as f_ columns.
 * Fields marked exist = false are left out of generated SQL and only carry query inputs (paging,
 * creation-time range, status, to-do type) or values set elsewhere for output. Lombok generates
 * the accessors, builder and both constructors.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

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
 * @description: 汇交任务
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "tb_share_concurrent_task")
public class ConcurrentTask implements Serializable {
    /**
     * Java serialization checks this value, so changing it stops older serialized instances from
     * deserializing.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 2789351321968448656L;
    /**
     * With ASSIGN_UUID, MyBatis-Plus generates a UUID string on insert when id is null and keeps
     * any id already set.
     */
    @ApiParam(name = "id", value = "汇交任务id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;
    @ApiParam(name = "templatesId", value = "汇交模板id")
    @TableField(value = "f_templatesid")
    private String templatesId;
    @ApiParam(name = "dataReceiver", value = "数据接收人")
    @TableField(value = "f_datareceiver")
    private String dataReceiver;
    @ApiParam(name = "dataReceiverId", value = "数据接收人id")
    @TableField(value = "f_datareceiverid")
    private String dataReceiverId;
    @ApiParam(name = "dataReceivingUnit", value = "数据接收单位")
    @TableField(value = "f_datareceivingunit")
    private String dataReceivingUnit;
    @ApiParam(name = "telephone", value = "联系电话")
    @TableField(value = "f_telephone")
    private String telephone;
    @ApiParam(name = "email", value = "邮箱")
    @TableField(value = "f_email")
    private String email;
    /**
     * Stored as a plain Integer with no range check, so null or any other code is saved as given.
     */
    @ApiParam(name = "concurrentMode", value = "汇交模式：1 线上汇交 0 线下汇交")
    @TableField(value = "f_concurrentmode")
    private Integer concurrentMode;
    @ApiParam(name = "concurrentType", value = "汇交类型：0 主动申请 1 被动提交")
    @TableField(value = "f_concurrenttype")
    private Integer concurrentType;
    @ApiParam(name = "taskPublisher", value = "汇交任务发布人")
    @TableField(value = "f_taskpublisher")
    private String taskPublisher;
    @ApiParam(name = "taskPublisherId", value = "汇交任务发布人Id")
    @TableField(value = "f_taskpublisherid")
    private String taskPublisherId;
    @ApiParam(name = "note", value = "备注")
    @TableField(value = "f_note")
    private String note;
    @ApiParam(name = "name", value = "汇交任务名称")
    @TableField(value = "f_name")
    private String name;
    /**
     * Jackson reads and writes this as yyyy-MM-dd HH:mm:ss in GMT+8, and Spring binds request
     * parameters with the same pattern.
     */
    @ApiParam(name = "deadline", value = "汇交截止日期")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "f_deadline")
    private Date deadline;
    @ApiParam(name = "createTime", value = "汇交任务创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "f_createtime")
    private Date createTime;
    /**
     * Paging input only; with exist = false it is never stored and never appears in generated SQL.
     */
    @ApiParam(name = "page", value = "分页查询时，页码")
    @TableField(exist = false)
    private Integer page;
    @ApiParam(name = "rows", value = "分页查询时，每页的数量")
    @TableField(exist = false)
    private Integer rows;
    /**
     * Held as one raw string and not parsed here, so whatever reads it must handle the JSON-like
     * list format.
     */
    @ApiParam(name = "taskReceiverList", value = "汇交任务接收人：数据格式为'[{taskReceiver:张三,taskReceiverId:zhangsan},{taskReceiver:李四,taskReceiverId:lisi}]'")
    @TableField(exist = false)
    private String taskReceiverList;
    /**
     * Together with endCreateTime this bounds a creation-time filter; neither is a column, so both
     * stay null on rows loaded from the table.
     */
    @ApiParam(name = "startCreateTime", value = "start任务创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(exist = false)
    private Date startCreateTime;
    @ApiParam(name = "endCreateTime", value = "end任务创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(exist = false)
    private Date endCreateTime;
    /**
     * Not a column of this table, so it is empty after a plain load until code sets it.
     */
    @ApiParam(name = "checkStatus", value = "任务审核状态:-1 未提交 0 待审核 1 通过 2 驳回")
    @TableField(exist = false)
    private Integer checkStatus;
    @ApiParam(name = "toDoType", value = "待办类型：-1 用户待办 0 管理员")
    @TableField(exist = false)
    private Integer toDoType;
    /**
     * Hidden from the Swagger parameters and not persisted, so it is filled only when code builds
     * a response.
     */
    @ApiParam(hidden = true)
    @TableField(exist = false)
    private List<ConcurrentCheck> concurrentCheckList;
    /**
     * Not persisted; this and taskSuccessCount stay null unless code sets them.
     */
    @ApiParam(hidden = true)
    @TableField(exist = false)
    private Integer taskTotalCount;
    @ApiParam(hidden = true)
    @TableField(exist = false)
    private Integer taskSuccessCount;
    /**
     * Like the fields below it, hidden from the API docs and not stored in this table.
     */
    @ApiParam(hidden = true)
    @TableField(exist = false)
    private String userId; // 用户id
    @ApiParam(hidden = true)
    @TableField(exist = false)
    private String concurrentDataUrl; //汇交数据存储路径
    @ApiParam(hidden = true)
    @TableField(exist = false)
    private String concurrentDataStructureTree; //汇交数据结构树
}
