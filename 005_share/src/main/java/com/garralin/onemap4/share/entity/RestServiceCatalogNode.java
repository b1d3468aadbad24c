/*
 * Tree node of a service catalog, stored in tb_share_service_catalog_node. Type 0 nodes are
 * folders and type 1 nodes hold one service through serviceId. pid links a node to its parent (-1
 * at the top), and sort orders siblings.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiParam;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 服务目录节点：目录(type 0)或挂接服务的数据节点(type 1)
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("tb_share_service_catalog_node")
public class RestServiceCatalogNode {

    @ApiParam(name = "id", value = "节点id")
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "name", value = "节点名称")
    @TableField("f_name")
    private String name;

    @ApiParam(name = "pid", value = "父节点id(一级节点的父id为-1)")
    @TableField("f_pid")
    private String pid;

    @ApiParam(name = "catalogId", value = "服务目录id")
    @TableField("f_catalogid")
    private String catalogId;

    @ApiParam(name = "type", value = "节点类型：0 目录，1 数据节点")
    @TableField("f_type")
    private Integer type;

    @ApiParam(name = "serviceId", value = "数据节点挂接的服务id")
    @TableField("f_serviceid")
    private String serviceId;

    @ApiParam(name = "sort", value = "同级排序")
    @TableField("f_sort")
    private Integer sort;

    /**
     * Not a column. The builder starts it at 0 so counts can be added directly; for example, a
     * folder with two data children reaches 2 by adding 1 twice.
     */
    @ApiParam(name = "dataCount", value = "节点下挂接的服务数")
    @TableField(exist = false)
    @Builder.Default
    private Integer dataCount = 0;
}
