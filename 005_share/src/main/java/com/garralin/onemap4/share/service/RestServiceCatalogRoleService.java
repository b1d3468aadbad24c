/*
 * Declares a MyBatis-Plus service linking roles to catalogs. It has a string-parameter save, a
 * show-catalog save and lookups over several role ids.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestServiceCatalogRole;

import java.util.List;

/**
 * <p>
 * 服务目录角色关联表 服务类
 * </p>
 *
 */
public interface RestServiceCatalogRoleService extends IService<RestServiceCatalogRole> {
    void saveInfo(String param);

    void saveShowCatalog(RestServiceCatalogRole restServiceCatalogRole);

    /**
     * Narrows the role-id list by a boxed Integer type.
     */
    List<RestServiceCatalogRole> queryByRole(List<String> roleIds,Integer type);

    /**
     * Returns plain id strings instead of entities, narrowed by type and catalog id.
     */
    List<String> querySelectId(List<String> roleIds,Integer type,String catalogId);
}
