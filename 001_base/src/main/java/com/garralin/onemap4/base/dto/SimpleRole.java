/*
 * One role of a signed-in user: id, role name, level and state.
 */
package com.garralin.onemap4.base.dto;

import lombok.Data;

/**
 * @Description 用户角色
 * @ClassName SimpleRole
 */
@Data
public class SimpleRole {

    private String id;

    private String rolename;

    private Integer level;

    private Integer state;
}
