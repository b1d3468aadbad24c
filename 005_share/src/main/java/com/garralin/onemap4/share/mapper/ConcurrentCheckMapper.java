/*
 * Mapper for ConcurrentCheck records that keeps BaseMapper's CRUD and adds two survey statistics
 * queries.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.ConcurrentCheck;

import java.util.Date;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_CONCURRENT_CHECK(ConcurrentCheck)表数据库访问层
*/
@Mapper
@Component("ConcurrentCheckMapper")
public interface ConcurrentCheckMapper extends BaseMapper<ConcurrentCheck> {
    @MapKey("type")
    Map<String, Object> concurrentSurvey(@Param("concurrentCheck") ConcurrentCheck concurrentCheck);

    /**
     * Uses the same type keying, but filters by a begin and end date instead of an entity.
     */
    @MapKey("type")
    Map<String, Object> concurrentSurveyShowBarGraph(@Param("begin")Date begin,@Param("end")Date end);
}
