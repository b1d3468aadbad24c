/*
 * Gives MyBatis-Plus generic CRUD access to ColorScheme rows, registered with MyBatis through
 * @Mapper.
 */
package com.garralin.onemap4.biz.config.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.biz.config.entity.ColorScheme;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ColorSchemeMapper extends BaseMapper<ColorScheme> {

}
