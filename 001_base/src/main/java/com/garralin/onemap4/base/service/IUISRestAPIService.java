/*
 * Declares calls to the UIS REST service for accounts, organizations, roles and permissions. Each
 * call takes the caller's token and returns the parsed JSON reply unchanged, so callers such as
 * the token service check the reply status themselves.
 */
package com.garralin.onemap4.base.service;

import com.alibaba.fastjson.JSONObject;

import org.springframework.stereotype.Repository;

@Repository
public interface IUISRestAPIService {
    /**--------------------------------------***/
    /*****            Account               *****/
    /**--------------------------------------***/
    /**
     * 获取用户信息
     */
    public JSONObject getUserInfo(String token) throws Exception;

    /**
     * 获取用户信息（用户id）
     */
    public JSONObject getUserById(String token, String userId) throws Exception;

    /**
     * 获取部分的用户信息
     */
    public JSONObject getSimpleUserInfo(String token, String username) throws Exception;

    /**
     * 获取所有的用户信息
     */
    public JSONObject getUserList(String token) throws Exception;

    /**--------------------------------------***/
    /*****            Organization          *****/
    /**--------------------------------------***/

    /**
     * 获取组织树
     */
    public JSONObject getOrgTree(String pid,String recursive,String token) throws Exception;
    public JSONObject getOrgInfo(String id,String recursive,String username,String token) throws Exception;

    /**
     * The new password travels with the id and username of the user it applies to.
     */
    public JSONObject modifyUserPwd(String username,String id,String password,String token) throws Exception;

    public JSONObject getRoleTree(String token,String filterParam) throws Exception;

    /**
     * roleIds is one comma-joined string, and the token service reads the id of each entry in the
     * reply's data array.
     */
    public JSONObject getPermission(String token,String roleIds) throws Exception;

}
