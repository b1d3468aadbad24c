package com.garralin.onemap4.biz.ztfx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXGraph;

import org.apache.ibatis.annotations.Mapper;

/**
 * 主题分析目录配置图表配置(TbZTFXGraph)表数据库访问层
 *
 */
@Mapper
public interface TbZTFXGraphMapper extends BaseMapper<TbZTFXGraph> {

}
