/*
 * Keeps per-user service bookmarks as one row per user, type and service, with a status flag. The
 * row is reused when the status is toggled rather than inserted again.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.RestServiceUserCollection;
import com.garralin.onemap4.share.mapper.RestServiceUserCollectionMapper;
import com.garralin.onemap4.share.service.IRestServiceUserCollectionService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户的服务收藏：一个用户对一个服务一条记录，status 1 已收藏 0 已取消
 */
@Service
public class RestServiceUserCollectionServiceImpl extends ServiceImpl<RestServiceUserCollectionMapper, RestServiceUserCollection> implements IRestServiceUserCollectionService {

    @Override
    public Boolean isCollected(String userId, String serviceId) {
        // Counts only rows with status 1 and does not filter by type, so a bookmark of any type
        // makes this true.
        return count(Wrappers.<RestServiceUserCollection>lambdaQuery()
                .eq(RestServiceUserCollection::getUserId, userId)
                .eq(RestServiceUserCollection::getServiceId, serviceId)
                .eq(RestServiceUserCollection::getStatus, 1)) > 0;
    }

    /**
     * 收藏(status 1)或取消收藏(status 0)；没有服务id或取消从未收藏的服务时返回false
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveOrUpdate(String userId, int type, String serviceId, Integer status) {
        if (StrUtil.isBlank(serviceId)) {
            return false;
        }
        // Looks the row up by user, type and service; with duplicates, throwEx false takes the
        // first row instead of throwing.
        RestServiceUserCollection collection = getOne(Wrappers.<RestServiceUserCollection>lambdaQuery()
                .eq(RestServiceUserCollection::getUserId, userId)
                .eq(RestServiceUserCollection::getType, type)
                .eq(RestServiceUserCollection::getServiceId, serviceId), false);
        if (collection == null) {
            // With no existing row, any status other than 1 writes nothing and returns false; for
            // example, null or 2 both return false.
            if (status == null || status != 1) {
                return false;
            }
            collection = new RestServiceUserCollection();
            collection.setUserId(userId);
            collection.setType(type);
            collection.setServiceId(serviceId);
        }
        // An existing row takes the given status as is, including null or values other than 0 and
        // 1. The one-argument saveOrUpdate is the MyBatis-Plus method, not this overload: it
        // updates by id when the row has one and inserts otherwise.
        collection.setStatus(status);
        return saveOrUpdate(collection);
    }

    @Override
    public Integer getCount(String userId, Integer type, String catalogId) {
        // The count query lives entirely in the mapper, which takes the catalogue id as an extra
        // filter.
        return baseMapper.getCountByTypeAndCatalogId(userId, type, catalogId);
    }
}
