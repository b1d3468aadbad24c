/*
 * Declares a MyBatis-Plus service for hot tags. It has a type-scoped name check, a transactional
 * insert, a paged search and a transactional weight increase over several tags at once.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.compoment.RestServiceHotTagQueryParams;
import com.garralin.onemap4.share.entity.RestServiceHotTag;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 热点标签表 服务类
 * </p>
 *
 */
public interface IRestServiceHotTagService extends IService<RestServiceHotTag> {

    /**
     * type is a primitive int here but a boxed Integer in listByType, so only listByType can
     * receive null.
     */
    Boolean checkNameExsits(int type, String name);

    /**
     * Takes a list of ids, so the weights of several tags change within one transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    void addWeight(List<String> ids);

    List<RestServiceHotTag> listByType(Integer type);

    /**
     * Paged search driven by a query-params object, returning a MyBatis-Plus IPage.
     */
    IPage<RestServiceHotTag> searchPage(RestServiceHotTagQueryParams queryParams);

    @Transactional(rollbackFor = Exception.class)
    Boolean insertOne(RestServiceHotTag record);
}
