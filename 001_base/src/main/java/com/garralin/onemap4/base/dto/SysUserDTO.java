/*
 * Profile of the signed-in user as the user-info call returns it, with the user's roles gathered
 * in a set.
 */
package com.garralin.onemap4.base.dto;

import java.util.Set;

import lombok.Data;

/**
 * @Description 登录用户信息
 * @ClassName SysUserDTO
 */
@Data
public class SysUserDTO {

    private String id;

    private String username;

    private String alisname;

    private String xzqdm;

    private String deptId;

    private String tel;

    private String email;

    private Set<SimpleRole> roles;
}
