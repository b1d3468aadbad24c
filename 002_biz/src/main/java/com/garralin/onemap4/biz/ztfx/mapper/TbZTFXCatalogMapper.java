/*
 * Catalog mapper: BaseMapper gives CRUD, and selectMaxOrder adds one custom query.
 */
package com.garralin.onemap4.biz.ztfx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXCatalog;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TbZTFXCatalogMapper extends BaseMapper<TbZTFXCatalog> {
    /**
     * The statement refers to its arguments as schemeId and pId; the boxed Integer result may be
     * null.
     */
    Integer selectMaxOrder(@Param("schemeId") final String schemeId,@Param("pId")final String pId);
}
