package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.compoment.RestServiceCheckQueryParams;
import com.garralin.onemap4.share.entity.RestServiceCheck;

import org.apache.ibatis.annotations.Param;

/**
* @description GW_ONEMAP_REST_SERVICE_APPLY(RestServiceCheck)表数据库访问层
*/
public interface RestServiceCheckMapper extends BaseMapper<RestServiceCheck> {
    /**
     * 服务申请审核多条件查询
     *
     * @param page        分页对象
     * @param queryParams 查询条件
     * @return IPage<RestServiceCheck>
     */
    IPage<RestServiceCheck> searchPage(Page<RestServiceCheck> page,
                                       @Param("queryParams") RestServiceCheckQueryParams queryParams);

    /**
     * 根据id查询详情
     *
     * @param id 服务申请id
     * @return RestServiceCheck
     */
    RestServiceCheck searchOneById(@Param("id") String id);
}
