package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 数据目录角色关系(角色可见的目录树节点)
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("tb_share_data_catalog_role")
public class DataCatalogRole extends CatalogRoleInfo {
}
