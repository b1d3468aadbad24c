/*
 * Resolves a UIS token into a SysUserDTO and into role and permission ids. Every path fetches user
 * info through IUISRestAPIService, and parseUserJson checks the status and reads either the data
 * object (version 2.0) or the first data array element (other versions). Roles come from a roles
 * array or, when that is missing, from the deepest organizations level found. getRoleIdsByToken
 * turns that user into a comma-joined id string or the marker "all", and queryPermissionRoleId
 * feeds those ids to the permission endpoint.
 */
package com.garralin.onemap4.base.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.base.dto.SimpleRole;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.exception.TokenInvalidException;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.service.IUISConfigService;
import com.garralin.onemap4.base.service.IUISRestAPIService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TokenServiceImpl implements ITokenService {

    @Autowired
    IUISConfigService uisConfigService;

    @Qualifier("uisRestAPIServiceImpl")
    @Autowired
    IUISRestAPIService uisRestAPIService;

    @Override
    public SysUserDTO querySysUserByToken(String token) throws Exception {
        // Only null is rejected here; a blank token still goes to UIS, where a non-OK reply also
        // throws TokenInvalidException.
        if (token == null) throw new TokenInvalidException();

        return queryUISSysUserByToken(token);
    }

    @Override
    public String queryPermissionRoleId(String token) throws Exception{
        String roleIds = this.getRoleIdsByToken(token);
        // Admins get null, which means no permission filter. A blank token gives an empty roleIds
        // string, and that empty string is still sent to the permission endpoint.
        if (roleIds.equals("all"))
            return null;

        List<String> permissions = queryPermissionId(token, roleIds);
        // Example: permission ids p1 and p2 become "p1,p2", and no permissions give an empty
        // string.
        return permissions.stream().collect(Collectors.joining(","));
    }

    @Override
    public String getRoleIdsByToken(String token) throws Exception{
        String roleIds = "";
        if (StrUtil.isNotBlank(token)) {
            SysUserDTO sysUser = queryUISSysUserByToken(token);

            // 用户信息校验
            if (ObjectUtil.isEmpty(sysUser) || StrUtil.isBlank(sysUser.getId()))
                throw new Exception("用户信息不存在，请联系管理员！");

            // 判断是否系统管理员
            if ("admin".equals(sysUser.getUsername()) || "sysadmin".equals(sysUser.getUsername())) {
                // Admin usernames return before the role check, so these accounts need no roles.
                return "all";
            }

            // 用户角色校验
            if (CollectionUtil.isEmpty(sysUser.getRoles()))
                throw new Exception("用户无对应的角色信息，请联系管理员！");
            List<SimpleRole> simpleRoles = new ArrayList<>(sysUser.getRoles());

            // 判断是否超级系统管理员
            long count = simpleRoles.stream().filter(simpleRole -> simpleRole.getLevel() == 0).count();
            // A single level-0 role is enough to grant "all".
            if (count > 0)
                return "all";

            // Example: roles with ids 3 and 7 give "3,7", in the iteration order of the user's
            // role collection.
            roleIds = simpleRoles.stream().map(SimpleRole::getId).collect(Collectors.joining(","));
        }
        return roleIds;
    }

    @Override
    public List<String> queryPermissionId(String token, String roleIds) throws Exception{
        List<String> permissionIds = new ArrayList<>();
        // Collects the id of each entry in the reply's data array, keeping the reply's order and
        // any duplicates.
        JSONObject permissionObj = uisRestAPIService.getPermission(token, roleIds);

        JSONArray permissionArray = permissionObj.getJSONArray("data");
        for(int i = 0 ; i < permissionArray.size(); i++){
            JSONObject permissionJsonObj = permissionArray.getJSONObject(i);
            String permissionId = permissionJsonObj.getString("id");
            permissionIds.add(permissionId);
        }

        return permissionIds;
    }

    @Override
    public boolean isAdminRole(String role){
        // Compares against the "all" marker produced by getRoleIdsByToken, not against a role
        // name.
        return role.equals("all");
    }

    /**
     * 根据ticket令牌从UIS中解析用户
     */
    private SysUserDTO queryUISSysUserByToken(String token) throws Exception {
        JSONObject userJSON = uisRestAPIService.getUserInfo(token);
        return parseUserJson(userJSON);
    }

    /**
     * 解析UIS返回的用户信息json对象
     */
    private SysUserDTO parseUserJson(JSONObject userJSON) {
        SysUserDTO sysUser = new SysUserDTO();

        // Any status other than OK, compared case-insensitively, means the token was rejected.
        if (!"OK".equalsIgnoreCase(userJSON.getString("status"))) {
            System.out.println(userJSON);
            throw new TokenInvalidException();
        }
        JSONObject userObj = null;
        String version = uisConfigService.getVersion();
        String username = "";
        // UIS 2.0 returns data as one object with the login name under name, while other versions
        // return an array whose first element holds username.
        if(version.equals("2.0")){
            userObj = userJSON.getJSONObject("data");
            username = userObj.getString("name");
        }else{
            userObj = userJSON.getJSONArray("data").getJSONObject(0);
            username = userObj.getString("username");
        }

        String rname = userObj.getString("rname");
        String userId = userObj.getString("id");
        String userXZQH = userObj.getString("regioncode");

        // A regions array, when present, replaces regioncode with the joined region codes; for
        // example, codes 110000 and 120000 give "110000,120000".
        if(userObj.containsKey("regions")) {
            JSONArray dataArray = userObj.getJSONArray("regions");
            userXZQH = dataArray.stream().map(region -> ((JSONObject) region).getString("code"))
                    .collect(Collectors.joining(","));
        }

        String tel = userObj.getString("telphone");
        String email = userObj.getString("email");
        String orgCodes = userObj.getString("orgIds");

        sysUser.setId(userId);
        sysUser.setUsername(username);
        sysUser.setAlisname(rname);
        sysUser.setXzqdm(userXZQH);
        sysUser.setDeptId(orgCodes);
        sysUser.setTel(tel);
        sysUser.setEmail(email);

        Set<SimpleRole> roles = new HashSet<>();
        JSONArray roleArray;
        // Organizations stand in for roles when the user object has no roles key.
        if(userObj.containsKey("roles"))
            roleArray = userObj.getJSONArray("roles");
        else{
            roleArray = getLeafOrg(userObj.getJSONArray("organizations"), 4);
        }
        for (int i = 0; i < roleArray.size(); i++) {
            JSONObject roleJsonObj = roleArray.getJSONObject(i);
            String id = roleJsonObj.getString("id");
            String name = roleJsonObj.getString("name");
            // A role entry may carry its display name under name or under rolename.
            if(StringUtils.isBlank(name)) name = roleJsonObj.getString("rolename");

            SimpleRole simpleRole = new SimpleRole();
            simpleRole.setId(id);
            simpleRole.setRolename(name);
            simpleRole.setLevel(1);
            simpleRole.setState(1);
            roles.add(simpleRole);
        }
        sysUser.setRoles(roles);

        return sysUser;
    }

    /*
    获取最低级别的层级
     */
    private JSONArray getLeafOrg(JSONArray data, int mLevel){
        // Returns every entry at the highest level that has any entries, searching from mLevel
        // down to 1. For example, levels 2, 3 and 3 with mLevel 4 find nothing at level 4 and then
        // return both level-3 entries. The result is empty if no entry has a level from 1 to
        // mLevel.
        JSONArray result = new JSONArray();
        if(mLevel < 1){
            return result;
        }
        for (int i = 0; i < data.size(); i++){
            JSONObject item = data.getJSONObject(i);
            if(item.getInteger("level") == mLevel)
                result.add(data.getJSONObject(i));
        }
        if(result.size() == 0)
            return getLeafOrg(data, mLevel - 1);
        else
            return result;
    }
}
