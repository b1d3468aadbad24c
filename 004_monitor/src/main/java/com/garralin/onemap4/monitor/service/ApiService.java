package com.garralin.onemap4.monitor.service;

import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.monitor.dto.echarts.EchartsResultDTO;
import com.garralin.onemap4.monitor.dto.result.ServiceInfoDTO;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;

import java.util.Date;
import java.util.List;

/**
 * 获取平台中的信息，供api返回
 */
public interface ApiService {
    /**
     * 发起授权请求，具体授权信息由dto中确定
     * @param auther
     * @param applyers
     * @param serviceIds
     * @param upTime
     * @param type
     * @param authorizerType
     * @param ipScope
     * @param frequency
     * @throws Exception
     */
    void batchAuth(SysUserDTO auther, List<SysUserDTO> applyers, List<String> serviceIds, Date upTime,
                   Integer type, Integer authorizerType, String ipScope, String frequency) throws Exception;
    /**
     * 获取平台内资源的url、数据、数量等信息
     * @param id
     * @return
     * @throws Exception
     */
    ServiceInfoDTO getResourceUrl(String id,Integer type) throws Exception;

    /**
     * 获取资源数量、数据等信息
     * @param type
     * @return
     */
    List<RestServiceInfo> searchByGroup(Integer type);

    /**
     * 获取资源分组
     * @param type
     * @return
     */
    List<RestServiceGroup> getAllGroups(Integer type);

    /**
     * 获取资源目录
     * @param type
     * @return
     * @throws Exception
     */
    List<EchartsResultDTO> queryServiceCatalog(Integer type)throws Exception;

    /**
     * 根据名称精准获取资源信息
     * @param name
     * @param type
     * @return
     */
    ServiceInfoDTO ServiceInfoByFilter(String name,Integer type);

    /**
     * 获取构件数量
     * @return
     */
    Long queryComponent();
}
