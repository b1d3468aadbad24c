/*
 * Declares a MyBatis-Plus service for RestServiceCatalog rows grouped by an Integer type. It has
 * transactional add, update and delete, default-catalog handling, and a role-based pass over an
 * already loaded catalog list.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestServiceCatalog;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.transaction.annotation.Transactional;

public interface IRestServiceCatalogService extends IService<RestServiceCatalog> {
    /**
     * Checks name existence within one type.
     */
    Boolean checkNameExsits(Integer type, String name);

    List<RestServiceCatalog> listByType(Integer type);

    /**
     * This overload adds a userId to the type filter.
     */
    List<RestServiceCatalog> listByType(Integer type,String userId);

    @Transactional(rollbackFor = Exception.class)
    Boolean update(RestServiceCatalog restServiceCatalog);

    @Transactional(rollbackFor = Exception.class)
    Boolean add(RestServiceCatalog restServiceCatalog) throws Exception;

    @Transactional(rollbackFor = Exception.class)
    Boolean deleteById(String id) throws Exception;

    /**
     * Takes the whole catalog entity and declares a checked exception.
     */
    void setCatalogIsDefault(RestServiceCatalog restServiceCatalog) throws Exception;

    /**
     * Returns a list even though the name speaks of one default id.
     */
    List<RestServiceCatalog> queryDefaultCatalogId(Integer type);

    /**
     * Takes a caller-supplied catalog list together with the current HttpServletRequest, and
     * returns a list of the same type.
     */
    List<RestServiceCatalog> getRestServiceCatalogRole(List<RestServiceCatalog> info, Integer type, HttpServletRequest request) throws Exception;
}
