/*
 * MyBatis-Plus mapper supplying the inherited CRUD operations on TbIndexContentViewConfig rows
 * that the config service's generic calls run through.
 */
package com.garralin.onemap4.biz.zbgl.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.biz.zbgl.entity.TbIndexContentViewConfig;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface TbIndexContentViewConfigMapper extends BaseMapper<TbIndexContentViewConfig> {
}
