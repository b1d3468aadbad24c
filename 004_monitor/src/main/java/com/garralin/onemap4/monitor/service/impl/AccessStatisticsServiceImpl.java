/*
 * Serves the monitoring dashboards: it pages and aggregates access-statistics rows from the
 * database, searches raw access logs and exception counts in Elasticsearch, and sums service
 * counts per group. Resource display names come from a Redis hash per service type, keyed
 * "resoureData" plus the type value; each hash holds service JSON by id and expires after three
 * minutes. getResourceList fills a missing hash, refResource triggers that, and queryIds and
 * serviceNameManage read it. Most statistics queries read rows at one precision: all-time totals,
 * or per-day rows inside a time range. Records with exceptions then get their exception details
 * from the log index by id.
 */
package com.garralin.onemap4.monitor.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.monitor.constants.enums.AccessStatusType;
import com.garralin.onemap4.share.enums.AccessType;
import com.garralin.onemap4.monitor.constants.enums.ResponseExceptionType;
import com.garralin.onemap4.share.enums.ServiceType;
import com.garralin.onemap4.monitor.constants.enums.StatisticType;
import com.garralin.onemap4.monitor.constants.enums.StatisticUnit;
import com.garralin.onemap4.monitor.dto.echarts.EchartsResultDTO;
import com.garralin.onemap4.monitor.dto.result.AuthorizerResultDTO;
import com.garralin.onemap4.monitor.dto.result.LogInfoDTO;
import com.garralin.onemap4.monitor.dto.result.MonitorSearchDTO;
import com.garralin.onemap4.monitor.dto.result.ServiceInfoDTO;
import com.garralin.onemap4.monitor.entity.AccessStatistics;
import com.garralin.onemap4.monitor.mapper.AccessStatisticsMapper;
import com.garralin.onemap4.monitor.service.AccessStatisticsService;
import com.garralin.onemap4.monitor.service.ApiService;
import com.garralin.onemap4.monitor.utils.EsUtilMonitor;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.entity.RestServiceInfo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Service for the statistics table, built on MyBatis-Plus ServiceImpl so that page(), list(),
 * getOne() and baseMapper run against the same entity table as the autowired mapper's custom
 * queries.
 */
@Service
public class AccessStatisticsServiceImpl extends ServiceImpl<AccessStatisticsMapper, AccessStatistics> implements AccessStatisticsService {

    @Autowired
    private AccessStatisticsMapper statisticsMapper;

    @Autowired
    private RedisTemplate redisTemplate;

    @Value("${server.port}")
    private String port;

    @Value("${server.servlet.context-path}")
    private String path;

    @Autowired
    private EsUtilMonitor esUtilMonitor;

    @Autowired
    private ApiService apiService;

    /**
     * The page and size arguments pass straight to the pager; strTime and endTime are epoch
     * milliseconds.
     */
    @Override
    public IPage<AccessStatistics> queryServiceList(Integer page, Integer size, String name, Integer status, Integer resourceType, Long strTime, Long endTime) throws Exception {
        QueryWrapper<AccessStatistics> wrapper = new QueryWrapper<>();

        // A name filter becomes a set of resource ids by substring match over the Redis cache;
        // when nothing matches, the method returns an empty page at the requested page and size
        // without querying the table.
        if (StringUtils.isNotBlank(name)) {
            List<String> rids = queryIds(name);
            if (rids.size() <= 0) {
                return new Page<AccessStatistics>(page, size);
            }
            wrapper.in("f_resourceid", rids);
        }
        if (ObjectUtil.isNotEmpty(resourceType)) {
            wrapper.eq("f_resourcetype", resourceType);
        }
        // Only the two known status values filter: success keeps rows with no exceptions,
        // exception keeps rows with at least one; any other value adds no condition.
        if (status == AccessStatusType.SUCCESS.value) {
            wrapper.eq("f_exception", 0);
        } else if (status == AccessStatusType.EXCEPTION.value) {
            wrapper.gt("f_exception", 0);

        }
        // With a start time, only per-day rows inside the inclusive range are summed; without one,
        // only the all-time rows are used, so the two precisions are never added together. endTime
        // must then also be set.
        if (strTime != null) {

            wrapper.between("f_accesstime", new Date(strTime), new Date(endTime));
            wrapper.eq("f_precision", StatisticUnit.DAY.value);
        } else {
            wrapper.eq("f_precision", StatisticUnit.ALL.value);
        }
        // Rows are collapsed to one per resource and type, with counts, exceptions and cost summed
        // and the latest access time kept, ordered by total accesses descending.
        wrapper.groupBy("f_resourceid", "f_resourcetype")
                .select("f_resourceid as resourceId", "sum(f_accesscount) as accessCount", "sum(f_exception) as exception", "sum(f_costtime) as costTime", "max(f_accesstime) as accessTime", "f_resourcetype as resourceType", "max(f_params) as params")
                .orderByDesc("accessCount");
        IPage<AccessStatistics> pages = page(new Page<AccessStatistics>(page, size), wrapper);
        // Fills any expired Redis name hashes before the loop below reads names from them.
        getResourceList();
        List<AccessStatistics> records = pages.getRecords();
        // Exception details are fetched once for the whole page, only for records whose exception
        // sum is above zero, keyed by resource id; other records get null.
        Map<String, List> map = getException(records, null, 0);
        for (AccessStatistics m : records) {
            m.setExceptionList(map.get(m.getResourceId()));
            String serviceName = serviceNameManage(m.getResourceId(), m.getResourceType());
            // A resource absent from the cache is shown by the name saved in its params JSON plus
            // a fixed marker suffix.
            if(serviceName==null){
                Map mapInfo = JSON.parseObject(m.getParams(), Map.class);
                serviceName=String.valueOf(mapInfo.get("name"))+"【已下架】";
            }
            m.setResourceName(serviceName);
            m.setServiceType(ServiceType.getByValue(m.getResourceType()).description);
            // Turns the summed cost into cost per access: 500 summed over 4 accesses gives 125.
            m.setCostTime(m.getCostTime() / m.getAccessCount() * 1.0);
        }
        pages.setRecords(records);
        return pages;
    }

    /**
     * Time arguments pick the precision exactly as in queryServiceList; the mapper applies the
     * remaining filters and paging.
     */
    @Override
    public IPage<AuthorizerResultDTO> queryUserList(Integer page, Integer size, String name, Integer status, Integer userType, Long strTime, Long endTime) throws Exception {
        Date strDate = null;
        Date endDate = null;
        Integer precision = StatisticUnit.ALL.value;
        if (strTime != null) {
            strDate = new Date(strTime);
            endDate = new Date(endTime);
            precision = StatisticUnit.DAY.value;
        }
        IPage<AuthorizerResultDTO> iPage = statisticsMapper.queryAuthorizerList(new Page<AuthorizerResultDTO>(page, size), name, status, strDate, endDate, userType, precision, null,null);
        List<AuthorizerResultDTO> records = iPage.getRecords();
        // roll is set to 1 when the record has a non-blank rollId and 0 otherwise.
        records.forEach(record->{
            record.setRoll(StringUtils.isBlank(record.getRollId()) ? 0 : 1);
        });

        return iPage;
    }

    /**
     * search.getId() must be set; when it is blank, a new empty Page is returned. For the access
     * type the id names a service and the page lists its accessors; otherwise the id names an
     * accessor and the page lists the resources it used.
     */
    @Override
    public IPage queryAccessStatis(MonitorSearchDTO search) throws Exception {
        IPage pages = new Page();
        if (StringUtils.isNotBlank(search.getId())) {


            if (search.getType() == StatisticType.ACCESS.value) {
                Date strDate = null;
                Date endDate = null;
                Integer precision = StatisticUnit.ALL.value;
                if (search.getStrTime() != null) {
                    strDate = new Date(search.getStrTime());
                    endDate = new Date(search.getEndTime());
                    precision = StatisticUnit.DAY.value;
                }
                pages = statisticsMapper.queryAuthorizerList(new Page<AuthorizerResultDTO>(search.getPage(), search.getSize()), search.getName(), search.getStatus(), strDate, endDate, search.getSecType(), precision, search.getId(), search.getUserType());
                List<AuthorizerResultDTO> records = pages.getRecords();
                // Exception details here are keyed by accessor id, so only accessors with
                // exceptions on this service get a list.
                Map<String, List> exceptionMap = getException(records, search.getId(), 1);
                records = records.stream().map(m -> {
                    AccessType accessType = AccessType.getByValue(m.getAuthorizerType());
                    // The numeric authorizer type is shown by its AccessType description.
                    m.setAuthorizerTypeAlias(accessType.description);
                    m.setExceptionList(exceptionMap.get(m.getAccessId()));
                    return m;
                }).collect(Collectors.toList());
                pages.setRecords(records);
            } else {

                QueryWrapper<AccessStatistics> queryWrapper = new QueryWrapper<AccessStatistics>();
                // Rows are limited to the given accessor id and accessor type, then grouped per
                // resource as in queryServiceList.
                queryWrapper.eq("f_accessid", search.getId()).eq("f_accesstype", search.getUserType())
                        .groupBy("f_resourceid", "f_resourcetype")
                        .select("f_resourceid as resourceId", "f_resourcetype as resourceType", "sum(f_accesscount) as accessCount", "sum(f_exception) as exception", "sum(f_costtime) as costTime", "max(f_accesstime) as accessTime", "max(f_params) as params")
                        .orderByDesc("accessCount");
                if (StringUtils.isNotBlank(search.getName())) {
                    List<String> rids = queryIds(search.getName());
                    if (rids.size() <= 0) {
                        return new Page<AccessStatistics>(search.getPage(), search.getSize());
                    }
                    queryWrapper.in("f_resourceid", rids);
                }
                if (ObjectUtil.isNotEmpty(search.getSecType())) {
                    queryWrapper.eq("f_resourcetype", search.getSecType());
                }
                // Unlike queryServiceList, any non-null status other than success filters for rows
                // with exceptions.
                if (search.getStatus() != null && search.getStatus() == AccessStatusType.SUCCESS.value) {
                    queryWrapper.eq("f_exception", 0);
                } else if (search.getStatus() != null) {
                    queryWrapper.gt("f_exception", 0);

                }
                if (search.getStrTime() != null) {
                    queryWrapper.between("f_accesstime", new Date(search.getStrTime()), new Date(search.getEndTime()));
                    queryWrapper.eq("f_precision", StatisticUnit.DAY.value);
                } else {
                    queryWrapper.eq("f_precision", StatisticUnit.ALL.value);
                }

                pages = page(new Page<AccessStatistics>(search.getPage(), search.getSize()), queryWrapper);

                List<AccessStatistics> records = pages.getRecords();
                Map<String, List> exceptionMap = getException(records, search.getId(), 0);
                // collect is the terminal step that runs the lambda, so each record gets its
                // exception list in place; the collected list itself is dropped.
                records.stream().map(m -> {
                    m.setExceptionList(exceptionMap.get(m.getResourceId()));
                    return m;
                }).collect(Collectors.toList());

                // Display names here come from the "name" field of each row's params JSON, not
                // from the Redis cache.
                pages.setRecords(nameManage(records, 0));

            }
        }

        return pages;
    }

    /**
     * Pages raw access-log documents from Elasticsearch, newest first. All conditions are
     * non-scoring filters, and the access type decides whether id and cid name the service or the
     * user.
     */
    @Override
    public IPage queryAccessRecord(MonitorSearchDTO search) throws Exception {
        SearchSourceBuilder builder = new SearchSourceBuilder();
        BoolQueryBuilder query = QueryBuilders.boolQuery();

        // For the access type, id is the service, userType is the service type, secType is the
        // user type and cid is the user; the else branch swaps these roles.
        if (search.getType() == StatisticType.ACCESS.value) {
            query.filter(QueryBuilders.matchQuery("serviceId", search.getId()));
            query.filter(QueryBuilders.matchQuery("serviceType", search.getUserType()));
            if (search.getSecType() != null) {
                query.filter(QueryBuilders.matchQuery("userType", search.getSecType()));
            }
            if (StringUtils.isNotBlank(search.getCid())) {
                query.filter(QueryBuilders.matchQuery("userId.keyword", search.getCid()));
            }
        } else {
            query.filter(QueryBuilders.matchQuery("userId.keyword", search.getId()));
            query.filter(QueryBuilders.matchQuery("userType", search.getUserType()));
            if (search.getSecType() != null) {
                query.filter(QueryBuilders.matchQuery("serviceType", search.getSecType()));
            }
            if (StringUtils.isNotBlank(search.getCid())) {
                query.filter(QueryBuilders.matchQuery("serviceId", search.getCid()));
            }
        }

        if (search.getStatus() != null) {
            query.filter(QueryBuilders.matchQuery("exception", search.getStatus()));
        }
        if (search.getStrTime() != null) {

            // Both range ends are inclusive and in epoch milliseconds; endTime must be set
            // whenever strTime is.
            query.filter(QueryBuilders.rangeQuery("accessTime").gte(search.getStrTime()).lte(search.getEndTime()));
        }
        if (StringUtils.isNotBlank(search.getName())) {
            // The name matches anywhere inside the stored service name's keyword field, which is
            // case-sensitive.
            query.filter(QueryBuilders.wildcardQuery("serviceName.keyword", "*" + search.getName() + "*"));
        }

        builder.sort("accessTime", SortOrder.DESC);
        builder.query(query);
        Page<LogInfoDTO> res = esUtilMonitor.searchPage(builder, LogInfoDTO.class, search.getPage(), search.getSize());

        List<LogInfoDTO> records = res.getRecords();
        for (LogInfoDTO logInfo : records) {
            // Cached names win over the name stored in the log; logs for services missing from the
            // cache keep their logged name plus the marker suffix.
            String name = serviceNameManage(logInfo.getServiceId(), logInfo.getServiceType());
            logInfo.setServiceName(name == null ? logInfo.getServiceName() + "【已下架】" : name);
            // userType is stored as a numeric string; Integer.valueOf throws NumberFormatException
            // if it is not one.
            logInfo.setUserType(AccessType.getByValue(Integer.valueOf(logInfo.getUserType())).description);
            logInfo.setServiceTypeName(ServiceType.getByValue(logInfo.getServiceType()).description);
        }

        return res;
    }

    /**
     * 通过Redis按名称查询资源ID
     *
     * @param name
     * @return
     */
    private List<String> queryIds(String name) throws Exception {
        // Matches are collected over every service type but NotSupport. An id appears once per
        // type whose cache holds it, and matching uses String.contains, so it is case-sensitive.
        List<String> ids = new ArrayList<>();

        ServiceType[] values = ServiceType.values();
        for (ServiceType type : values) {
            if (type.value == ServiceType.NotSupport.value) {
                continue;
            }
            // Makes sure this type's hash exists before it is read; values() on a missing key
            // gives no entries.
            refResource(type.value);
            BoundHashOperations boundHashOperations = redisTemplate.boundHashOps("resoureData" + type.value);
            List<JSONObject> list = boundHashOperations.values();
            if (list.size() > 0) {
                List<String> id = list.stream()
                        .filter((r) -> r.getString("name").contains(name))
                        .map(m -> m.getString("id"))
                        .collect(Collectors.toList());
                ids.addAll(id);
            }
        }


        return ids;
    }

    /**
     * Builds the headline counters. The success rate is a truncated percentage: 200 accesses with
     * 3 exceptions gives 197 / 200 * 100 = 98.5, stored as 98.
     */
    @Override
    public JSONObject statistics() throws Exception {
        JSONObject jsonObject = new JSONObject();
        //获取总访问量
        QueryWrapper<AccessStatistics> wrapper = new QueryWrapper();
        wrapper.eq("f_precision", StatisticUnit.ALL.value).select("sum(f_accesscount) as accessCount", "sum(f_exception) as exception");
        AccessStatistics one = getOne(wrapper);
        // With no all-time row, all three counters are reported as 0 instead of being computed.
        if (one == null) {
            jsonObject.put("accessCount", 0);
            jsonObject.put("exception", 0);
            jsonObject.put("succeed", 0);
        } else {

            jsonObject.put("accessCount", one.getAccessCount());
            jsonObject.put("exception", one.getException());
            Double succeed = ((one.getAccessCount() - one.getException()) / (one.getAccessCount() * 1.0)) * 100;
            jsonObject.put("succeed", succeed.intValue());
        }
        //查询服务总数统计
        Map<String, Object> statistics = statisticsMapper.statistics();
        // The mapper's result map is read under the lower-case key "totalservicenumber".
        jsonObject.put("totalServiceNumber", statistics.get("totalservicenumber"));
        // applicationNumber is always reported as null.
        jsonObject.put("applicationNumber", null);
        return jsonObject;
    }

    /**
     * Reads all-time rows only; accessType and limit are passed to the mapper unchanged.
     */
    @Override
    public List<AuthorizerResultDTO> queryActiveAuthorizer(Integer accessType, Integer limit) {
        return baseMapper.queryActiveAuthorizer(accessType, StatisticUnit.ALL.value, limit);
    }

    /**
     * Uses per-group counts (type 1) over the span from epoch 0 to now, copied into a HashMap.
     */
    @Override
    public HashMap<String, Object> countResource(Integer precision) throws Exception {
        return new HashMap<>(getServiceStatisByCatalog(precision, 0L, System.currentTimeMillis(), 1));
    }

    /**
     * Returns "chat", per-category chart lists keyed by service-type alias, and "statis", per-type
     * access and exception sums keyed by the same aliases.
     */
    @Override
    public Map<String, Object> getServiceStatisByCatalog(Integer precision, Long strTime, Long endTime, Integer type) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Map<Object, List<EchartsResultDTO>> chatMap = new HashMap<>();
        List<EchartsResultDTO> build = new ArrayList<>();
        // Type 0 takes the map and analysis chart lists from the API catalog; any other type
        // counts services per group with queryServiceAll. Component data always comes from the
        // mapper.
        List<EchartsResultDTO> mapServiceMap = type == 0 ? apiService.queryServiceCatalog(ServiceType.MAP.values) : queryServiceAll(ServiceType.MAP.values);
        List<EchartsResultDTO> analysServiceMap = type == 0 ? apiService.queryServiceCatalog(ServiceType.ANALYS.values) : queryServiceAll(ServiceType.ANALYS.values);
        List<EchartsResultDTO> modelServiceMap = baseMapper.queryComponent(StatisticUnit.ALL.value, ServiceType.COMPONENT.value);
        // A null list is replaced by one shared empty list, so the chart never receives null.
        chatMap.put(ServiceType.MAP.alias, mapServiceMap == null ? build : mapServiceMap);
        chatMap.put(ServiceType.ANALYS.alias, analysServiceMap == null ? build : analysServiceMap);
        chatMap.put(ServiceType.COMPONENT.alias, modelServiceMap == null ? build : modelServiceMap);
        serviceNameManage(chatMap, type);
        QueryWrapper<AccessStatistics> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("f_precision", precision);
        queryWrapper.select("f_resourcetype as ResourceType", "sum(f_accesscount) as accessCount", "sum(f_exception) as exception").groupBy("f_resourcetype");

        // The time range applies only to per-day rows; any other precision sums every row at that
        // precision.
        if (precision.equals(StatisticUnit.DAY.value)) {
            queryWrapper.between("f_accesstime", new Date(strTime), new Date(endTime));
        }
        List<AccessStatistics> list = list(queryWrapper);
        // Keys rows by service-type alias. Collectors.toMap throws IllegalStateException if two
        // result rows resolve to the same alias.
        Map<String, AccessStatistics> collect = list.stream().collect(Collectors.toMap(a -> ServiceType.getByValue(a.getResourceType()).alias, a -> a));
        //设置组件服务数量
        AccessStatistics statistics = collect.get(ServiceType.COMPONENT.alias);
        // For the component type, the service count comes from the API's component count instead
        // of the database.
        if (ObjectUtil.isNotEmpty(statistics)) {
            statistics.setCounts(apiService.queryComponent().longValue());
        }

        map.put("statis", collect);
        map.put("chat", chatMap);
        return map;
    }

    @Override
    public Map<String, Object> getNumByServiceType(Integer precision) throws Exception {
        Map<String, Object> map = new HashMap<>();
        List<EchartsResultDTO> mapServiceMap = baseMapper.getNumByServiceType(ServiceType.MAP.values);
        List<EchartsResultDTO> analysServiceMap = baseMapper.getNumByServiceType(ServiceType.ANALYS.values);
        List<EchartsResultDTO> compentServiceMap = baseMapper.getNumByServiceType(ServiceType.COMPONENT.values);
        List<EchartsResultDTO> build = new ArrayList<>();
        map.put("mapService", mapServiceMap == null ? build : mapServiceMap);
        map.put("analysService", analysServiceMap == null ? build : analysServiceMap);
        map.put("compentService", compentServiceMap == null ? build : compentServiceMap);
        return map;
    }

    @Override
    public Map<String, Object> getNumByMapServiceType(Integer precision) throws Exception {
        Map<String, Object> map = new HashMap<>();
        AccessStatistics mapServiceMap = baseMapper.getNumByMapServiceType(precision, ServiceType.MAP.value);
        AccessStatistics analysServiceMap = baseMapper.getNumByMapServiceType(precision, ServiceType.ANALYS.value);
        AccessStatistics compentServiceMap = baseMapper.getNumByMapServiceType(precision, ServiceType.COMPONENT.value);
        // One zero-valued entity stands in for every category that has no row at this precision.
        AccessStatistics build = AccessStatistics.builder().counts(0l).accessCount(0l).exception(0l).build();
        map.put("mapService", mapServiceMap == null ? build : mapServiceMap);
        map.put("analysService", analysServiceMap == null ? build : analysServiceMap);
        map.put("compentService", compentServiceMap == null ? build : compentServiceMap);
        return map;
    }

    @Override
    public Map<String, Object> getHotServiceByServiceType(Integer precision, Integer limit, Long strTime, Long endTime) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // For all-time precision, no dates are passed. For any other precision, strTime and
        // endTime must both be non-null, or unboxing them throws.
        Date strDate = precision == StatisticUnit.ALL.value ? null : new Date(strTime);
        Date endDate = precision == StatisticUnit.ALL.value ? null : new Date(endTime);
        List<AccessStatistics> mapServiceMap = baseMapper.getHotServiceByServiceType(precision, ServiceType.MAP.value, limit, strDate, endDate);
        List<AccessStatistics> analysServiceMap = baseMapper.getHotServiceByServiceType(precision, ServiceType.ANALYS.value, limit, strDate, endDate);
        List<AccessStatistics> compentServiceMap = baseMapper.getHotServiceByServiceType(precision, ServiceType.COMPONENT.value, limit, strDate, endDate);
        map.put("mapService", mapServiceMap);
        map.put("analysService", analysServiceMap);
        map.put("compentService", compentServiceMap);
        return map;
    }

    @Override
    public Map<String, Object> queryExceptionByNow() {
        HashMap<String, Object> result = new HashMap<>();
        // Epoch milliseconds of today's midnight at a fixed UTC+8 offset; only documents strictly
        // after it count.
        long times = LocalDateTime.of(LocalDate.now(), LocalTime.MIN).toInstant(ZoneOffset.of("+8")).toEpochMilli();
        SearchSourceBuilder builder = new SearchSourceBuilder();
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        query.filter(QueryBuilders.rangeQuery("exception").gt(ResponseExceptionType.NotException.value));
        query.filter(QueryBuilders.rangeQuery("accessTime").gt(times));
        builder.sort("accessTime", SortOrder.DESC);
        builder.query(query);
        // Buckets exceptions by response code, returning at most 99 codes.
        builder.aggregation((AggregationBuilders.terms("code").field("code")).size(99));
        String json = esUtilMonitor.groupCounts(builder, "code");
        ArrayList<Object> list = new ArrayList<>();
        if (StringUtils.isNotBlank(json)) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            // Each bucket becomes a chart entry: the code parsed as an integer is the name, and
            // the document count is the value. A blank result leaves the chart empty.
            List<JSONObject> countList = jsonObject.getJSONArray("buckets").toJavaList(JSONObject.class);

            countList.forEach(count -> {
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", count.getInteger("keyAsString"));
                map.put("value", count.getInteger("docCount"));
                list.add(map);
            });
        }
        result.put("chat", list);
        // The same query and aggregation builder is passed on for the per-service grouping.
        result.put("list", esUtilMonitor.serviceMonitorGroup(builder));

        return result;
    }

    @Override
    public List queryExceptionChat(Long times) {
        ArrayList<Map> list = new ArrayList<>();
        SearchSourceBuilder builder = new SearchSourceBuilder();
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        builder.aggregation((AggregationBuilders.terms("exception_count").field("code")).size(999));
        query.filter(QueryBuilders.rangeQuery("exception").gt(ResponseExceptionType.NotException.value));
        if (times != null) {
            query.filter(QueryBuilders.rangeQuery("accessTime").gt(times));

        }

        builder.query(query);
        String json = esUtilMonitor.groupCounts(builder, "exception_count");
        if (StringUtils.isNotBlank(json)) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            List<JSONObject> countList = jsonObject.getJSONArray("buckets").toJavaList(JSONObject.class);

            countList.forEach(count -> {
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", count.getInteger("keyAsString"));
                map.put("value", count.getInteger("docCount"));
                list.add(map);
            });
        }

        return list;
    }

    /**
     * Lists every ResponseExceptionType constant as a name and value pair in declaration order,
     * for filter menus.
     */
    @Override
    public List<Object> queryExceptionType() {
        ArrayList<Object> list = new ArrayList<>();
        for (ResponseExceptionType type : ResponseExceptionType.values()) {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("name", type.name);
            map.put("value", type.value);
            list.add(map);
        }
        return list;
    }

    /**
     * Type 0 ranks resources by exception sum from the all-time rows. Type 1 ranks users, and any
     * other type ranks applications, through the mapper. size is kept only when it is 5 or 10 and
     * otherwise becomes 5.
     */
    @Override
    public List queryExceptionListSort(Integer size, Integer type, Long times) throws Exception {
        List<AccessStatistics> result = new ArrayList<>();
        QueryWrapper<AccessStatistics> wrapper = new QueryWrapper<>();
        if (type == 0) {
            wrapper.groupBy("f_resourceid", "f_resourcetype").
                    select("f_resourceid as resourceId", "count(f_accessid) as counts", "sum(f_exception) as exception", "f_resourcetype as resourceType", "max(f_accesstime) as accessTime", "max(f_params) as params");
            wrapper.eq("f_precision", StatisticUnit.ALL.value)
                    .gt("f_exception", 0)
                    .orderByDesc("exception");
            // The limit is raw SQL appended at the very end of the statement. It is built only
            // from the literals 5 or 10, so conditions added after this call still come before it.
            wrapper.last(size == 5 || size == 10 ? "limit " + size : "limit 5");
            if (times != null) {
                wrapper.ge("f_accesstime", new Date(times));
            }
            result = list(wrapper);

        } else {
            Integer accessType = type == 1 ? AccessType.USER.value : AccessType.APPLICATION.value;
            Date date = times == null ? null : new Date(times);
            size = size == 5 || size == 10 ? size : 5;
            result = statisticsMapper.queryExceptionListSort(StatisticUnit.ALL.value, accessType, date, size);
            result.forEach(res -> {
                res.setRoll(StringUtils.isBlank(res.getRollId()) ? 0 : 1);
            });
        }
        // Names come from params JSON: "name" for resources when type is 0, "user" for every other
        // type.
        return nameManage(result, type);
    }

    @Override
    public Map<String, Object> queryAccesscount(Integer type) {
        HashMap<String, Object> map = new HashMap<>();
        QueryWrapper<AccessStatistics> queryWrapper = new QueryWrapper<>();
        queryWrapper.select("sum(f_accesscount) as accessCount")
                .eq("f_precision", StatisticUnit.ALL.value);
        if (type != null) {
            queryWrapper.eq("f_resourcetype", ServiceType.getByValues(type));
        }
        AccessStatistics statisticsAll = baseMapper.selectOne(queryWrapper);
        // The same wrapper is reused, so clear() must drop the all-time conditions before the day
        // query is built.
        queryWrapper.clear();
        // Today's bounds at a UTC+8 offset: midnight through LocalTime.MAX, which becomes
        // 23:59:59.999 once truncated to milliseconds.
        Date startTime = new Date(LocalDateTime.of(LocalDate.now(), LocalTime.MIN).toInstant(ZoneOffset.of("+8")).toEpochMilli());
        Date endTime = new Date(LocalDateTime.of(LocalDate.now(), LocalTime.MAX).toInstant(ZoneOffset.of("+8")).toEpochMilli());
        queryWrapper.select("sum(f_accesscount) as accessCount")
                .eq("f_precision", StatisticUnit.DAY.value).between("f_accessTime", startTime, endTime);
        if (type != null) {
            queryWrapper.eq("f_resourcetype", ServiceType.getByValues(type));
        }
        AccessStatistics statisticsDay = baseMapper.selectOne(queryWrapper);
        map.put("sum", statisticsAll == null ? 0L : statisticsAll.getAccessCount());
        map.put("day", statisticsDay == null ? 0L : statisticsDay.getAccessCount());
        return map;
    }

    /**
     * 获取指定服务类型各分组的服务数量
     *
     * @param serviceType
     * @return
     */
    private List<EchartsResultDTO> queryServiceAll(int serviceType) {
        // Each group gets the count of services whose groupId equals the group's id, scanning the
        // full service list once per group; groups with no services show 0.
        List<EchartsResultDTO> result = new ArrayList();
        List<RestServiceInfo> infos = apiService.searchByGroup(serviceType);
        List<RestServiceGroup> allGroups = apiService.getAllGroups(serviceType);
        allGroups.forEach(group -> {
            result.add(EchartsResultDTO.builder().name(group.getName()).value(infos.stream().filter((info) -> group.getId().equals(info.getGroupId())).count()).build());
        });

        return result;
    }

    /**
     * Collects the ids of records with at least one exception and asks the log index for their
     * exception details. Type 0 treats the records as AccessStatistics keyed by resource id; any
     * other type treats them as AuthorizerResultDTO keyed by accessor id. id, when given, narrows
     * the search to the other side of the access.
     */
    private Map<String, List> getException(List records, String id, Integer type) {
        List<String> ids = new ArrayList<>();
        if (type == 0) {
            List<AccessStatistics> record = records;
            ids = record.stream().filter(f -> f.getException() > 0).map(m -> m.getResourceId()).collect(Collectors.toList());
        } else {
            List<AuthorizerResultDTO> record = records;
            ids = record.stream().filter(f -> f.getException() > 0).map(m -> m.getAccessId()).collect(Collectors.toList());
        }
        return esUtilMonitor.queryExceptionByIds(ids, id, type);
    }

    private Map<Object, List<EchartsResultDTO>> serviceNameManage(Map<Object, List<EchartsResultDTO>> resultMap, Integer type) {
        if (type == 1) {
            resultMap.put(ServiceType.MAP.alias, resultMap.get(ServiceType.MAP.alias));
            resultMap.put(ServiceType.ANALYS.alias, resultMap.get(ServiceType.ANALYS.alias));
        }
        return resultMap;
    }

    /**
     * Sets each entity's name in place from its params JSON and returns the same list. Rows with
     * blank params keep their existing name.
     */
    private List<AccessStatistics> nameManage(List<AccessStatistics> list, Integer type) {
        list.stream().map(map -> {
            String params = map.getParams();
            if (StringUtils.isNotBlank(params)) {
                JSONObject jsonObject = JSONObject.parseObject(params);
                if (type == 0) {
                    map.setName(jsonObject.getString("name"));
                } else {
                    map.setName(jsonObject.getString("user"));
                }
            }
            return map;
        }).collect(Collectors.toList());

        return list;
    }

    /**
     * 将各类服务信息缓存到Redis，3分钟后过期
     */
    private void getResourceList() throws Exception {
        // Service types NotSupport and CLOUD are skipped, so no hash is ever built for them.
        ServiceType[] values = ServiceType.values();
        for (ServiceType service : values) {
            if (service.value == ServiceType.NotSupport.value || service.value == ServiceType.CLOUD.value) continue;
            String key = "resoureData" + service.value;
            // Only missing keys are rebuilt, so a live hash is never refreshed before its
            // three-minute expiry.
            if (!redisTemplate.hasKey(key)) {
                // A type with no services gets no hash, and the expire call then has no key to act
                // on, so the next call looks again.
                List<RestServiceInfo> restServiceInfos = apiService.searchByGroup(service.values);
                if (restServiceInfos.size() > 0) {
                    for (RestServiceInfo resource : restServiceInfos) {
                        // Entries are stored by service id as fastjson objects, so their
                        // toString() later yields JSON text.
                        redisTemplate.boundHashOps("resoureData" + service.value).put(resource.getId(), JSON.toJSON(resource));
                    }
                }
                redisTemplate.expire("resoureData" + service.value, 3, TimeUnit.MINUTES);
            }


        }

    }

    /**
     * Returns whether the hash already existed. When it did not, all missing hashes are rebuilt,
     * not just this type's.
     */
    private Boolean refResource(Integer type) throws Exception {

        Boolean hasKey = redisTemplate.hasKey("resoureData" + type);
        if (!hasKey) {
            this.getResourceList();
        }
        return hasKey;
    }

    /**
     * Returns the cached service name for this id and type, or null when the service is absent
     * from the cache. Callers fall back to a stored name in that case.
     */
    private String serviceNameManage(String id, Integer type) throws Exception {
        refResource(type);
        Object data = redisTemplate.boundHashOps("resoureData" + type).get(id);
        if (ObjectUtil.isNotEmpty(data)) {
            ServiceInfoDTO resourceDTO = JSON.parseObject(data.toString(), ServiceInfoDTO.class);
            return resourceDTO.getName();
        }
        return null;


    }


}
