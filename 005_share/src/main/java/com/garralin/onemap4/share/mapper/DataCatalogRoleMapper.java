package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.DataCatalogRole;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 目录角色关系表(DataCatalogRole)表数据库访问层
 * </p>
 */

@Mapper
@Component("DataCatalogRoleMapper")
public interface DataCatalogRoleMapper extends BaseMapper<DataCatalogRole> {

}
