/*
 * Scheme mapper: BaseMapper gives CRUD, and selectMaxOrder adds a custom query that, unlike the
 * catalog and field variants, takes no arguments.
 */
package com.garralin.onemap4.biz.ztfx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXScheme;

import org.apache.ibatis.annotations.Mapper;

/**
 * 主题分析方案配置(TbZTFXScheme)表数据库访问层
 *
 */
@Mapper
public interface TbZTFXSchemeMapper extends BaseMapper<TbZTFXScheme> {
    Integer selectMaxOrder();
}
