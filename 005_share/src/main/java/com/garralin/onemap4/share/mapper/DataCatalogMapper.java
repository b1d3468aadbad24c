package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.DataCatalog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 数据目录(DataCatalog)表数据库访问层
 * </p>
 */

@Mapper
@Component("DataCatalogMapper")
public interface DataCatalogMapper extends BaseMapper<DataCatalog> {

    /**
     * 根据node_id查询数据目录信息, 或根据node_name进行模糊查询
     */
   List<DataCatalog> queryDataCatalogList(@Param("dataCatalog") DataCatalog dataCatalog);
}
