/*
 * Stores per-role catalog settings as RestServiceCatalogRole rows. It saves a JSON array of rows
 * in one batch and marks a single catalog as shown for a role and type, which clears the flag on
 * the others. It also lists rows by role ids, and merges the comma-separated selectId values of
 * matching rows into one list with no duplicates.
 */
package com.garralin.onemap4.share.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.CatalogRoleInfo;
import com.garralin.onemap4.share.entity.RestServiceCatalogRole;
import com.garralin.onemap4.share.mapper.RestServiceCatalogRoleMapper;
import com.garralin.onemap4.share.service.RestServiceCatalogRoleService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class RestServiceCatalogRoleServiceImpl extends ServiceImpl<RestServiceCatalogRoleMapper, RestServiceCatalogRole> implements RestServiceCatalogRoleService {
    /**
     * The parameter must be a JSON array of role rows. saveOrUpdateBatch then inserts or updates
     * each row according to its primary key.
     */
    @Override
    public void saveInfo(String param) {
        List<RestServiceCatalogRole> roleList = JSON.parseArray(param, RestServiceCatalogRole.class);
        this.saveOrUpdateBatch(roleList);
    }

    /**
     * Sets show to 1 on the given catalog and to 0 on every other catalog with the same role and
     * type. Two separate updates run in this order.
     */
    @Override
    public void saveShowCatalog(RestServiceCatalogRole serviceCatalogRole) {
        LambdaUpdateWrapper<RestServiceCatalogRole> update = Wrappers.lambdaUpdate();
        update.eq(CatalogRoleInfo::getRoleId,serviceCatalogRole.getRoleId())
                .eq(RestServiceCatalogRole::getType,serviceCatalogRole.getType())
                .eq(CatalogRoleInfo::getCatalogId,serviceCatalogRole.getCatalogId())
                .set(CatalogRoleInfo::getShow,1);
        this.update(update);
        /* 更新其他的为0*/
        update.clear();
        // clear() above removes the first update's conditions and set clause. Without it the eq
        // and ne catalogId conditions would combine, and the second update would match no rows.
        update.eq(CatalogRoleInfo::getRoleId,serviceCatalogRole.getRoleId())
                .eq(RestServiceCatalogRole::getType,serviceCatalogRole.getType())
                .ne(CatalogRoleInfo::getCatalogId,serviceCatalogRole.getCatalogId())
                .set(CatalogRoleInfo::getShow,0);
        this.update(update);

    }

    /**
     * Only rows with isRole equal to 1 for the given type are returned, across all the given role
     * ids.
     */
    @Override
    public List<RestServiceCatalogRole> queryByRole(List<String> roleIds, Integer type) {
        LambdaQueryWrapper<RestServiceCatalogRole> wrapper = Wrappers.lambdaQuery();
        wrapper.in(CatalogRoleInfo::getRoleId,roleIds)
                .eq(RestServiceCatalogRole::getType,type)
                .eq(RestServiceCatalogRole::getIsRole,1);
        return this.list(wrapper);
    }

    /**
     * Merges the selectId lists of every matching row, with each selectId stored as a
     * comma-separated string.
     */
    @Override
    public List<String> querySelectId(List<String> roleIds, Integer type, String catalogId) {
        List<RestServiceCatalogRole> list = this.list(Wrappers.lambdaQuery(RestServiceCatalogRole.class)
                .in(CatalogRoleInfo::getRoleId,roleIds)
                .eq(RestServiceCatalogRole::getType,type)
                .eq(CatalogRoleInfo::getCatalogId,catalogId));
        HashSet<String> set = new HashSet<>();
        list.forEach(f->{
            String selectId = f.getSelectId();
            // Splitting on commas and adding to a set removes duplicates, so "a,b" and "b,c" give
            // a, b and c in no fixed order.
            HashSet<String> hashSet = new HashSet<>(Arrays.asList(selectId.split(",")));
            set.addAll(hashSet);
        });
        return set.stream().collect(Collectors.toList());
    }
}
