/*
 * RestServiceCatalog mapper exposing only inherited BaseMapper CRUD, with no queries of its own.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.RestServiceCatalog;

public interface RestServiceCatalogMapper extends BaseMapper<RestServiceCatalog> {

}
