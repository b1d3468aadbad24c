/*
 * Maps one row that links a catalog node to a role, with each field bound to a column through
 * MyBatis-Plus annotations. Each field also carries a Swagger parameter description.
 */
package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;

import lombok.Data;

@Data
public class CatalogRoleInfo implements Serializable {

    /**
     * When a row is inserted without an id, MyBatis-Plus fills the f_id key with a generated UUID
     * string.
     */
    @TableId(value = "f_id", type = IdType.ASSIGN_UUID)
    private String id;

    @ApiParam(name = "catalogId", value = "目录id")
    @TableField(value = "f_catalogid")
    private String catalogId;

    @ApiParam(name = "roleId", value = "角色id")
    @TableField(value = "f_roleid")
    private String roleId;

    /**
     * 勾选的目录id
     */
    @ApiParam(name = "selectId", value = "勾选的目录id")
    @TableField(value = "f_selectid")
    private String selectId;

    /**
     *  0-勾选了目录节点
     *  1-自动关联了目录节点
     */
    @ApiParam(name = "idType", value = "目录状态")
    @TableField(value = "f_idtype")

    private Integer idType;

    /**
     * Stored in f_isshow as an Integer rather than an int, so it may be null when the column is
     * empty.
     */
    @ApiParam(name = "show", value = "是否展示")
    @TableField(value = "f_isshow")
    private Integer show;
}
