/*
 * MyBatis-Plus mapper for AccessStatistics records: the inherited BaseMapper supplies single-table
 * CRUD, and the declared methods add custom queries for authorizer lists, rankings, counts and
 * chart series. Arguments are bound by their @Param names, so the mapped statements refer to them
 * as authorizerName, strTime, precision, limit and so on, and renaming an annotation breaks that
 * binding. queryAuthorizerList takes a Page first, so MyBatis-Plus pagination adds the page limit
 * and total count and returns an IPage. The other queries return a plain list, a map, or a single
 * entity without paging, and several of them take precision and limit values chosen by the caller.
 */
package com.garralin.onemap4.monitor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.monitor.dto.echarts.EchartsResultDTO;
import com.garralin.onemap4.monitor.dto.result.AuthorizerResultDTO;
import com.garralin.onemap4.monitor.entity.AccessStatistics;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 授权资源访问或失败情况统计
 */
@Mapper
@Component("AccessStatisticsMapper")
public interface AccessStatisticsMapper extends BaseMapper<AccessStatistics> {

    //查询授权用户列表
    IPage<AuthorizerResultDTO> queryAuthorizerList(Page<AuthorizerResultDTO>page, @Param("authorizerName")String authorizerName, @Param("status")Integer status,
                                                   @Param("strTime")Date strTime, @Param("endTime")Date endTime, @Param("userType")Integer userType,
                                                   @Param("precision")Integer precision, @Param("resourceId")String resourceId, @Param("resourceType")Integer resourceType);


    /**
     * Returns a plain List rather than an IPage, so the number of rows depends only on the value
     * bound as limit together with accessType and precision, not on any Page object.
     */
    List<AuthorizerResultDTO> queryActiveAuthorizer(@Param("accessType") Integer accessType, @Param("precision") Integer precision, @Param("limit") Integer limit);

    /**
     * 统计资源数量
     * @return
     */
    Map<String, Object> statistics();

    /**
     * 查询服务中心接口调用情况
     * @return
     */
    List<EchartsResultDTO> queryComponent(@Param("precision") Integer precision, @Param("resourceType") Integer resourceType);

    /**
     * 查询已发布服务数量
     * @return
     */
    List<EchartsResultDTO> getNumByServiceType(@Param("serviceType") Integer serviceType);

    /**
     * 根据服务类型获取相应信息
     * @return
     */
    AccessStatistics getNumByMapServiceType(@Param("precision") Integer precision, @Param("serviceType") Integer serviceType);

    /**
     * 查询服务中心热点服务排行
     * @return
     */
    List<AccessStatistics> getHotServiceByServiceType(@Param("precision")Integer precision,@Param("serviceType") Integer serviceType,@Param("limit") Integer limit, @Param("strTime") Date strTime, @Param("endTime") Date endTime);

    /**
     * 查询异常列表，以最新时间排序
     * @return
     */
    List<AccessStatistics> queryExceptionListSort(@Param("precision")Integer precision,@Param("accessType") Integer accessType, @Param("accessTime") Date accessTime, @Param("limit") Integer limit);
}
