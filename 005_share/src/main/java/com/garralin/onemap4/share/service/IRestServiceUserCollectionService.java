/*
 * Declares collection tracking per user and service. It has a membership check, a single
 * transactional save-or-update and a count.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestServiceUserCollection;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 在线应用收藏表 服务类
 * </p>
 *
 */
public interface IRestServiceUserCollectionService extends IService<RestServiceUserCollection> {
    public Boolean isCollected(String userId,String serviceId);
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveOrUpdate(String userId, int type, String serviceId, Integer status) ;
    /**
     * Counts one user's collections, narrowed by a boxed type and a catalog id.
     */
    public Integer getCount(String userId,Integer type,String catalogId);
}
