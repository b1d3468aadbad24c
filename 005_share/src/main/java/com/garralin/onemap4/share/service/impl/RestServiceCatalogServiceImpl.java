/*
 * Maintains service catalogs by type. Deleting a catalog also deletes its nodes and its role
 * grants. One catalog per type can be made the default. Catalog lists can be filtered by the roles
 * of the user whose token is in the request. Writes are transactional, so a multi-table delete or
 * a default switch is applied either completely or not at all.
 */
package com.garralin.onemap4.share.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.entity.CatalogRoleInfo;
import com.garralin.onemap4.share.entity.RestServiceCatalog;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;
import com.garralin.onemap4.share.entity.RestServiceCatalogRole;
import com.garralin.onemap4.share.mapper.RestServiceCatalogMapper;
import com.garralin.onemap4.share.mapper.RestServiceCatalogNodeMapper;
import com.garralin.onemap4.share.service.IRestServiceCatalogService;
import com.garralin.onemap4.share.service.RestServiceCatalogRoleService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务目录
 */
@Service
public class RestServiceCatalogServiceImpl extends ServiceImpl<RestServiceCatalogMapper, RestServiceCatalog> implements IRestServiceCatalogService {

    /**
     * Used only to delete a catalog's nodes when the catalog itself is deleted.
     */
    @Resource
    private RestServiceCatalogNodeMapper restServiceCatalogNodeMapper;

    /**
     * Used to delete role grants on delete and to look up grants when filtering by role.
     */
    @Resource
    private RestServiceCatalogRoleService restServiceCatalogRoleService;

    /**
     * Turns the request's access token into the user's role ids and decides whether those roles
     * count as admin.
     */
    @Resource
    private ITokenService iTokenService;

    @Override
    public Boolean checkNameExsits(Integer type, String name) {
        // Scoped to the type, so the same name may exist under different types.
        return count(Wrappers.<RestServiceCatalog>lambdaQuery()
                .eq(RestServiceCatalog::getType, type).eq(RestServiceCatalog::getName, name)) > 0;
    }

    @Override
    public List<RestServiceCatalog> listByType(Integer type) {
        // A null type drops the filter and returns catalogs of every type, oldest first.
        return list(Wrappers.<RestServiceCatalog>lambdaQuery()
                .eq(type != null, RestServiceCatalog::getType, type)
                .orderByAsc(RestServiceCatalog::getCreateTime));
    }

    @Override
    public List<RestServiceCatalog> listByType(Integer type, String userId) {
        // Returns the same list as listByType(type), so every user receives all catalogs of the
        // type from this method.
        return listByType(type);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(RestServiceCatalog restServiceCatalog) {
        // Returns whether a row with the catalog's id was updated.
        return updateById(restServiceCatalog);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean add(RestServiceCatalog restServiceCatalog) throws Exception {
        // Makes sure newly saved catalogs always store an explicit 0 rather than null, which keeps
        // the default lookup's eq on 1 predictable.
        if (restServiceCatalog.getIsDefault() == null) {
            restServiceCatalog.setIsDefault(0);
        }
        return save(restServiceCatalog);
    }

    /**
     * 删除目录及其节点和角色权限
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteById(String id) throws Exception {
        // Deletes child rows first (nodes, then role grants) and the catalog last. A failure at
        // any step rolls back all three.
        restServiceCatalogNodeMapper.delete(Wrappers.<RestServiceCatalogNode>lambdaQuery()
                .eq(RestServiceCatalogNode::getCatalogId, id));
        restServiceCatalogRoleService.remove(Wrappers.<RestServiceCatalogRole>lambdaQuery()
                .eq(CatalogRoleInfo::getCatalogId, id));
        return removeById(id);
    }

    /**
     * 设为同类型目录中唯一的默认目录
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setCatalogIsDefault(RestServiceCatalog restServiceCatalog) throws Exception {
        // Reloads the catalog to learn its stored type, so the caller only needs to send the id.
        RestServiceCatalog catalog = getById(restServiceCatalog.getId());
        // An unknown id throws before any flag changes.
        if (catalog == null) {
            throw new Exception(String.format("不存在id为【%s】的目录", restServiceCatalog.getId()));
        }
        // Clears the flag on every catalog of that type, the target included, then sets the
        // target. Example: type 4 with A(1) and B(0); making B the default gives A=0, B=1.
        update(Wrappers.<RestServiceCatalog>lambdaUpdate()
                .eq(RestServiceCatalog::getType, catalog.getType()).set(RestServiceCatalog::getIsDefault, 0));
        update(Wrappers.<RestServiceCatalog>lambdaUpdate()
                .eq(RestServiceCatalog::getId, catalog.getId()).set(RestServiceCatalog::getIsDefault, 1));
    }

    @Override
    public List<RestServiceCatalog> queryDefaultCatalogId(Integer type) {
        // Matches flag 1. A null type returns the defaults of every type, so the list can hold
        // more than one entry.
        return list(Wrappers.<RestServiceCatalog>lambdaQuery()
                .eq(RestServiceCatalog::getIsDefault, 1)
                .eq(type != null, RestServiceCatalog::getType, type));
    }

    /**
     * 按登录用户的角色过滤目录：管理员看到全部，其他用户只看到角色被授权(isRole=1)的目录
     */
    @Override
    public List<RestServiceCatalog> getRestServiceCatalogRole(List<RestServiceCatalog> info, Integer type, HttpServletRequest request) throws Exception {
        // The role ids arrive as one comma-separated string.
        String roleIds = iTokenService.getRoleIdsByToken(MyRequestUtil.queryAccessTokenInHeader(request));
        // Admin roles skip filtering and get the input list unchanged.
        if (iTokenService.isAdminRole(roleIds)) {
            return info;
        }
        // Collects the ids of catalogs granted to any of the roles for this type into a set.
        Set<String> catalogIds = restServiceCatalogRoleService.queryByRole(Arrays.asList(roleIds.split(",")), type)
                .stream().map(CatalogRoleInfo::getCatalogId).collect(Collectors.toSet());
        // Keeps the input order. Example: info [A, B, C] with granted ids {C, A} gives [A, C].
        return info.stream().filter(f -> catalogIds.contains(f.getId())).collect(Collectors.toList());
    }
}
