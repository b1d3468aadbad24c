/*
 * Overrides only the catalog statistic for component services; everything else, including
 * getAllGroups, is inherited from RestServiceServiceImpl. The statistic builds a root node named
 * "总数" with one child per group. Each group counts once no matter how many services it holds, so
 * the root total equals the number of groups.
 */
package com.garralin.onemap4.share.service.impl;

import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.mapper.RestServiceGroupMapper;
import com.garralin.onemap4.share.service.IRestServiceHotTagService;
import com.garralin.onemap4.share.service.IRestServiceParamsService;
import com.garralin.onemap4.share.service.IRestServiceProxyAuthorizeService;
import com.garralin.onemap4.share.service.IRestServiceTokenService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 构件
 */
@Service
public class RestCompementServiceServiceImpl extends RestServiceServiceImpl {

    @Resource
    private IRestServiceParamsService iRestServiceParamsService;

    @Resource
    private IRestServiceHotTagService iRestServiceHotTagService;

    @Resource
    private RestServiceGroupMapper restServiceGroupMapper;

    @Resource
    private IRestServiceTokenService iRestServiceTokenService;

    @Resource
    private IRestServiceProxyAuthorizeService iRestServiceProxyAuthorizeService;

    /**
     * @param type
     * @param catalogId
     * @return
     * @Description 构件服务目录统计
     **/
    @Override
    public RestStatInfo getStatInfo(int type, String catalogId) {
        RestStatInfo statInfo = new RestStatInfo();
        statInfo.setName("总数");
        
        List<RestServiceGroup> groups = getAllGroups(type);
        statInfo.setChildren(new ArrayList<>());
        for (RestServiceGroup group : groups) {
            RestStatInfo temp = new RestStatInfo();
            temp.setId(group.getId());
            temp.setName(group.getName());
            RestServiceInfoQueryParams queryParams = new RestServiceInfoQueryParams();
            // Every group child carries a fixed count of 1. Four groups give four children of 1
            // each and a root count of 4.
            temp.setCount(1L);
            statInfo.getChildren().add(temp);
        }
        // The total is the group count, which matches the sum of the children's counts.
        statInfo.setCount(Long.valueOf(groups.size()));
        return statInfo;
    }
}
