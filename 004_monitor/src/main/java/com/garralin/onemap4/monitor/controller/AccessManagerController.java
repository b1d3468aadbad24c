/*
 * Exposes service-monitoring, overall-monitoring, exception-monitoring and access-list operations
 * as JSON HTTP endpoints under /proxyManage. Each handler builds a fresh DataResponse, passes its
 * request parameters straight to one of two injected services, and stores the returned value as
 * the response result. Any exception thrown by a service is caught and written into the same
 * response through markFailure with the exception message, so failures still come back as a normal
 * response body. The handlers keep no state of their own, so calls can arrive in any order.
 */
package com.garralin.onemap4.monitor.controller;

import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.monitor.dto.result.MonitorSearchDTO;
import com.garralin.onemap4.monitor.entity.AccessRoll;
import com.garralin.onemap4.monitor.service.AccessRollService;
import com.garralin.onemap4.monitor.service.AccessStatisticsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 服务监控
 */
@Api(tags = "服务监控")
@RestController
@RequestMapping("/proxyManage")
public class AccessManagerController {

    /**
     * Serves every read-only query here, covering service, user and access statistics, overall
     * counts, hot services and exceptions.
     */
    @Autowired
    AccessStatisticsService statisticsService;

    /**
     * Used by the two endpoints that add and delete access-list entries.
     */
    @Autowired
    AccessRollService accessRollService;

    /**
     * Spring binds each parameter from a request parameter of the same name; because all are
     * wrapper types, an absent one reaches the service as null rather than failing the request.
     * strTime and endTime are passed on untouched as a time range, along with page and size for
     * paging.
     */
    @ApiOperation(value = "服务监控——服务查询")
    @RequestMapping(value = "/queryService", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public DataResponse queryService(
            Integer page,
            Integer size,
            String resourceName,
            Integer status,
            Integer resourceType,
            Long strTime,
            Long endTime) {
        // The response is created before the call so that a failure still has an object to mark
        // and return.
        DataResponse response = new DataResponse();
        // Any Exception from the service, whether checked or unchecked, is turned into a failure
        // response here instead of propagating to Spring's error handling.
        try {
            response.setResult(statisticsService.queryServiceList(page, size,
                    resourceName, status, resourceType, strTime, endTime));

        } catch (Exception e) {
            // Only the message is kept; the exception type and stack trace are not put into the
            // response.
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Same flow as queryService, but it filters by authorizerName and userType instead of
     * resourceName and resourceType.
     */
    @ApiOperation(value = "服务监控——用户查询")
    @RequestMapping(value = "/queryUser", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public DataResponse queryUser(
            Integer page,
            Integer size,
            String authorizerName,
            Integer status,
            Integer userType,
            Long strTime,
            Long endTime) {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryUserList(page, size,
                    authorizerName, status, userType, strTime, endTime));

        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * MonitorSearchDTO has no annotation, so Spring fills its properties from request parameters
     * of matching names rather than from a JSON body.
     */
    @ApiOperation(value = "服务监控——访问统计")
    @RequestMapping(value = "/queryAccessStatis", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public DataResponse queryAccessStatis(MonitorSearchDTO search) {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryAccessStatis(search));

        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Uses the same MonitorSearchDTO binding as queryAccessStatis but asks the service for
     * individual access records instead of aggregates.
     */
    @ApiOperation(value = "服务监控——访问记录")
    @RequestMapping(value = "/queryAccessRecord", method = RequestMethod.POST,
            produces = "application/json;charset=UTF-8")
    public DataResponse queryAccessRecord(MonitorSearchDTO search) {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryAccessRecord(search));
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * ########################## 总体监控 ###########################
     */
    @ApiOperation(value = "总体监控——查询总数")
    @RequestMapping(value = "/statistics", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public DataResponse statistics() {
        // Takes no input; the service alone decides which totals are returned.
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.statistics());
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * accessType and limit are passed on unchecked; a missing limit reaches the service as null.
     */
    @ApiOperation(value = "总体监控——活跃访客")
    @RequestMapping(value = "/queryActiveAuthorizer", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public DataResponse queryActiveAuthorizer(
            Integer accessType,
            Integer limit) {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryActiveAuthorizer(accessType, limit));
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Accepts both GET and POST, so precision can come from a query string or a form body.
     */
    @ApiOperation(value = "总体监控——按服务对数据、分析、组件服务统计")
    @RequestMapping(value = "/statisService", method = {RequestMethod.GET, RequestMethod.POST},
            produces = "application/json;charset=UTF-8")
    public DataResponse countResource(Integer precision) {
        DataResponse response = new DataResponse();
        try {
            // The service returns a concrete HashMap here, while the sibling statistics endpoints
            // receive a Map.
            HashMap<String, Object> map = statisticsService.countResource(precision);
            response.setResult(map);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Adds a strTime/endTime range and a type filter to the per-service statistics, in the
     * argument order precision, strTime, endTime, type.
     */
    @ApiOperation(value = "总体监控——按服务对数据、分析、组件服务统计--根据当前服务目录来查询（新）")
    @RequestMapping(value = "/getServiceStatisByCatalog", method = {RequestMethod.GET, RequestMethod.POST},
            produces = "application/json;charset=UTF-8")
    public DataResponse getServiceStatisByCatalog(
            Integer precision,
            Long strTime,
            Long endTime,
            Integer type) {
        DataResponse response = new DataResponse();
        try {
            // A null precision, time bound or type is forwarded as is; any defaulting happens in
            // the service.
            Map<String, Object> accessStatistics = statisticsService.getServiceStatisByCatalog(precision, strTime, endTime, type);
            response.setResult(accessStatistics);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Groups counts by map service type, whereas getNumByServiceType below groups by service
     * catalog; both take only precision.
     */
    @ApiOperation(value = "总体监控-—按类型对数据、分析、组件服务统计")
    @RequestMapping(value = "/getNumByMapServiceType", method = RequestMethod.GET,
            produces = "application/json;charset=UTF-8")
    public DataResponse getNumByMapServiceType(Integer precision) {
        DataResponse response = new DataResponse();
        try {
            Map<String, Object> map = statisticsService.getNumByMapServiceType(precision);
            response.setResult(map);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * GET only, unlike statisService, so a form-posted precision is not accepted.
     */
    @ApiOperation(value = "总体监控-按服务目录统计服务数量")
    @RequestMapping(value = "/getNumByServiceType", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public DataResponse getNumByServiceType(Integer precision) {
        DataResponse response = new DataResponse();
        try {
            Map<String, Object> map = statisticsService.getNumByServiceType(precision);
            response.setResult(map);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * limit caps the number of hot services returned, within the optional strTime/endTime range.
     */
    @ApiOperation(value = "总体监控-根据服务类型查询热点服务")
    @RequestMapping(value = "/getHotServiceByServiceType", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public DataResponse getHotServiceByServiceType(
            Integer precision,
            Integer limit,
            Long strTime,
            Long endTime) {
        DataResponse response = new DataResponse();
        try {
            // Arguments keep the controller's order: precision, limit, strTime, endTime.
            Map<String, Object> map = statisticsService.getHotServiceByServiceType(precision, limit, strTime, endTime);
            response.setResult(map);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Takes no parameters; the notion of "today" is worked out inside the service.
     */
    @ApiOperation(value = "异常监控—查询今日异常")
    @RequestMapping(value = "/queryExceptionByNow", method = RequestMethod.GET,
            produces = "application/json;charset=UTF-8")
    public DataResponse queryExceptionByNow() {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryExceptionByNow());
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * times is forwarded as the only argument; it is accepted by either GET or POST.
     */
    @ApiOperation(value = "异常监控—查询累积异常")
    @RequestMapping(value = "/queryExceptionChat", method = {RequestMethod.GET, RequestMethod.POST},
            produces = "application/json;charset=UTF-8")
    public DataResponse queryExceptionChat(Long times) {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryExceptionChat(times));
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Returns whatever exception-type breakdown the service produces, with no filtering input.
     */
    @ApiOperation(value = "异常监控—查询异常类型")
    @RequestMapping(value = "/queryExceptionType", method = RequestMethod.GET,
            produces = "application/json;charset=UTF-8")
    public DataResponse queryExceptionType() {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryExceptionType());
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * The documented type codes are 0 for services, 1 for users and 2 for applications. The
     * Swagger hint declares type as a string, but the method binds it as Integer, so a non-numeric
     * value fails binding before the handler runs.
     */
    @ApiOperation(value = "异常监控—查询异常排名")
    @ApiImplicitParam(name = "type", value = "0.异常服务 1.异常用户 2.异常应用", dataTypeClass = String.class)
    @RequestMapping(value = "/queryExceptionSort", method = RequestMethod.POST,
            produces = "application/json;charset=UTF-8")
    public DataResponse queryExceptionSort(Long times, Integer size, Integer type) {
        DataResponse response = new DataResponse();
        try {
            // The service takes the arguments in a different order from the method signature:
            // size, type, times. For example, times=86400000, size=10, type=1 becomes
            // queryExceptionListSort(10, 1, 86400000).
            response.setResult(statisticsService.queryExceptionListSort(size, type, times));
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }


    /**
     * The AccessRoll entity is filled from request parameters and handed to the access-list
     * service; the service's return value becomes the result.
     */
    @ApiOperation(value = "黑白名单——增加")
    @RequestMapping(value = "/addRoll", method = RequestMethod.POST,
            produces = "application/json;charset=UTF-8")
    public DataResponse addRoll(AccessRoll accessRoll) {
        DataResponse response = new DataResponse();
        try {
            response.setResult(accessRollService.addRoll(accessRoll));
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * Deletes by id alone; the id is a String and is passed through without checking.
     */
    @ApiOperation(value = "黑白名单——删除")
    @RequestMapping(value = "/deleteRoll", method = RequestMethod.POST,
            produces = "application/json;charset=UTF-8")
    public DataResponse deleteRoll(String id) {
        DataResponse response = new DataResponse();
        try {
            // delete returns nothing used here, so a successful call sends back a response with no
            // result set; only a thrown exception changes it.
            accessRollService.delete(id);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * type is passed through as the only filter for the today and total access counts.
     */
    @ApiOperation(value = "信息查询——今日访问以及总访问量")
    @RequestMapping(value = "/queryAccesscount", method = RequestMethod.GET,
            produces = "application/json;charset=UTF-8")
    public DataResponse queryAccesscount(Integer type) {
        DataResponse response = new DataResponse();
        try {
            response.setResult(statisticsService.queryAccesscount(type));
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }
}
