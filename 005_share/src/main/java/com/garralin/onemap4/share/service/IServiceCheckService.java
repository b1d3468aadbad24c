/*
 * Declares the shared contract for service checks: paged search, lookup by id, and transactional
 * insert and check.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.share.compoment.RestServiceCheckQueryParams;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;

import org.springframework.transaction.annotation.Transactional;

public interface IServiceCheckService {

    IPage<RestServiceCheckInfo> searchPage(RestServiceCheckQueryParams queryParams);

    /**
     * check declares Exception and rolls back on any exception, so a failed check leaves no
     * partial writes.
     */
    @Transactional(rollbackFor = Exception.class)
    Boolean check(RestServiceCheckInfo record) throws Exception;

    RestServiceCheckInfo getOneById(String id);

    @Transactional(rollbackFor = Exception.class)
    Boolean insertOne(RestServiceCheckInfo record);
}
