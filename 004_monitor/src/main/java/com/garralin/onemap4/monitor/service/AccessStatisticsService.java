package com.garralin.onemap4.monitor.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.monitor.dto.result.AuthorizerResultDTO;
import com.garralin.onemap4.monitor.dto.result.MonitorSearchDTO;
import com.garralin.onemap4.monitor.entity.AccessStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权资源访问或失败情况统计
 */
public interface AccessStatisticsService extends IService<AccessStatistics> {

    //根据资源列表
    IPage<AccessStatistics> queryServiceList(Integer page, Integer size, String resourceName, Integer status, Integer resourceType, Long strTime, Long endTime)throws Exception;

    //查询授权用户列表
    IPage<AuthorizerResultDTO> queryUserList(Integer page, Integer size, String authorizerIdOrName, Integer status, Integer userType, Long strTime, Long endTime)throws Exception;

    /**
     * 获取资源访问指标
     * @param: 请求参数
     * @return:
     * @return*/
    IPage queryAccessStatis(MonitorSearchDTO param)throws Exception;

    /**
     * 获取资源访问记录列表
     *@param: 请求参数
     *@return:
     * */
    IPage queryAccessRecord(MonitorSearchDTO param)throws Exception;

    /**
     * 首页资源访问指标统计
     *
     * @param :
     * @return:
     * @return*/
    JSONObject statistics() throws Exception;


    /**
     * 前五位用户访问排行
     * @param : 参数
     * @return:
     * @return*/
     List<AuthorizerResultDTO> queryActiveAuthorizer(Integer accessType, Integer limit);

    /**
     * 获取资源数量
     * @return
     */
    HashMap<String, Object> countResource(Integer precision)throws Exception;

    /**
     * 获取相应资源服务调用情况统计，用于图表展示。通过服务权属网站统计API调用情况
     * @param precision
     * @return
     */
    Map<String, Object> getServiceStatisByCatalog(Integer precision, Long strTime, Long endTime, Integer type)throws Exception;

    /**
     * 根据服务类型获取相应信息
     * @param precision
     * @return
     */
    Map<String,Object> getNumByServiceType(Integer precision) throws Exception;


    /**
     * 根据服务类型获取相应信息
     * @param precision
     * @return
     */
    Map<String,Object> getNumByMapServiceType(Integer precision) throws Exception ;

    /**
     * 根据服务类型获取相应信息
     * @param precision
     * @return
     */
    Map<String,Object> getHotServiceByServiceType(Integer precision,Integer limit, Long strTime, Long endTime) throws Exception;

    /**
     * 根据服务类型获取相应信息
     * @param
     * @return
     */
    Map<String, Object> queryExceptionByNow();

    /**
     * 查询构件服务访问量趋势统计
     * @param times
     * @return
     */
    List queryExceptionChat(Long times);

    /**
     * 查询出现异常的资源及其类型
     * @param
     * @return
     */
    List<Object> queryExceptionType();

    /**
     * 查询服务中心近24小时内访问服务排行
     * @param size
     * @return
     */
    List queryExceptionListSort(Integer size,Integer type, Long times) throws Exception;


    /**
     * 根据当期时间统计近一周访问记录
     * @param type
     * @return
     */
    Map<String, Object> queryAccesscount(Integer type);
}
