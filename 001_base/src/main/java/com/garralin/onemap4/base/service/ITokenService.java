/*
 * Contract for resolving a request token into a user, the user's comma-joined role ids and
 * permission ids, plus a check for the all-roles marker.
 */
package com.garralin.onemap4.base.service;

import com.garralin.onemap4.base.dto.SysUserDTO;

import java.util.List;

public interface ITokenService {
    SysUserDTO querySysUserByToken(String token) throws Exception;

    String queryPermissionRoleId(String token) throws Exception;

    String getRoleIdsByToken(String token) throws Exception;

    List<String> queryPermissionId(String token, String roleIds) throws Exception;

    boolean isAdminRole(String roleIds);
}
