package com.garralin.onemap4.monitor;

import static com.garralin.onemap4.monitor.MonitorData.indexLogs;
import static com.garralin.onemap4.monitor.MonitorData.log;
import static com.garralin.onemap4.monitor.MonitorData.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.monitor.dto.result.LogInfoDTO;
import com.garralin.onemap4.monitor.dto.result.RollResultDTO;
import com.garralin.onemap4.monitor.entity.AccessRoll;
import com.garralin.onemap4.monitor.mapper.AccessStatisticsMapper;
import com.garralin.onemap4.monitor.service.AccessRollService;
import com.garralin.onemap4.monitor.utils.EsUtilMonitor;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;

/** The access-log queries of EsUtilMonitor on the real Elasticsearch, and the access roll over PostgreSQL. */
@SpringBootTest
class MonitorLogAndRollTest {

    @Autowired
    private EsUtilMonitor esUtilMonitor;

    @Autowired
    private AccessRollService accessRollService;

    @Autowired
    private AccessStatisticsMapper statisticsMapper;

    @Value("http://${es.host}:${es.port}")
    private String esUrl;

    @Value("${es.monitorIndex}")
    private String index;

    @Test
    void logsArePagedNewestFirstAndGroupedByServiceAndCode() throws Exception {
        String map = uid(), component = uid(), user = uid(), app = uid();
        long now = System.currentTimeMillis();
        indexLogs(esUrl, index,
                log(map, "地图服务" + map, 0, user, 0, 200, now - 3000),
                log(map, "地图服务" + map, 0, user, 0, 403, now - 2000),
                log(map, "地图服务" + map, 0, app, 2, 504, now - 1000),
                log(component, "组件服务" + component, 2, user, 0, 403, now));

        BoolQueryBuilder query = QueryBuilders.boolQuery().filter(QueryBuilders.matchQuery("serviceId", map));
        Page<LogInfoDTO> page = esUtilMonitor.searchPage(new SearchSourceBuilder().query(query).sort("accessTime", SortOrder.DESC),
                LogInfoDTO.class, 1, 2);
        assertEquals(3, page.getTotal());
        assertEquals(List.of(504, 403), page.getRecords().stream().map(LogInfoDTO::getCode).collect(Collectors.toList()));
        assertEquals("2", page.getRecords().get(0).getUserType());
        assertNotNull(page.getRecords().get(0).getLogId());

        // the exceptions of both services, counted by code and grouped by service
        SearchSourceBuilder builder = new SearchSourceBuilder().query(QueryBuilders.boolQuery()
                .filter(QueryBuilders.termsQuery("serviceId.keyword", map, component))
                .filter(QueryBuilders.rangeQuery("exception").gt(0)));
        builder.aggregation(AggregationBuilders.terms("code").field("code").size(99));
        Map<Integer, Integer> byCode = new HashMap<>();
        JSONObject.parseObject(esUtilMonitor.groupCounts(builder, "code")).getJSONArray("buckets").toJavaList(JSONObject.class)
                .forEach(bucket -> byCode.put(bucket.getInteger("keyAsString"), bucket.getInteger("docCount")));
        assertEquals(Map.of(403, 2, 504, 1), byCode);

        List<Map<String, Object>> services = esUtilMonitor.serviceMonitorGroup(builder);
        Map<String, Object> mapService = services.stream().filter(s -> map.equals(s.get("serviceId"))).findFirst().orElseThrow();
        assertEquals("地图服务" + map, mapService.get("serviceName"));
        assertEquals(0, mapService.get("serviceType"));
        assertEquals(2, ((List<?>) mapService.get("exception")).size());
        assertEquals(2, services.size());
    }

    @Test
    void rollNeedsItsAuthorizerAndDefaultsToAllServices() throws Exception {
        Exception noAuthorizer = assertThrows(Exception.class, () -> accessRollService.addRoll(new AccessRoll()));
        assertEquals("访问对象id为null", noAuthorizer.getMessage());

        String user = uid(), service = uid();
        statisticsMapper.insert(MonitorData.row(service, 0, "名单服务", user, 0, "名单用户" + user, 0, 1, 0, 10, new Date()));
        String allId = accessRollService.addRoll(AccessRoll.builder().authorizerId(user).build());
        String oneId = accessRollService.addRoll(AccessRoll.builder().authorizerId(user).resourceId(service).build());
        assertEquals("all", accessRollService.getById(allId).getResourceId());

        Map<String, RollResultDTO> rolls = accessRollService.list(1, 1000).getRecords().stream()
                .collect(Collectors.toMap(RollResultDTO::getId, r -> r));
        assertEquals("名单用户" + user, rolls.get(allId).getAuthorizerName());
        assertNull(rolls.get(allId).getResourceName());
        assertEquals("名单服务", rolls.get(oneId).getResourceName());

        accessRollService.delete(allId);
        assertNull(accessRollService.getById(allId));
    }
}
