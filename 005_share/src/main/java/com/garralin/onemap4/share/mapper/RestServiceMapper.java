package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.entity.RestService;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_REST_SERVICE(RestService)表数据库访问层
*/
@Mapper
@Component("RestServiceMapper")
public interface RestServiceMapper extends BaseMapper<RestService> {
    /**
     * 服务多条件分页查询
     *
     * @param page        分页对象
     * @param queryParams 查询条件
     * @return 服务分页结果
     */
    IPage<RestService> searchPage(Page<RestService> page,
                                  @Param("queryParams") RestServiceInfoQueryParams queryParams);

    /**
     * 根据字段分组 获取唯一值
     *
     * @param fieldName   字段名称
     * @param queryParams 查询条件
     * @return 唯一值信息集合
     */
    List<String> searchDistinctValues(@Param("fieldName") String fieldName,
                                      @Param("queryParams") RestServiceInfoQueryParams queryParams);


    /**
     * 获取服务被访问次数
     *
     * @return 访问次数
     */
    int getAccessCount();

    /**
     * 获取当天服务被访问次数
     *
     * @return 今日访问次数
     */
    int getTodayAccessCount();

}
