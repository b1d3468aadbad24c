/*
 * Serves data-type REST service records through MyBatis-Plus. It offers paged and filtered
 * searches, lookups by group, id or name, create, update and delete, group and count statistics,
 * and a view counter. Records returned by the search and lookup methods pass through setParams,
 * which copies the group id into the group name. convertTo then exposes the RestDataService
 * entities as RestServiceInfo by casting them, not by copying them. When an update changes a
 * service URL, the new URL is pushed to the proxy entry of each token bound to that service.
 * searchPage and the filtered getStatInfo need an access token on the current HTTP request.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestDataService;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceParam;
import com.garralin.onemap4.share.entity.RestServiceStatInfo;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestDataServiceMapper;
import com.garralin.onemap4.share.service.IRestDataServiceService;
import com.garralin.onemap4.share.service.IRestServiceParamsService;
import com.garralin.onemap4.share.service.IRestServiceProxyAuthorizeService;
import com.garralin.onemap4.share.service.IRestServiceTokenService;
import com.garralin.onemap4.share.service.RestServiceCatalogRoleService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class RestDataServiceServiceImpl extends ServiceImpl<RestDataServiceMapper, RestDataService> implements IRestDataServiceService {

    @Resource
    private IRestServiceParamsService iRestServiceParamsService;
    @Resource
    private IRestServiceTokenService iRestServiceTokenService;
    @Resource
    private IRestServiceProxyAuthorizeService iRestServiceProxyAuthorizeService;
    @Resource
    private ITokenService iTokenService;
    @Resource
    private RestServiceCatalogRoleService restServiceCatalogRoleService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public IPage<RestServiceInfo> searchPage(RestServiceInfoQueryParams restServiceInfoQueryParams) throws Exception {
        // Paging runs only when both the page number and the page size are present. Otherwise an
        // empty Page with no records is returned, not an unpaged list.
        if (!ObjectUtil.isEmpty(restServiceInfoQueryParams.getPage()) && !ObjectUtil.isEmpty(restServiceInfoQueryParams.getRows())){
            Page<RestDataService> dataServicePage = new Page<>(restServiceInfoQueryParams.getPage(), restServiceInfoQueryParams.getRows());
            // getSelectId throws if the request has no access token, so the mapper query below
            // never runs without one. The id list it yields is handed to the mapper unchanged.
            List<String> selectId=getSelectId(restServiceInfoQueryParams.getCatalogId());
            // The service type is forced to the data value, overwriting whatever the caller set on
            // the params object it passed in.
            restServiceInfoQueryParams.setType(EnumServiceType.Data.value);
            IPage<RestDataService> result = baseMapper.searchPage(dataServicePage, restServiceInfoQueryParams,selectId);
            // When isInCatalog equals 1, each returned record has its URL cleared. A null value or
            // any other number keeps the URLs.
            boolean flag = ObjectUtil.isNotEmpty(restServiceInfoQueryParams.getIsInCatalog()) && restServiceInfoQueryParams.getIsInCatalog().equals(1);
            if (!result.getRecords().isEmpty()) {
                result.getRecords().forEach(f -> {
                    setParams(f);
                    if (flag) {
                        f.setUrl(null);
                    }
                });
            }
            // The returned page keeps the mapper's page count, current page, size and total. Only
            // the element type changes.
            return convertTo(result);
        }
        return new Page<>();

    }

    // Requires an access token in the request header; no id restriction is applied
    private List<String> getSelectId(String catalogId) throws Exception {
        // Reads the request that Spring binds to the current thread, so this must be called while
        // an HTTP request is being served.
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes)
                RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = requestAttributes.getRequest();
        String token = MyRequestUtil.queryAccessTokenInHeader(request);
        // A missing token aborts with a checked Exception. In searchPage, which rolls back for any
        // Exception, this ends the transaction before anything is queried.
        if (token == null) {
            throw new Exception("access_token不能为空！");
        }
        if (StringUtils.isNotBlank(request.getHeader("system_id"))){
           return null;
        }else {
            return null;
        }
    }

    @Override
    public List<RestServiceInfo> searchByGroup(int type, String groupId) {
        QueryWrapper<RestDataService> serviceWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(groupId)) {
            serviceWrapper.lambda().eq(RestServiceInfo::getGroupId, groupId);
        }
        List<RestDataService> result = list(serviceWrapper);
        result.forEach(f -> {
            setParams(f);
        });
        return convertTo(result);
    }


    @Override
    public List<RestServiceInfo> searchByIds(int type, List<String> ids) {
        QueryWrapper<RestDataService> serviceWrapper = new QueryWrapper<>();
        serviceWrapper.lambda().in(RestServiceInfo::getId, ids);
        List<RestDataService> result = list(serviceWrapper);
        result.forEach(f -> {
            setParams(f);
        });
        return convertTo(result);
    }

    @Override
    public Boolean checkNameExist(int type, String groupId, String name, String id) {
        QueryWrapper<RestDataService> queryWrapper = new QueryWrapper<>();
        // Matches on type and name only. When an id is given, that record is excluded from the
        // count. Example: renaming service A to "X", where only A is already named "X", counts 0
        // and returns false.
        queryWrapper.lambda().eq(RestServiceInfo::getType, type).eq(RestServiceInfo::getName, name);
        if (StrUtil.isNotBlank(id)) {
            queryWrapper.lambda().ne(RestServiceInfo::getId, id);
        }
        long num = count(queryWrapper);
        return num > 0;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateOne(RestServiceInfo restService) throws Exception {
        // The stored record is fetched before the write so that its old URL can be compared. A
        // missing id returns false without writing anything.
        restService.setUpdateTime(new Date());
        RestServiceInfo temp = getOneById(restService.getType(), restService.getId());
        if (temp == null) {
            return false;
        }
        // The cast requires the caller to pass a RestDataService instance. Any other
        // RestServiceInfo subtype raises ClassCastException.
        updateById((RestDataService) restService);
        // Blank URLs on both sides become empty strings, so null and blank compare equal. Example:
        // an old URL of null and a new one of "  " both become "", and the method returns true
        // with no proxy update.
        if (StringUtils.isBlank(restService.getUrl())) {
            restService.setUrl("");
        }
        if (StringUtils.isBlank(temp.getUrl())) {
            temp.setUrl("");
        }
        if (temp.getUrl().equals(restService.getUrl())) {
            return true;
        }
        // 更新代理url
        QueryWrapper<RestServiceToken> queryWrapper = new QueryWrapper<>();
        // Each token issued for this service has its proxy entry pointed at the new URL. Because
        // the method rolls back for any Exception, a failing updateUrl call also undoes the record
        // update.
        queryWrapper.lambda().eq(RestServiceToken::getServiceId, restService.getId());
        List<RestServiceToken> tokens = iRestServiceTokenService.list(queryWrapper);
        for (RestServiceToken token : tokens) {
            iRestServiceProxyAuthorizeService.updateUrl(token.getToken(), restService.getUrl());
        }
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceInfo restService) {
        restService.setCreateTime(new Date());
        // The update time is set to the same Date object as the create time, so the two are equal
        // on a new record.
        restService.setUpdateTime(restService.getCreateTime());
        save((RestDataService)restService);
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteByIdList(int type, List<String> ids) {
        // Parameter rows keyed by these service ids are removed first, then the services
        // themselves, all within one transaction.
        QueryWrapper<RestServiceParam> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().in(RestServiceParam::getServiceId, ids);
        iRestServiceParamsService.remove(queryWrapper);

        return removeByIds(ids);
    }

    @Override
    public RestServiceInfo getOneById(int type, String id) {
        RestDataService dataService = getById(id);
        if (dataService != null) {
            setParams(dataService);
        }
        return dataService;
    }

    @Override
    public RestServiceInfo getOneByName(int type, String groupId, String name) {
        QueryWrapper<RestDataService> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(RestServiceInfo::getName, name).eq(RestServiceInfo::getType, type);
        // With MyBatis-Plus getOne, more than one row with this name and type throws instead of
        // picking one. No match yields null.
        RestDataService dataService = getOne(wrapper);
        if (dataService != null) {
            setParams(dataService);
        }
        return dataService;
    }


    @Override
    public List<RestServiceGroup> getAllGroups(int type) {
        // Each distinct group value serves as both the id and the name of a group. Every group is
        // tagged with the data type.
        List<String> groups = baseMapper.searchAllGroups();
        List<RestServiceGroup> result = new ArrayList<>();
        for (String group : groups) {
            RestServiceGroup temp = new RestServiceGroup();
            temp.setName(group);
            temp.setId(group);
            temp.setType(EnumServiceType.Data.value);
            result.add(temp);
        }
        return result;
    }

    @Override
    public RestServiceStatInfo getStatInfo(RestServiceInfoQueryParams queryParams) throws Exception {
        RestServiceStatInfo statInfo = new RestServiceStatInfo();
        // Three separate mapper queries fetch the distinct values of the f_xzq, f_groupid and
        // f_year columns, using the same filters and id list.
        List<String> selectId = getSelectId(queryParams.getCatalogId());
        statInfo.setXzq(baseMapper.searchDistinctValues("f_xzq", queryParams,selectId));
        statInfo.setGroups(baseMapper.searchDistinctValues("f_groupid", queryParams,selectId));
        statInfo.setYear(baseMapper.searchDistinctValues("f_year", queryParams,selectId));
        return statInfo;
    }


    @Override
    public RestStatInfo getStatInfo(int type, String catalogId) {
        // The root node, named 总数, starts at 0 and adds each group's service count. Example: rows
        // g1=3 and g2=5 give a root count of 8 with two children.
        RestStatInfo restStatInfo = RestStatInfo.builder().name("总数").children(new ArrayList<>()).count(0L).build();
        List<RestDataService> restDataServiceList = baseMapper.getRestDataServiceListByCatalogIdAndType(catalogId);
        if (!restDataServiceList.isEmpty()){
            for (RestDataService restDataService : restDataServiceList) {
                RestStatInfo info=RestStatInfo.builder().id(restDataService.getGroupId()).name(restDataService.getGroupId())
                        .count(Long.valueOf(restDataService.getServiceCount()))
                        .build();
                restStatInfo.setCount(restStatInfo.getCount()+info.getCount());
                restStatInfo.getChildren().add(info);
            }
        }
        return restStatInfo;
    }

    @Override
    public AccessStatInfo getAccessStatInfo(int type) {
        AccessStatInfo accessStatInfo = new AccessStatInfo();
        // Day holds today's access count, and sum holds the total access count, from two separate
        // mapper queries.
        accessStatInfo.setDay(baseMapper.getTodayAccessCount());
        accessStatInfo.setSum(baseMapper.getAccessCount());
        return accessStatInfo;
    }



    private void setParams(RestServiceInfo service) {
        // The group name is filled from the group id itself, with no lookup of a separate group
        // name.
        service.setGroupName(service.getGroupId());
    }



    private IPage<RestServiceInfo> convertTo(IPage<RestDataService> srcPage) {
        IPage<RestServiceInfo> tarPage = new Page<>();
        tarPage.setPages(srcPage.getPages());
        tarPage.setCurrent(srcPage.getCurrent());
        tarPage.setSize(srcPage.getSize());
        tarPage.setTotal(srcPage.getTotal());
        tarPage.setRecords(convertTo(srcPage.getRecords()));
        return tarPage;
    }

    private List<RestServiceInfo> convertTo(List<RestDataService> srcLst) {
        // Each element is cast, not copied, so changes made through the returned list alter the
        // same entity objects.
        return srcLst.stream().map(f -> (RestServiceInfo) f).collect(Collectors.toList());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addServiceView(String id) {
        // The existence check makes an unknown id a no-op. The increment runs in SQL with
        // COALESCE, so a null counter becomes 1 and no read-modify-write happens in Java.
        RestDataService restDataService = getById(id);
        if (ObjectUtil.isNotNull(restDataService)) {
            update(new UpdateWrapper<RestDataService>().setSql("f_count = COALESCE(f_count, 0) + 1").eq("f_id", id));
        }
    }
}
