/*
 * Thin facade that exposes platform data for the API by passing each call to the shared-module
 * services: batch authorization, resource lookup by id or name, groups, the default catalog's node
 * counts, and the component count. Lookups copy the service entity into a fresh ServiceInfoDTO.
 * Once injection finishes, getSystemUrl builds SYS_URL from the local host address, the server
 * port and the context path.
 */
package com.garralin.onemap4.monitor.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.tree.Tree;

import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.monitor.dto.echarts.EchartsResultDTO;
import com.garralin.onemap4.monitor.dto.result.ServiceInfoDTO;
import com.garralin.onemap4.monitor.service.ApiService;
import com.garralin.onemap4.share.dto.RestServiceAuthorizeDTO;
import com.garralin.onemap4.share.entity.RestServiceCatalog;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.service.IRestServiceAuthorize;
import com.garralin.onemap4.share.service.IRestServiceCatalogNodeService;
import com.garralin.onemap4.share.service.IRestServiceCatalogService;
import com.garralin.onemap4.share.service.impl.RestCompementServiceServiceImpl;
import com.garralin.onemap4.share.service.impl.UnityServiceInfoServiceImpl;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ApiServiceImpl implements ApiService {

    /**
     * Injected from server.port and server.servlet.context-path; both must be set before
     * getSystemUrl runs.
     */
    @Value("${server.port}")
    private String port;

    @Value("${server.servlet.context-path}")
    private String path;

    @Resource
    private UnityServiceInfoServiceImpl unityServiceInfoService;
    @Resource
    private IRestServiceAuthorize restServiceAuthorize;
    @Resource
    private IRestServiceCatalogService restServiceCatalogService;
    @Resource
    private IRestServiceCatalogNodeService restServiceCatalogNodeService;

    @Resource
    private RestCompementServiceServiceImpl restCompementServiceService;

    /**
     * 系统访问地址，启动时由本机IP、端口和上下文路径生成
     */
    private String SYS_URL ;

    @Override
    public void batchAuth(SysUserDTO auther, List<SysUserDTO> applyers, List<String> serviceIds, Date upTime, Integer type, Integer authorizerType, String ipScope, String frequency)  throws Exception{
        // Packs the arguments into one DTO; upTime becomes serviceEndTime.
        restServiceAuthorize.batchAuth(RestServiceAuthorizeDTO.builder()
                .applyers(applyers)
                .auther(auther)
                .serviceIds(serviceIds)
                .type(type)
                .authorizerType(authorizerType)
                .serviceEndTime(upTime)
                .ipScope(ipScope)
                .frequency(frequency)
                .build());
    }

    @Override
    public ServiceInfoDTO getResourceUrl(String id, Integer type) throws Exception {
        ServiceInfoDTO serviceInfoDTO = new ServiceInfoDTO();
        RestServiceInfo oneById = unityServiceInfoService.getOneById(type, id);
        // Only properties with matching names are copied; any other DTO fields keep their default
        // values.
        BeanUtil.copyProperties(oneById,serviceInfoDTO);
        return serviceInfoDTO;
    }

    @Override
    public List<RestServiceInfo>searchByGroup(Integer type) {
        // Forwards type with a null second argument.
        return unityServiceInfoService.searchByGroup(type, null);
    }

    @Override
    public List<RestServiceGroup> getAllGroups(Integer type) {
        return unityServiceInfoService.getAllGroups(type);
    }

    /**
     * 获取服务目录
     */
    @Override
    public List<EchartsResultDTO> queryServiceCatalog(Integer type)  throws Exception {
        // Starts as an empty list, so a type that has no default catalog returns [] instead of
        // null.
        List<EchartsResultDTO> result = new ArrayList<>();
       //使用lambda表达式获取默认的服务目录
        List<RestServiceCatalog>list = restServiceCatalogService.listByType(type);
        // Picks the first catalog in list order whose isDefault is 1; any later catalogs flagged
        // as default are ignored.
        RestServiceCatalog restServiceCatalog = list.stream().filter(f -> f.getIsDefault() == 1).findFirst().orElse(null);
        if (restServiceCatalog != null) {
            List<Tree<String>> tree = restServiceCatalogNodeService.getAllNodes(Arrays.asList(restServiceCatalog.getId()), 0, "1");
           // Each tree node becomes a name and value pair. value is parsed from dataCount's string
           // form, so a node with dataCount 12 yields 12L. A missing name or dataCount key makes
           // toString throw a NullPointerException, and a non-numeric count makes Long.valueOf
           // throw a NumberFormatException.
           result = tree.stream().map(m->
                   EchartsResultDTO.builder()
                           .name(m.get("name").toString())
                           .value(Long.valueOf(m.get("dataCount").toString()))
                           .build()
           ).collect(Collectors.toList());
        }
        return result;
    }

    /**
     * 根据名称获取资源信息
     * @param name
     * @param type
     * @return
     */
    @Override
    public ServiceInfoDTO ServiceInfoByFilter(String name, Integer type) {
        ServiceInfoDTO infoDTO = new ServiceInfoDTO();
        // Looks the resource up by exact name with a null middle argument; the result is copied
        // the same way as in getResourceUrl.
        RestServiceInfo one = unityServiceInfoService.getOneByName(type, null, name);
        BeanUtil.copyProperties(one,infoDTO);
        return infoDTO;
    }

    /**
     * 查询构件个数
     * @return
     */
    @Override
    public Long queryComponent() {
        return restCompementServiceService.count();
    }

    /**
     * Runs once after injection, so port and path already hold their configured values.
     */
    @PostConstruct
    public void getSystemUrl(){
        String ip = "";
        try {
            // 获取本地主机的网络地址
            InetAddress localHost = InetAddress.getLocalHost();
            // 获取本地IP地址
             ip = localHost.getHostAddress();
        } catch (Exception e) {
            // A lookup failure is only printed, and ip stays empty.
            e.printStackTrace();
        }
        SYS_URL = "http://"+ip+":"+port+path;
    }
}
