/*
 * Declares the RestServiceGroup MyBatis mapper, registered as bean RestServiceGroupMapper, relying
 * solely on inherited BaseMapper CRUD methods.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.RestServiceGroup;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component("RestServiceGroupMapper")
public interface RestServiceGroupMapper extends BaseMapper<RestServiceGroup> {
}
