/*
 * Field mapper: BaseMapper gives CRUD, and selectMaxOrder adds one custom query bound to a catalog
 * id under the name catalogId.
 */
package com.garralin.onemap4.biz.ztfx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXField;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TbZTFXFieldMapper extends BaseMapper<TbZTFXField> {
    Integer selectMaxOrder(@Param("catalogId")final String catalogId);
}
