/*
 * Serves the analysis-model service catalog through the shared RestServiceInfo interface, over
 * RestAnalysisService rows. It covers queries, name checks, create, update, delete, group listing
 * and statistics. Rows are handed back as RestServiceInfo by casting. setParams fills each row's
 * group name from its group id, because groups here are plain strings rather than separate
 * records. Paged and statistics queries first pass through getSelectId, which requires an access
 * token on the current HTTP request. When a service's URL changes, updateOne pushes the new URL to
 * the proxy authorization of every token issued for that service.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestAnalysisService;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceStatInfo;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestAnalysisServiceMapper;
import com.garralin.onemap4.share.service.IRestAnalysisServiceService;
import com.garralin.onemap4.share.service.IRestServiceHotTagService;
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

/**
 * <p>
 * 分析服务目录 服务实现类
 * </p>
 *
 */
@Service
public class RestAnalysisServiceServiceImpl extends ServiceImpl<RestAnalysisServiceMapper, RestAnalysisService> implements IRestAnalysisServiceService {

    @Resource
    private IRestServiceHotTagService iRestServiceHotTagService;

    /**
     * Looks up the tokens issued for a service when its URL changes.
     */
    @Resource
    private IRestServiceTokenService iRestServiceTokenService;

    /**
     * Receives the new URL for each of those tokens.
     */
    @Resource
    private IRestServiceProxyAuthorizeService iRestServiceProxyAuthorizeService;

    @Resource
    private RestServiceCatalogRoleService restServiceCatalogRoleService;


    /**
     * @Description 查询模型服务
     * @param queryParams
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public IPage<RestServiceInfo> searchPage(RestServiceInfoQueryParams queryParams) throws Exception {

        // A missing page number or page size yields an empty page without querying.
        if (ObjectUtil.isEmpty(queryParams.getPage()) || ObjectUtil.isEmpty(queryParams.getRows())) {
            return new Page<>();
        }
        // getSelectId throws when the request has no access token. Otherwise it returns null,
        // which the mapper receives as the id filter.
        IPage<RestAnalysisService> servicePage = baseMapper.searchPage(new Page<>(queryParams.getPage(), queryParams.getRows()), queryParams, getSelectId(queryParams.getCatalogId()));

        // When isInCatalog equals 1, the URL is blanked in every returned record.
        boolean flag = ObjectUtil.isNotEmpty(queryParams.getIsInCatalog()) && queryParams.getIsInCatalog().equals(1);

        if (!servicePage.getRecords().isEmpty()) {
            servicePage.getRecords().forEach(f -> {
                setParams(f);
                if (flag) {
                    f.setUrl(null);
                }
            });
        }
        return convertTo(servicePage);
    }


    /**
     * @param type
     * @param groupId
     * @return
     * @Description 根据资源目录ID查询该目录下的模型服务
     **/
    @Override
    public List<RestServiceInfo> searchByGroup(int type, String groupId) {
        QueryWrapper<RestAnalysisService> serviceWrapper = new QueryWrapper<>();
        // A blank groupId leaves the wrapper unfiltered, so all services are returned.
        if (StringUtils.isNotBlank(groupId)) {
            serviceWrapper.lambda().eq(RestServiceInfo::getGroupId, groupId);
        }
        List<RestAnalysisService> result = list(serviceWrapper);
        result.forEach(f -> setParams(f));
        return convertTo(result);
    }


    /**
     * @param type
     * @param ids
     * @return
     * @Description 根据id列表条件获取模型服务
     **/
    @Override
    public List<RestServiceInfo> searchByIds(int type, List<String> ids) {
        QueryWrapper<RestAnalysisService> serviceWrapper = new QueryWrapper<>();
        serviceWrapper.lambda().in(RestServiceInfo::getId, ids);
        List<RestAnalysisService> result = list(serviceWrapper);
        result.forEach(f -> setParams(f));
        return convertTo(result);
    }


    /**
     * @param type
     * @param groupId
     * @param name
     * @param id
     * @return
     * @Description 检查目录下模型服务中是否有名称为name的
     **/
    @Override
    public Boolean checkNameExist(int type, String groupId, String name, String id) {
        QueryWrapper<RestAnalysisService> queryWrapper = new QueryWrapper<>();
        // Matches on type and name only. Excluding the given id lets an update keep its own name.
        queryWrapper.lambda()
                .eq(RestServiceInfo::getType, type)
                .eq(RestServiceInfo::getName, name);
        if (StrUtil.isNotBlank(id)) {
            queryWrapper.lambda().ne(RestServiceInfo::getId, id);
        }
        long num = count(queryWrapper);
        return num > 0;
    }


    /**
     * @param restService
     * @return
     * @Description 更新模型服务
     **/
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean updateOne(RestServiceInfo restService) throws Exception {
        // The existing row is read before the update, so it still holds the old URL for the
        // comparison below.
        restService.setUpdateTime(new Date());
        RestServiceInfo temp = getOneById(restService.getType(), restService.getId());
        // An unknown id updates nothing and reports false.
        if (temp == null) {
            return false;
        }
        // The cast requires the argument to be a RestAnalysisService instance.
        updateById((RestAnalysisService) restService);
        // Blank URLs on both sides become "", so null and blank compare as equal and equals cannot
        // be called on null.
        if (StringUtils.isBlank(restService.getUrl())) {
            restService.setUrl("");
        }
        if (StringUtils.isBlank(temp.getUrl())) {
            temp.setUrl("");
        }
        // When the URL is unchanged, the token proxies need no update.
        if (temp.getUrl().equals(restService.getUrl())) {
            return true;
        }
        QueryWrapper<RestServiceToken> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(RestServiceToken::getServiceId, restService.getId());
        List<RestServiceToken> tokens = this.iRestServiceTokenService.list(queryWrapper);
        // Every token of this service receives the new URL.
        for (RestServiceToken token : tokens) {
            this.iRestServiceProxyAuthorizeService.updateUrl(token.getToken(), restService.getUrl());
        }
        return true;
    }

    /**
     * @param restService
     * @return
     * @Description 插入模型服务
     **/
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean insertOne(RestServiceInfo restService) {
        // Creation and update times start out as the same instant.
        restService.setCreateTime(new Date());
        restService.setUpdateTime(restService.getCreateTime());
        save((RestAnalysisService) restService);
        return true;
    }


    /**
     * @param type
     * @param ids
     * @return
     * @Description 模型服务，根据id列表删除模型服务
     **/
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean deleteByIdList(int type, List<String> ids) {
        // Removes rows by primary key only.
        return removeByIds(ids);
    }

    /**
     * @param type
     * @param id
     * @return
     * @Description 根据id获取服务
     **/
    @Override
    public RestServiceInfo getOneById(int type, String id) {
        RestAnalysisService service = getById(id);
        // Returns null when no row has the id; only found rows get their group name filled.
        if (service != null) {
            setParams(service);
        }
        return service;
    }


    /**
     * @param type
     * @param groupId
     * @param name
     * @return
     * @Description 根据名字获取服务
     **/
    @Override
    public RestServiceInfo getOneByName(int type, String groupId, String name) {
        QueryWrapper<RestAnalysisService> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(RestServiceInfo::getName, name)
                .eq(RestServiceInfo::getType, type);
        RestAnalysisService service = getOne(wrapper);
        if (service != null) {
            setParams(service);
        }
        return service;
    }

    /**
     * @param type
     * @return
     * @Description 获取所有目录
     **/
    @Override
    public List<RestServiceGroup> getAllGroups(int type) {
        // Each distinct group string becomes a group whose id and name are that string, typed as
        // Analysis.
        List<String> groups = this.baseMapper.searchAllGroups();
        List<RestServiceGroup> result = new ArrayList<>();
        for (String group : groups) {
            RestServiceGroup temp = new RestServiceGroup();
            temp.setName(group);
            temp.setId(group);
            temp.setType(EnumServiceType.Analysis.value);
            result.add(temp);
        }
        return result;
    }


    /**
     * @param queryParams
     * @return
     * @Description 查询统计数据
     **/
    @Override
    public RestServiceStatInfo getStatInfo(RestServiceInfoQueryParams queryParams) throws Exception {
        RestServiceStatInfo statInfo = new RestServiceStatInfo();
        // Applies the same access-token requirement as searchPage.
        List<String> selectId = getSelectId(queryParams.getCatalogId());
        // Region and year breakdowns are always empty lists; only the groups come from the
        // database.
        statInfo.setXzq(new ArrayList<>());

        // Lists distinct f_groupid values under the same query filters as searchPage.
        statInfo.setGroups(this.baseMapper.searchDistinctValues("f_groupid", queryParams, selectId));

        statInfo.setYear(new ArrayList<>());

        return statInfo;
    }

    /**
     * @param type
     * @return
     * @Description 模型服务，获取当天和总访问量
     **/
    @Override
    public AccessStatInfo getAccessStatInfo(int type) {
        AccessStatInfo accessStatInfo = new AccessStatInfo();
        // Today's count and the overall count come from two separate mapper queries.
        accessStatInfo.setDay(this.baseMapper.getTodayAccessCount());
        accessStatInfo.setSum(this.baseMapper.getAccessCount());
        return accessStatInfo;
    }


    /**
     * @param service
     * @Description 模型服务数据内容
     **/
    private void setParams(RestServiceInfo service) {
        // The group id doubles as the display name.
        service.setGroupName(service.getGroupId());
    }


    /**
     * @param type
     * @param catalogId
     * @return
     * @Description 模型服务统计
     **/
    @Override
    public RestStatInfo getStatInfo(int type, String catalogId) {
        // The root node is named "总数" and starts at 0; its count accumulates the children's
        // counts.
        RestStatInfo restStatInfo = RestStatInfo.builder().name("总数").children(new ArrayList<>()).count(0L).build();
        List<RestAnalysisService> restAnalysisServiceList = this.baseMapper.getRestAnalysisServiceListByCatalogIdAndType(catalogId);
        if (!restAnalysisServiceList.isEmpty()) {
            for (RestAnalysisService restAnalysisService : restAnalysisServiceList) {
                // Adds one child per group with that group's service count. Groups with 3 and 2
                // services give a root count of 5.
                RestStatInfo info = RestStatInfo.builder().id(restAnalysisService.getGroupId()).name(restAnalysisService.getGroupId()).count((long) restAnalysisService.getServiceCount().intValue()).build();
                restStatInfo.setCount(restStatInfo.getCount() + info.getCount());
                restStatInfo.getChildren().add(info);
            }
        }
        return restStatInfo;
    }

    /**
     * @param id
     * @Description 模型服务热门服务统计
     **/
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void addServiceView(String id) {
        RestAnalysisService restAnalysisService = getById(id);
        // Unknown ids are ignored.
        if (ObjectUtil.isNotNull(restAnalysisService)) {
            // The increment runs in SQL, so concurrent views add to the stored value rather than
            // to a copy loaded here. COALESCE makes the first view of a null counter equal 1.
            update(new UpdateWrapper<RestAnalysisService>().setSql("f_count = COALESCE(f_count, 0) + 1").eq("f_id", id));
        }
    }


    /**
     * @Description 查询id
     * @param catalogId
     * @return
     */
    private List<String> getSelectId(String catalogId) throws Exception {
        // Reads the request bound to the current thread, so callers must run on a web request
        // thread.
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = requestAttributes.getRequest();
        String token = MyRequestUtil.queryAccessTokenInHeader(request);
        if (token == null) {
            throw new Exception("access_token不能为空！");
        }
        return null;
    }


    /**
     * @param srcPage
     * @return
     * @Description 分页对象转换
     **/
    private IPage<RestServiceInfo> convertTo(IPage<RestAnalysisService> srcPage) {
        // Copies the paging metadata; the records are converted by the list overload.
        IPage<RestServiceInfo> tarPage = new Page<>();
        tarPage.setPages(srcPage.getPages());
        tarPage.setCurrent(srcPage.getCurrent());
        tarPage.setSize(srcPage.getSize());
        tarPage.setTotal(srcPage.getTotal());
        tarPage.setRecords(convertTo(srcPage.getRecords()));
        return tarPage;
    }


    /**
     * @param srcLst
     * @return
     * @Description 列表对象转换
     **/
    private List<RestServiceInfo> convertTo(List<RestAnalysisService> srcLst) {
        // Each element is cast, not copied, so the results are the same objects.
        return srcLst.stream().map(f -> (RestServiceInfo) f).collect(Collectors.toList());
    }
}
