/*
 * Abstract base for the service catalogue, built on MyBatis-Plus over the RestService table: paged
 * search, lookups by group, ids or name, a name-uniqueness check, insert, update, delete, group
 * listing, statistics and view counting. Every method that returns services passes each record
 * through setParams, which fills groupName from the service-group table. convertTo then hands the
 * same objects back typed as RestServiceInfo. updateOne is the only method with a side effect
 * elsewhere: when a service's URL changes, it pushes the new URL to the proxy authorisation of
 * every token issued for that service.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.entity.RestService;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceParam;
import com.garralin.onemap4.share.entity.RestServiceStatInfo;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceGroupMapper;
import com.garralin.onemap4.share.mapper.RestServiceMapper;
import com.garralin.onemap4.share.service.IRestServiceParamsService;
import com.garralin.onemap4.share.service.IRestServiceProxyAuthorizeService;
import com.garralin.onemap4.share.service.IRestServiceService;
import com.garralin.onemap4.share.service.IRestServiceTokenService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

/**
 * 组件服务的 IRestServiceService 实现，由 RestCompementServiceServiceImpl 作为服务注册（目录统计 getStatInfo 在其中）；
 * 组件服务的分组是服务分组表中的分组
 */
public abstract class RestServiceServiceImpl extends ServiceImpl<RestServiceMapper, RestService> implements IRestServiceService {

    @Resource
    private IRestServiceParamsService iRestServiceParamsService;

    @Resource
    private RestServiceGroupMapper restServiceGroupMapper;

    @Resource
    private IRestServiceTokenService iRestServiceTokenService;

    @Resource
    private IRestServiceProxyAuthorizeService iRestServiceProxyAuthorizeService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public IPage<RestServiceInfo> searchPage(RestServiceInfoQueryParams queryParams) throws Exception {
        // A missing page number or page size returns an empty page without running the query,
        // rather than returning all rows.
        if (ObjectUtil.isEmpty(queryParams.getPage()) || ObjectUtil.isEmpty(queryParams.getRows())) {
            return new Page<>();
        }
        IPage<RestService> result = baseMapper.searchPage(new Page<>(queryParams.getPage(), queryParams.getRows()), queryParams);
        // Only an isInCatalog value of exactly 1 clears the url of each record. The entities are
        // changed in memory only; nothing is written back.
        boolean flag = ObjectUtil.isNotEmpty(queryParams.getIsInCatalog()) && queryParams.getIsInCatalog().equals(1);
        result.getRecords().forEach(f -> {
            setParams(f);
            if (flag) {
                f.setUrl(null);
            }
        });
        // Copies current, size and total into a page typed RestServiceInfo. Its records are the
        // same objects as those returned by the query.
        IPage<RestServiceInfo> tarPage = new Page<>(result.getCurrent(), result.getSize(), result.getTotal());
        tarPage.setRecords(convertTo(result.getRecords()));
        return tarPage;
    }

    @Override
    public List<RestServiceInfo> searchByGroup(int type, String groupId) {
        QueryWrapper<RestService> wrapper = new QueryWrapper<>();
        // The type filter always applies, and the group filter is added only for a non-blank
        // groupId, so a blank groupId lists every group of that type.
        wrapper.lambda().eq(RestServiceInfo::getType, type);
        if (StrUtil.isNotBlank(groupId)) {
            wrapper.lambda().eq(RestServiceInfo::getGroupId, groupId);
        }
        List<RestService> result = list(wrapper);
        result.forEach(this::setParams);
        return convertTo(result);
    }

    @Override
    public List<RestServiceInfo> searchByIds(int type, List<String> ids) {
        QueryWrapper<RestService> wrapper = new QueryWrapper<>();
        // The type argument is not used; only the ids select rows.
        wrapper.lambda().in(RestServiceInfo::getId, ids);
        List<RestService> result = list(wrapper);
        result.forEach(this::setParams);
        return convertTo(result);
    }

    @Override
    public Boolean checkNameExist(int type, String groupId, String name, String id) {
        QueryWrapper<RestService> wrapper = new QueryWrapper<>();
        // A name counts as taken within its type, and within its group when one is given. Passing
        // the service's own id excludes that row, so saving service 5 under its existing name "A"
        // counts 0 and returns false.
        wrapper.lambda().eq(RestServiceInfo::getType, type).eq(RestServiceInfo::getName, name);
        if (StrUtil.isNotBlank(groupId)) {
            wrapper.lambda().eq(RestServiceInfo::getGroupId, groupId);
        }
        if (StrUtil.isNotBlank(id)) {
            wrapper.lambda().ne(RestServiceInfo::getId, id);
        }
        return count(wrapper) > 0;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateOne(RestServiceInfo restService) throws Exception {
        // The stored row is read before updateById, so temp still holds the old URL for the
        // comparison below.
        restService.setUpdateTime(new Date());
        RestServiceInfo temp = getOneById(restService.getType(), restService.getId());
        if (temp == null) {
            return false;
        }
        // The cast requires the argument to actually be a RestService; a plain RestServiceInfo
        // throws ClassCastException here.
        updateById((RestService) restService);
        // nullToEmpty makes a null URL and an empty URL compare equal. For example, old null and
        // new "" count as unchanged, and the token loop is skipped.
        String oldUrl = StrUtil.nullToEmpty(temp.getUrl());
        String newUrl = StrUtil.nullToEmpty(restService.getUrl());
        if (oldUrl.equals(newUrl)) {
            return true;
        }
        // 更新代理url
        QueryWrapper<RestServiceToken> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(RestServiceToken::getServiceId, restService.getId());
        // Each token row of this service gets its proxy URL replaced. Because the method rolls
        // back on any Exception, an exception from updateUrl also marks the service update above
        // for rollback.
        for (RestServiceToken token : iRestServiceTokenService.list(wrapper)) {
            iRestServiceProxyAuthorizeService.updateUrl(token.getToken(), newUrl);
        }
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceInfo restService) {
        restService.setCreateTime(new Date());
        // createTime and updateTime start as the same instant.
        restService.setUpdateTime(restService.getCreateTime());
        return save((RestService) restService);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteByIdList(int type, List<String> ids) {
        // Parameter rows of the services are removed first, then the services, in one transaction.
        // The type argument is not used.
        QueryWrapper<RestServiceParam> wrapper = new QueryWrapper<>();
        wrapper.lambda().in(RestServiceParam::getServiceId, ids);
        iRestServiceParamsService.remove(wrapper);
        return removeByIds(ids);
    }

    @Override
    public RestServiceInfo getOneById(int type, String id) {
        // Looked up by id alone. setParams runs only when a row exists; otherwise the method
        // returns null.
        RestService service = getById(id);
        if (service != null) {
            setParams(service);
        }
        return service;
    }

    @Override
    public RestServiceInfo getOneByName(int type, String groupId, String name) {
        QueryWrapper<RestService> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(RestServiceInfo::getName, name).eq(RestServiceInfo::getType, type);
        if (StrUtil.isNotBlank(groupId)) {
            wrapper.lambda().eq(RestServiceInfo::getGroupId, groupId);
        }
        // With throwEx false, several matching rows give the first one instead of an exception.
        RestService service = getOne(wrapper, false);
        if (service != null) {
            setParams(service);
        }
        return service;
    }

    @Override
    public List<RestServiceGroup> getAllGroups(int type) {
        QueryWrapper<RestServiceGroup> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(RestServiceGroup::getType, type).orderByAsc(RestServiceGroup::getCreateTime);
        return restServiceGroupMapper.selectList(wrapper);
    }

    @Override
    public RestServiceStatInfo getStatInfo(RestServiceInfoQueryParams queryParams) throws Exception {
        RestServiceStatInfo statInfo = new RestServiceStatInfo();
        // Only groups is filled, from the distinct f_groupid values that match the query. xzq and
        // year stay empty lists.
        statInfo.setXzq(new ArrayList<>());
        statInfo.setYear(new ArrayList<>());
        statInfo.setGroups(baseMapper.searchDistinctValues("f_groupid", queryParams));
        return statInfo;
    }

    @Override
    public AccessStatInfo getAccessStatInfo(int type) {
        AccessStatInfo accessStatInfo = new AccessStatInfo();
        // Both counts come from mapper queries that take no type, so the type argument does not
        // affect them.
        accessStatInfo.setDay(baseMapper.getTodayAccessCount());
        accessStatInfo.setSum(baseMapper.getAccessCount());
        return accessStatInfo;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addServiceView(String id) {
        RestService restService = getById(id);
        if (ObjectUtil.isNotNull(restService)) {
            // Increments in SQL, so concurrent views add up in the database instead of overwriting
            // a value read earlier. COALESCE turns a null count into 0, so the first view stores
            // 1.
            update(new UpdateWrapper<RestService>().setSql("f_count = COALESCE(f_count, 0) + 1").eq("f_id", id));
        }
    }

    /**
     * 组件服务的分组名称取自服务分组表
     */
    private void setParams(RestServiceInfo service) {
        // A blank groupId skips the lookup. A blank id or an id not found in the group table
        // leaves groupName equal to the raw groupId. Each record costs one select.
        RestServiceGroup group = StrUtil.isBlank(service.getGroupId()) ? null : restServiceGroupMapper.selectById(service.getGroupId());
        service.setGroupName(group == null ? service.getGroupId() : group.getName());
    }

    private List<RestServiceInfo> convertTo(List<RestService> srcLst) {
        // Upcasts each entity into a new list; the objects themselves are not copied.
        return srcLst.stream().map(f -> (RestServiceInfo) f).collect(Collectors.toList());
    }
}
