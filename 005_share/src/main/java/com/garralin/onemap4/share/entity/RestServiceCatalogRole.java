/*
 * Role-to-service-catalog link in tb_share_service_catalog_role, which adds the service type and
 * an access flag to the shared role fields.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 服务目录角色关联
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("tb_share_service_catalog_role")
public class RestServiceCatalogRole extends CatalogRoleInfo {

    @ApiParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务")
    @TableField("f_type")
    private Integer type;

    /**
     * 1 grants access and 0 denies it, so a stored row does not by itself mean the role has
     * access.
     */
    @ApiParam(name = "isRole", value = "角色是否有该目录的权限：1 有 0 无")
    @TableField("f_isrole")
    private Integer isRole;
}
