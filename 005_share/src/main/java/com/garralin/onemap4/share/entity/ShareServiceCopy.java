/*
 * Maps one row of the tb_share_service_copy table to a record that links a copy to an application
 * through applyId and stores who made the copy, their unit and when. Lombok generates accessors,
 * equals/hashCode, both constructors and a builder. MyBatis-Plus maps each field to the column
 * named in its annotation. Jackson and Spring convert copyDate to and from text.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.format.annotation.DateTimeFormat;

@TableName("tb_share_service_copy")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonIgnoreProperties(value = {"handler"})
public class ShareServiceCopy implements Serializable{
	@TableField(exist = false)
	private static final long serialVersionUID = -1096044067525633533L;

	// When an entity is inserted with a null id, MyBatis-Plus fills it with a generated UUID
	// string because of ASSIGN_UUID.
	@ApiParam(name = "id",value = "唯一标识")
	@TableId(value = "f_id",type = IdType.ASSIGN_UUID)
    private String id;

	@ApiParam(name = "applyId",value = "申请id")
	@TableField(value = "f_applyid")
    private String applyId;

	@ApiParam(name = "copyUserName",value = "拷贝人名称")
	@TableField(value = "f_copyusername")
	private String copyUserName;

	@ApiParam(name = "copyUnitName",value = "拷贝人所在单位名称")
	@TableField(value = "f_copyunitname")
	private String copyUnitName;

    // JSON output and request-parameter binding use the same pattern, so a date written out as
    // text can be bound back without reformatting; JSON text is rendered in GMT+8.
    @ApiParam(name = "copyDate",value = "拷贝日期")
	@TableField(value = "f_copydate")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date copyDate;

    // Not a table column, so it is never read from or written to the database and stays null after
    // a query unless code sets it.
    @TableField(exist = false)
    @ApiParam(name = "status",value = "数据下载状态：默认为1 已下载 0 未下载")
    private Integer status;
}
