/*
 * Most methods take an int type (or serviceType) next to ids, group ids or names. Writes and the
 * paged search run in transactions that roll back on any exception. Statistics come in three
 * forms: a query-driven summary, a per-node count and access figures.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceStatInfo;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 共享服务信息表，使用多态模式服务基类
 * </p>
 *
 */
public interface IServiceInfoService {

    /**
     * Even this read method runs in a transaction that rolls back on any exception.
     */
    @Transactional(rollbackFor = Exception.class)
    IPage<RestServiceInfo> searchPage(RestServiceInfoQueryParams queryParams) throws Exception;

    /**
     * Lists the services of one group within one type.
     */
    List<RestServiceInfo> searchByGroup(int type, String groupId);

    /**
     * Bulk lookup by a list of ids within one type.
     */
    List<RestServiceInfo> searchByIds(int type, List<String> ids);

    /**
     * The name check takes type, groupId, name and an id together.
     */
    Boolean checkNameExist(int type, String groupId, String name, String id);

    @Transactional(rollbackFor = Exception.class)
    Boolean updateOne(RestServiceInfo record) throws Exception;

    @Transactional(rollbackFor = Exception.class)
    Boolean insertOne(RestServiceInfo restServiceInfo);

    /**
     * Deletes every id in the list inside one transaction, so a failure partway rolls back earlier
     * deletions.
     */
    @Transactional(rollbackFor = Exception.class)
    Boolean deleteByIdList(int serviceType, List<String> ids) throws Exception;

    /**
     * Lookup by id also needs the type.
     */
    RestServiceInfo getOneById(int type, String id);

    /**
     * Lookup by name is scoped to type and group, matching the scope of checkNameExist.
     */
    RestServiceInfo getOneByName(int type, String groupId, String name);

    /**
     * Returns the groups for one type only.
     */
    List<RestServiceGroup> getAllGroups(int type);

    /**
     * 统计服务信息，用于系统首页统计
     * @return
     */
    RestServiceStatInfo getStatInfo(RestServiceInfoQueryParams queryParams) throws Exception;

    /**
     * 统计service不同类型服务数目，用于目录树展示
     * @return
     */
    RestStatInfo getStatInfo(int type,String id);
    /**
     * 统计访问量信息
     * @param type
     *           0：天；1：周；2：月
     * @return
     */
    AccessStatInfo getAccessStatInfo(int type);

    /**
     * Takes only the service id, with no type.
     */
    void addServiceView(String id);
}
