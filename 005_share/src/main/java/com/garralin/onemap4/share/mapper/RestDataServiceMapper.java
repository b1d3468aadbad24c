package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.entity.RestDataService;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Queries over RestDataService rows. Only searchPage and searchDistinctValues take the permission
 * id list; searchPageInCatalog filters by query parameters alone. The two counts return primitive
 * int, so a query yielding no value makes MyBatis throw instead of returning zero.
 */
public interface RestDataServiceMapper extends BaseMapper<RestDataService> {
    /**
     * 多条件查询 分页返回
     * @param page 分页对象
     * @param queryParams 查询条件
     * @param roleDataList 数据权限id列表
     * @return 数据库服务分页信息
     */
    IPage<RestDataService> searchPage(Page<RestDataService> page,@Param("queryParams") RestServiceInfoQueryParams queryParams,
                                      @Param("roleDataList") List<String> roleDataList);

    /**
     * 条件查询 数据树服务
     */
    IPage<RestDataService> searchPageInCatalog(Page<RestDataService> page, @Param("queryParams") RestServiceInfoQueryParams queryParams);

    /**
     * 查询所有服务分组
     */
    List<String> searchAllGroups();

    /**
     * 根据字段分组 获取每个group分组的唯一值
     * @param fieldName 分组字段名称
     * @return 唯一值信息集合
     */
    List<String> searchDistinctValues(@Param("fieldName") String fieldName, @Param("queryParams") RestServiceInfoQueryParams queryParams,
                                      @Param("roleDataList") List<String> roleDataList);

    /**
     * 获取服务被访问次数
     * @return 访问次数
     */
    int getAccessCount();

    /**
     * 获取当天服务被访问次数
     * @return 今日访问次数
     */
    int getTodayAccessCount();

    /**
     * 根据资源目录id查询数据库服务
     * @param catalogId 资源目录id
     * @return 数据库服务集合
     */
    List<RestDataService> getRestDataServiceListByCatalogIdAndType(@Param("catalogId") String catalogId);
}
