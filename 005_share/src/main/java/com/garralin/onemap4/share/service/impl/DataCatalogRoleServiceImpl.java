/*
 * Stores which data catalogs each role may use and which catalog a role shows. Saving takes a JSON
 * array of rows. Choosing the shown catalog updates all of the role's rows in one transaction, and
 * lookups select rows by a list of role ids.
 */
package com.garralin.onemap4.share.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.CatalogRoleInfo;
import com.garralin.onemap4.share.entity.DataCatalogRole;
import com.garralin.onemap4.share.mapper.DataCatalogRoleMapper;
import com.garralin.onemap4.share.service.DataCatalogRoleService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataCatalogRoleServiceImpl extends ServiceImpl<DataCatalogRoleMapper, DataCatalogRole> implements DataCatalogRoleService {

    @Override
    public void saveInfo(String param) {
        // The param must be a JSON array of role-catalog objects. A malformed string makes
        // fastjson throw before anything is saved.
        List<DataCatalogRole> roleList = JSON.parseArray(param, DataCatalogRole.class);
        // MyBatis-Plus updates rows whose id already exists and inserts the rest.
        this.saveOrUpdateBatch(roleList);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveShowCatalog(String roleId, String catalogId) {
        // First marks the chosen catalog as shown; the second update then clears every other
        // catalog of the same role.
        LambdaUpdateWrapper<DataCatalogRole> update = Wrappers.lambdaUpdate();
        update.eq(CatalogRoleInfo::getRoleId, roleId)
                .eq(CatalogRoleInfo::getCatalogId, catalogId)
                .set(CatalogRoleInfo::getShow, 1);
        this.update(update);
        /* 更新其他的为0*/
        update.clear();
        // Example: role R has catalogs A, B and C. Choosing B sets B to 1, then A and C to 0. Rows
        // of other roles are not touched.
        update.eq(CatalogRoleInfo::getRoleId, roleId)
                .ne(CatalogRoleInfo::getCatalogId, catalogId)
                .set(CatalogRoleInfo::getShow, 0);
        this.update(update);
    }

    @Override
    public List<DataCatalogRole> queryByRoleIds(List<String> roleIds) {
        // Returns the rows of every listed role, so a catalog granted to two of the roles appears
        // twice.
        return this.list(Wrappers.lambdaQuery(DataCatalogRole.class).in(CatalogRoleInfo::getRoleId, roleIds));
    }
}
