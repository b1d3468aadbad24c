/*
 * MyBatis mapper for RestDataExtractInfo records; it declares nothing beyond BaseMapper's
 * inherited CRUD methods.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RestServiceVectorDataExtractMapper extends BaseMapper<RestDataExtractInfo> {

}
