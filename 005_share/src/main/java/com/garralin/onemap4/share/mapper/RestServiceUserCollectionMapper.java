/*
 * Mapper for RestServiceUserCollection records that adds a single count query filtered by user id,
 * type and catalog id, returning an Integer rather than an int.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.RestServiceUserCollection;

import org.apache.ibatis.annotations.Param;

public interface RestServiceUserCollectionMapper extends BaseMapper<RestServiceUserCollection> {

    /**
     * 根据用户id、类型和catalogId获取记录数
     */
    Integer getCountByTypeAndCatalogId(@Param("userId") String userId, @Param("type") Integer type, @Param("catalogId")String catalogId);
}
