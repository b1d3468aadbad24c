/*
 * Exposes create, update, delete, lookup, paging and statistics endpoints for three kinds of
 * service that share the RestServiceInfo base type. Reads copy each entity into a
 * RestServiceInfoDTO. Writes use the DTO's type to pick RestDataService, RestAnalysisService or
 * RestService before the unified service stores the object. searchPage is the only endpoint that
 * resolves the caller from the header token and puts that user id into the query. Every endpoint
 * catches exceptions and reports them as a failed response with the exception message rather than
 * propagating them.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.dto.RestServiceInfoDTO;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestAnalysisService;
import com.garralin.onemap4.share.entity.RestDataService;
import com.garralin.onemap4.share.entity.RestService;
import com.garralin.onemap4.share.entity.RestServiceCatalog;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceStatInfo;
import com.garralin.onemap4.share.service.IRestServiceCatalogNodeService;
import com.garralin.onemap4.share.service.IRestServiceProxyAuthorizeService;
import com.garralin.onemap4.share.service.IRestServiceUserCollectionService;
import com.garralin.onemap4.share.service.impl.UnityServiceInfoServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "服务管理")
@RestController
@RequestMapping("restServiceController")
public class RestServiceController {

    private final Logger logger = LoggerFactory.getLogger(RestServiceController.class);

    /**
     * Injected as the concrete implementation class. It serves listing, paging, writes, per-group
     * statistics, view counts and the authorisation sync.
     */
    @Resource
    private UnityServiceInfoServiceImpl unityServiceInfoService;

    @Resource
    private IRestServiceUserCollectionService iRestServiceUserCollectionService;
    /**
     * Supplies the per-type statistics for non-component entries in getStatInfo.
     */
    @Resource
    private IRestServiceCatalogNodeService iRestServiceCatalogNodeService;
    /**
     * Supplies access statistics by service type in getStatInfo.
     */
    @Resource
    private IRestServiceProxyAuthorizeService iRestServiceProxyAuthorizeService;
    /**
     * Resolves the header token to the current user for searchPage.
     */
    @Resource
    private ITokenService iTokenService;

    @ApiOperation("分类查询")
    @ApiImplicitParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", dataTypeClass = String.class)
    @RequestMapping(value = "/listByType.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public DataResponse listByType(HttpServletRequest request, int type, String groupId) {

        DataResponse response = new DataResponse();
        try {
            // type selects which kind of service is searched. groupId is passed through and is
            // null when the request omits it.
            List<RestServiceInfo> groups = unityServiceInfoService.searchByGroup(type, groupId);
            List<RestServiceInfoDTO> dtos = new ArrayList<>();
            groups.forEach(f -> {
                dtos.add(convertTo(f));
            });
            response.setResult(dtos);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("分页查询")
    @RequestMapping(value = "/searchPage.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public RowsResponse searchPage(HttpServletRequest request, RestServiceInfoQueryParams params) {

        RowsResponse response = new RowsResponse();
        try {
            // The user id comes from the token, so any userId bound into params from the request
            // is replaced.
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = iTokenService.querySysUserByToken(token);
            params.setUserId(sysUser.getId());

            // A blank order or orderType falls back to newest first. With both omitted the query
            // sorts by f_createtime DESC; an explicit order with no orderType still sorts
            // descending.
            if (StrUtil.isBlank(params.getOrder())) {
                params.setOrder("f_createtime");
            }
            if (StrUtil.isBlank(params.getOrderType())) {
                params.setOrderType("DESC");
            }

            IPage<RestServiceInfo> resultPage = unityServiceInfoService.searchPage(params);
            List<RestServiceInfoDTO> dtos = new ArrayList<>();
            resultPage.getRecords().forEach(f -> {
                dtos.add(convertTo(f));
            });
            response.setRows(dtos);
            response.setTotal(resultPage.getTotal());
            //获取统计信息，map中返回
            RestServiceStatInfo restServiceStatInfo = unityServiceInfoService.getStatInfo(params);
            Map<String, Object> map = new HashMap<>();
            map.put("year", restServiceStatInfo.getYear());
            map.put("xzq", restServiceStatInfo.getXzq());
            // The map exposes getGroups under the key serviceType; the other two keys keep their
            // getter names.
            map.put("serviceType", restServiceStatInfo.getGroups());
            response.setMap(map);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("按id查询")
    @RequestMapping(value = "/searchByIds.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public DataResponse searchByIds(HttpServletRequest request, int type, String[] ids) {

        DataResponse response = new DataResponse();
        try {
            // Arrays.asList over a clone gives the service a fixed-size list backed by a copy, not
            // by the bound request array. If the request has no ids, the array is null and the
            // clone throws, which ends as a failed response.
            List<RestServiceInfo> serviceInfos = unityServiceInfoService.searchByIds(type, Arrays.asList(ids.clone()));
            List<RestServiceInfoDTO> dtos = new ArrayList<>();
            serviceInfos.forEach(f -> {
                dtos.add(convertTo(f));
            });
            response.setResult(dtos);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    @ApiOperation("增加")
    @RequestMapping(value = "/add.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public DataResponse add(HttpServletRequest request, @RequestBody RestServiceInfoDTO dto) {

        DataResponse response = new DataResponse();
        try {
            // add passes null as the last argument where update passes the DTO's id. A name
            // reported as existing stops the call before any conversion or insert.
            if (unityServiceInfoService.checkNameExist(dto.getType(), dto.getGroupId(), dto.getName(), null)) {
                response.markFailure();
                response.setMessage(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            // The DTO's type picks the entity subclass. A type outside Data, Analysis and
            // Component gives null here.
            RestServiceInfo restServiceInfo = convertTo(dto);
            if (!unityServiceInfoService.insertOne(restServiceInfo)) {
                response.markFailure();
                response.setMessage("保存失败");
                return response;
            }
            // The id is read from the entity after insertOne, so it shows whatever the insert left
            // on that object.
            response.setResult(restServiceInfo.getId());
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("更新")
    @RequestMapping(value = "/update.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public BaseResponse update(HttpServletRequest request, @RequestBody RestServiceInfoDTO dto) {

        BaseResponse response = new BaseResponse();
        try {
            // Same name check as in add, but the DTO's own id is passed as the last argument.
            if (unityServiceInfoService.checkNameExist(dto.getType(), dto.getGroupId(), dto.getName(), dto.getId())) {
                response.markFailure();
                response.setMessage(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            // Like add, the entity subclass is chosen from the DTO's type before updateOne
            // receives it.
            if (!unityServiceInfoService.updateOne(convertTo(dto))) {
                response.markFailure();
                response.setMessage("更新失败");
                return response;
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("删除")
    @RequestMapping(value = "/delete.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public BaseResponse delete(HttpServletRequest request, int type, String id) {

        BaseResponse response = new BaseResponse();
        try {
            // The single id is wrapped in a one-element list so that this endpoint shares
            // deleteByIdList with the batch endpoint.
            List<String> ids = new ArrayList<>();
            ids.add(id);
            if (!unityServiceInfoService.deleteByIdList(type, ids)) {
                response.markFailure();
                response.setMessage("删除失败");
                return response;
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    @ApiOperation("批量删除")
    @RequestMapping(value = "/deleteByIds.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public BaseResponse deleteByIds(HttpServletRequest request, @RequestParam("ids") List<String> ids, int type) {

        BaseResponse response = new BaseResponse();
        try {
            // A false return fails the whole call with one message. The response does not say
            // which of the ids were affected.
            if (!unityServiceInfoService.deleteByIdList(type, ids)) {
                response.markFailure();
                response.setMessage("删除失败");
                return response;
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    @ApiOperation("根据服务类型及默认目录id，获取对应的统计信息：参数是数组对象的序列化字符串[{type:4,id:11}](可传入多个)")
    @PostMapping(value = "/getStatInfo.json", produces = "application/json;charset=UTF-8")
    public RowsResponse getStatInfo(HttpServletRequest request,
                                    @RequestParam("restServiceCatalogListString") String restServiceCatalogListString) {
        // Returns one row per input entry that has a type, each row holding three statistics
        // objects plus that type. Example: [{type:4,id:11},{id:12}] gives a single row whose type
        // is 4, because the second entry has no type and is skipped.
        RowsResponse response = new RowsResponse();

        try {
            // fastjson parses the whole string up front. Text it cannot parse throws before any
            // row is built, so the call fails with no partial rows.
            List<RestServiceCatalog> restServiceCatalogList = JSON.parseArray(restServiceCatalogListString, RestServiceCatalog.class);
            List<Map<String, Object>> mapList = new ArrayList<>();
            restServiceCatalogList.forEach(restServiceCatalog -> {
                // Entries whose type is empty are dropped without any error.
                if (ObjectUtil.isNotEmpty(restServiceCatalog.getType())) {
                    //根据类型，选择不同的统计接口
                    RestStatInfo statInfoByType = null;
                    // For the component type, the 业务分类 figures come from the unified service with
                    // a null id, so the entry's id is not used. Every other type asks the catalog
                    // node service with both type and id.
                    if (EnumServiceType.getEnumByValue(restServiceCatalog.getType()) == EnumServiceType.Component) {
                        statInfoByType = unityServiceInfoService.getStatInfo(restServiceCatalog.getType(), null);
                    } else {
                        statInfoByType = iRestServiceCatalogNodeService.getStatInfo(restServiceCatalog.getType(), restServiceCatalog.getId());
                    }
                    // 数据分类 always uses the unified service with the entry's id. For components, it
                    // differs from the figures above only in that id argument.
                    RestStatInfo statInfoByGroup =
                            unityServiceInfoService.getStatInfo(restServiceCatalog.getType(), restServiceCatalog.getId());
                    // Access figures are requested by type alone, so the entry's id plays no part
                    // in them.
                    AccessStatInfo accessStatInfo =
                            iRestServiceProxyAuthorizeService.getStatInfo(restServiceCatalog.getType());

                    // An initial capacity of 8 holds the four keys without a resize, since its
                    // threshold at the default load factor is 6.
                    Map<String, Object> map = new HashMap<>(8);
                    map.put("业务分类", statInfoByType);
                    map.put("数据分类", statInfoByGroup);
                    map.put("访问统计", accessStatInfo);
                    map.put("type", restServiceCatalog.getType());

                    mapList.add(map);
                }
            });
            response.setRows(mapList);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    @ApiOperation("根据服务id,增加服务的浏览量")
    @PostMapping(value = "/addServiceView", produces = "application/json;charset=UTF-8")
    public BaseResponse addServiceView(@RequestParam("id") String id,
                                       @RequestParam("type") Integer type) {
        BaseResponse response = new BaseResponse();

        try {
            // On success the message is set to 操作成功, while the other endpoints here leave the
            // message untouched on success.
            unityServiceInfoService.addServiceView(id, type);
            response.setMessage("操作成功");
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    @ApiOperation("根据服务token,同步服务的授权变更信息")
    @PostMapping(value = "/syncAuthorInfo", produces = "application/json;charset=UTF-8")
    public BaseResponse syncAuthorInfo(@RequestParam("token") String token,
                               @RequestParam("authorizerId") String authorizerId,
                               @RequestParam(value = "indate", required = false) String inDate,
                               @RequestParam(value = "ipScope", required = false) String ipScope,
                               @RequestParam(value = "frequency", required = false) String frequency
                               ) {

        BaseResponse response = new BaseResponse();
        try {
            // A blank or missing indate becomes null and is not parsed. Otherwise Hutool's
            // DateUtil.parseDate reads it, and a string it cannot parse throws and fails the call.
            // ipScope and frequency pass through unchanged and may be null.
            unityServiceInfoService.syncAuthorInfo(token, authorizerId, StrUtil.isBlank(inDate) ? null : DateUtil.parseDate(inDate), ipScope, frequency);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    /**
     * Copies the properties whose names match from the entity into a new DTO. Because BeanUtils
     * inspects the source's runtime class, properties declared on a subclass are copied too when
     * the DTO has them.
     */
    private RestServiceInfoDTO convertTo(RestServiceInfo restService) {
        RestServiceInfoDTO temp = new RestServiceInfoDTO();
        BeanUtils.copyProperties(restService, temp);
        return temp;
    }

    /**
     * Public, and used by add and update. It maps the DTO's type value to an EnumServiceType and
     * copies the matching properties into a new instance of the chosen subclass. If getEnumByValue
     * returns null, the switch throws NullPointerException, and the calling endpoint reports that
     * as a failure.
     */
    public RestServiceInfo convertTo(RestServiceInfoDTO dto) {
        EnumServiceType serviceType =  EnumServiceType.getEnumByValue(dto.getType());
        switch (serviceType) {
            case Data:
                RestDataService dataService = new RestDataService();
                BeanUtils.copyProperties(dto, dataService);
                return dataService;
            case Analysis:
                RestAnalysisService analysisService = new RestAnalysisService();
                BeanUtils.copyProperties(dto, analysisService);
                return analysisService;
            case Component:
                RestService restService = new RestService();
                BeanUtils.copyProperties(dto, restService);
                return restService;
            // Any other enum constant gives null, and that null reaches insertOne or updateOne as
            // it is.
            default:
                return null;
        }
    }
}
