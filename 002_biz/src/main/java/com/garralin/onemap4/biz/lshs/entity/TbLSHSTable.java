/*
 * Maps a row of tb_onemap4_lshs_table that links an lshs scheme to a service and a catalog node
 * with a sort order. Fields marked exist = false carry node details with the row, but MyBatis-Plus
 * neither reads nor writes them.
 */
package com.garralin.onemap4.biz.lshs.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogNodeDTO;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "tb_onemap4_lshs_table")
public class TbLSHSTable implements Serializable {
    /**
     * The database generates this key on insert (IdType.AUTO).
     */
    @TableId(value = "f_id", type = IdType.AUTO)
    private Long id;
    @ApiModelProperty(value = "历史回溯方案标识", required = true)
    @TableField(value = "f_lshs_id")
    private Long lshsId;
    /**
     * serviceId
     */
    @TableField(value = "f_service_id")
    private String serviceId;
    /**
     * 节点标识
     */
    @TableField(value = "f_node_id")
    private String nodeId;
    /**
     * 排序
     */
    @TableField(value = "f_order")
    private Integer order;
    /**
     * From here on every field has exist = false, so it stays out of SQL and is only set in Java.
     */
    @ApiModelProperty(value = "节点名称", hidden = true)
    @TableField(exist = false)
    private String nodeName;
    @ApiModelProperty(value = "节点时相", hidden = true)
    @TableField(exist = false)
    private String nodePhase;
    @ApiModelProperty(value = "数据来源", hidden = true)
    @TableField(exist = false)
    private String dataSource;
    @ApiModelProperty(value = "数据来源", hidden = true)
    @TableField(exist = false)
    private int displayConfigStatus = 0;
    @JsonIgnore
    @ApiModelProperty(value = "实时节点信息", hidden = true, accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    @TableField(exist = false)
    private ResCatalogNodeDTO resCatalogNodeDTO;
}
