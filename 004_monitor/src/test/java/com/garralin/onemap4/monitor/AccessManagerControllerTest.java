package com.garralin.onemap4.monitor;

import static com.garralin.onemap4.monitor.MonitorData.indexLogs;
import static com.garralin.onemap4.monitor.MonitorData.log;
import static com.garralin.onemap4.monitor.MonitorData.row;
import static com.garralin.onemap4.monitor.MonitorData.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.monitor.controller.AccessManagerController;
import com.garralin.onemap4.monitor.dto.echarts.EchartsResultDTO;
import com.garralin.onemap4.monitor.dto.result.AuthorizerResultDTO;
import com.garralin.onemap4.monitor.dto.result.LogInfoDTO;
import com.garralin.onemap4.monitor.dto.result.MonitorSearchDTO;
import com.garralin.onemap4.monitor.entity.AccessRoll;
import com.garralin.onemap4.monitor.entity.AccessStatistics;
import com.garralin.onemap4.monitor.mapper.AccessStatisticsMapper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The /proxyManage jobs, called on the controller bean of the program's context (behind the licence check),
 * on statistics rows and access-log documents made here: a data service and a component service used by a
 * user and an application, on two days of a past window of their own and today, with codes 403, 500 and 504.
 * The services are not in the service directory, so their names come from the rows, marked 【已下架】.
 */
@SpringBootTest
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AccessManagerControllerTest {

    @Autowired
    private AccessManagerController controller;

    @Autowired
    private AccessStatisticsMapper statisticsMapper;

    @Value("http://${es.host}:${es.port}")
    private String esUrl;

    @Value("${es.monitorIndex}")
    private String index;

    private final String map = uid(), component = uid(), user = uid(), app = uid(), tag = uid().substring(0, 8);
    private final String mapName = "监控地图" + tag, componentName = "监控组件" + tag, userName = "监控用户" + tag, appName = "监控应用" + tag;
    private long start, dayOne, dayEnd;

    @BeforeAll
    void makeRowsAndLogs() throws Exception {
        start = System.currentTimeMillis() - 1000;
        LocalDate day = LocalDate.of(2001, 1, 1).plusDays(new Random().nextInt(7000));
        dayOne = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        dayEnd = day.plusDays(2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
        Date now = new Date(), first = new Date(dayOne), second = new Date(dayOne + 86_400_000L);
        for (AccessStatistics r : List.of(
                row(map, 0, mapName, user, 0, userName, 0, 10, 2, 500, now),
                row(map, 0, mapName, app, 2, appName, 0, 6, 3, 300, now),
                row(component, 2, componentName, user, 0, userName, 0, 4, 0, 80, now),
                row(map, 0, mapName, user, 0, userName, 1, 6, 1, 300, first),
                row(map, 0, mapName, user, 0, userName, 1, 4, 1, 200, second),
                row(map, 0, mapName, app, 2, appName, 1, 6, 3, 300, first),
                row(component, 2, componentName, user, 0, userName, 1, 4, 0, 80, first))) {
            statisticsMapper.insert(r);
        }
        long t = System.currentTimeMillis();
        indexLogs(esUrl, index,
                log(map, mapName, 0, user, 0, 200, t - 5), log(map, mapName, 0, user, 0, 403, t - 4),
                log(map, mapName, 0, app, 2, 504, t - 3), log(map, mapName, 0, app, 2, 403, t - 2),
                log(component, componentName, 2, user, 0, 200, t - 1), log(component, componentName, 2, user, 0, 500, t));
    }

    @SuppressWarnings("unchecked")
    private static <T> T ok(DataResponse response) {
        assertEquals("OK", response.getStatus(), response.getMessage());
        return (T) response.getResult();
    }

    private static <T, K> Map<K, T> by(List<T> list, Function<T, K> key) {
        return list.stream().filter(item -> key.apply(item) != null).collect(Collectors.toMap(key, item -> item, (a, b) -> a));
    }

    private MonitorSearchDTO search(int type, String id, int idType) {
        MonitorSearchDTO search = new MonitorSearchDTO();
        search.setType(type);
        search.setId(id);
        search.setUserType(idType);
        search.setPage(1);
        search.setSize(10);
        return search;
    }

    @Test
    void serviceAndUserListsOfATimeRange() {
        IPage<AccessStatistics> services = ok(controller.queryService(1, 10, null, null, null, dayOne, dayEnd));
        assertEquals(2, services.getTotal());
        AccessStatistics first = services.getRecords().get(0);
        assertEquals(map, first.getResourceId());
        assertEquals(16L, first.getAccessCount());
        assertEquals(5L, first.getException());
        assertEquals(50.0, first.getCostTime());
        assertEquals(mapName + "【已下架】", first.getResourceName());
        assertEquals("数据服务", first.getServiceType());
        assertEquals("组件服务", services.getRecords().get(1).getServiceType());

        IPage<AccessStatistics> failing = ok(controller.queryService(1, 10, null, 1, null, dayOne, dayEnd));
        assertEquals(List.of(map), failing.getRecords().stream().map(AccessStatistics::getResourceId).collect(Collectors.toList()));
        IPage<AccessStatistics> components = ok(controller.queryService(1, 10, null, null, 2, dayOne, dayEnd));
        assertEquals(List.of(component), components.getRecords().stream().map(AccessStatistics::getResourceId).collect(Collectors.toList()));
        // a name no service of the directory has gives an empty page
        assertEquals(0, ((IPage<?>) ok(controller.queryService(1, 10, "无此服务" + tag, null, null, null, null))).getTotal());

        IPage<AuthorizerResultDTO> users = ok(controller.queryUser(1, 10, null, null, null, dayOne, dayEnd));
        assertEquals(List.of(user, app), users.getRecords().stream().map(AuthorizerResultDTO::getAccessId).collect(Collectors.toList()));
        assertEquals(userName, users.getRecords().get(0).getAuthorizerName());
        assertEquals(14L, users.getRecords().get(0).getAccessCount());
        assertEquals(0, users.getRecords().get(0).getRoll());
        IPage<AuthorizerResultDTO> apps = ok(controller.queryUser(1, 10, appName, null, 2, dayOne, dayEnd));
        assertEquals(List.of(app), apps.getRecords().stream().map(AuthorizerResultDTO::getAccessId).collect(Collectors.toList()));
    }

    @Test
    void accessStatisticsByServiceOrVisitorAndTheAccessRecords() {
        MonitorSearchDTO byService = search(0, map, 0);
        byService.setStrTime(dayOne);
        byService.setEndTime(dayEnd);
        IPage<AuthorizerResultDTO> visitors = ok(controller.queryAccessStatis(byService));
        assertEquals(List.of("用户", "应用"), visitors.getRecords().stream().map(AuthorizerResultDTO::getAuthorizerTypeAlias).collect(Collectors.toList()));
        assertEquals(6L, visitors.getRecords().get(1).getAccessCount());

        MonitorSearchDTO byUser = search(1, user, 0);
        byUser.setStrTime(dayOne);
        byUser.setEndTime(dayEnd);
        IPage<AccessStatistics> used = ok(controller.queryAccessStatis(byUser));
        assertEquals(List.of(mapName, componentName), used.getRecords().stream().map(AccessStatistics::getName).collect(Collectors.toList()));

        IPage<LogInfoDTO> records = ok(controller.queryAccessRecord(search(0, map, 0)));
        assertEquals(4, records.getTotal());
        LogInfoDTO newest = records.getRecords().get(0);
        assertEquals(403, newest.getCode());
        assertEquals("应用", newest.getUserType());
        assertEquals("数据服务", newest.getServiceTypeName());
        assertEquals(mapName + "【已下架】", newest.getServiceName());
        assertNotNull(newest.getLogId());

        MonitorSearchDTO appFailures = search(1, app, 2);
        appFailures.setStatus(1);
        IPage<LogInfoDTO> failures = ok(controller.queryAccessRecord(appFailures));
        assertEquals(List.of(403, 504), failures.getRecords().stream().map(LogInfoDTO::getCode).collect(Collectors.toList()));
    }

    @Test
    void overviewCountsAndRankings() throws Exception {
        JSONObject before = ok(controller.statistics());
        Map<String, Object> analysBefore = ok(controller.getNumByMapServiceType(0));
        Map<String, Object> countBefore = ok(controller.queryAccesscount(5));
        // a third service and visitor; "today" is the day at GMT+8, as the code counts it
        String analysis = uid(), visitor = uid();
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneOffset.ofHours(8)).plusHours(12).toInstant());
        statisticsMapper.insert(row(analysis, 1, "监控分析" + tag, visitor, 0, "访客", 0, 5, 1, 50, new Date()));
        statisticsMapper.insert(row(analysis, 1, "监控分析" + tag, visitor, 0, "访客", 1, 2, 0, 20, today));

        JSONObject after = ok(controller.statistics());
        assertEquals(before.getLongValue("accessCount") + 5, after.getLongValue("accessCount"));
        assertEquals(before.getLongValue("exception") + 1, after.getLongValue("exception"));
        assertEquals(before.getLongValue("totalServiceNumber") + 1, after.getLongValue("totalServiceNumber"));
        AccessStatistics analysOld = (AccessStatistics) analysBefore.get("analysService");
        AccessStatistics analysNew = (AccessStatistics) ((Map<String, Object>) ok(controller.getNumByMapServiceType(0))).get("analysService");
        assertEquals(analysOld.getCounts() + 1, analysNew.getCounts());
        assertEquals(analysOld.getAccessCount() + 5, analysNew.getAccessCount());
        Map<String, Object> countAfter = ok(controller.queryAccesscount(5));
        assertEquals((Long) countBefore.get("sum") + 5, countAfter.get("sum"));
        assertEquals((Long) countBefore.get("day") + 2, countAfter.get("day"));

        List<AuthorizerResultDTO> active = ok(controller.queryActiveAuthorizer(2, 100000));
        assertEquals(6L, by(active, AuthorizerResultDTO::getAccessId).get(app).getAccessCount());
        assertNull(ok(controller.countResource(0)));

        Map<String, List<AccessStatistics>> hot = ok(controller.getHotServiceByServiceType(1, 10, dayOne, dayEnd));
        assertEquals(List.of(mapName), hot.get("mapService").stream().map(AccessStatistics::getName).collect(Collectors.toList()));
        assertEquals(4L, hot.get("compentService").get(0).getAccessCount());
        assertTrue(hot.get("analysService").isEmpty());

        Map<String, Object> byCatalog = ok(controller.getServiceStatisByCatalog(1, dayOne, dayEnd, 1));
        Map<String, AccessStatistics> statis = (Map<String, AccessStatistics>) byCatalog.get("statis");
        assertEquals(16L, statis.get("mapService").getAccessCount());
        assertNotNull(statis.get("compentService").getCounts());
        List<EchartsResultDTO> componentCalls = ((Map<String, List<EchartsResultDTO>>) byCatalog.get("chat")).get("compentService");
        assertEquals(4L, by(componentCalls, EchartsResultDTO::getName).get(componentName).getValue());

        Map<String, Object> byType = ok(controller.getNumByServiceType(0));
        assertEquals(3, byType.size());
    }

    @Test
    void exceptionsByCodeServiceAndVisitor() {
        Map<String, Object> today = ok(controller.queryExceptionByNow());
        Map<String, Object> mapToday = by((List<Map<String, Object>>) today.get("list"), s -> (String) s.get("serviceId")).get(map);
        assertEquals(mapName, mapToday.get("serviceName"));
        assertEquals(Map.of(403, 2L, 504, 1L), ((List<Map<String, Object>>) mapToday.get("exception")).stream()
                .collect(Collectors.toMap(e -> (Integer) e.get("value"), e -> (Long) e.get("count"))));

        Map<Object, Map<String, Object>> codes = by((List<Map<String, Object>>) ok(controller.queryExceptionChat(start)), c -> c.get("name"));
        assertTrue((Integer) codes.get(403).get("value") >= 2);
        assertTrue(codes.containsKey(500) && codes.containsKey(504) && !codes.containsKey(200));
        List<Map<String, Object>> types = ok(controller.queryExceptionType());
        assertTrue(types.contains(Map.of("name", "无异常", "value", 0)));

        // size 7 is no choice of the page: the first five come
        List<AccessStatistics> services = ok(controller.queryExceptionSort(start, 7, 0));
        assertTrue(services.size() <= 5);
        AccessStatistics mapSort = by(services, AccessStatistics::getResourceId).get(map);
        assertEquals(5L, mapSort.getException());
        assertEquals(2L, mapSort.getCounts());
        assertEquals(mapName, mapSort.getName());
        assertTrue(services.stream().noneMatch(s -> component.equals(s.getResourceId())));

        List<AccessStatistics> apps = ok(controller.queryExceptionSort(start, 10, 2));
        assertEquals(appName, by(apps, AccessStatistics::getAccessId).get(app).getName());
        assertEquals(2L, ((AccessStatistics) by((List<AccessStatistics>) ok(controller.queryExceptionSort(start, 10, 1)),
                AccessStatistics::getAccessId).get(user)).getException());
    }

    @Test
    void rollAddsAVisitorForAllServicesAndDeletes() {
        DataResponse noVisitor = controller.getRoll(new AccessRoll());
        assertEquals("FAILURE", noVisitor.getStatus());
        assertEquals("访问对象id为null", noVisitor.getMessage());

        String rollId = ok(controller.getRoll(AccessRoll.builder().authorizerId(app).build()));
        AuthorizerResultDTO listed = ((IPage<AuthorizerResultDTO>) ok(controller.queryUser(1, 10, app, null, null, dayOne, dayEnd))).getRecords().get(0);
        assertEquals(rollId, listed.getRollId());
        assertEquals(1, listed.getRoll());
        AccessStatistics ranked = by((List<AccessStatistics>) ok(controller.queryExceptionSort(start, 10, 2)), AccessStatistics::getAccessId).get(app);
        assertEquals(1, ranked.getRoll());

        ok(controller.deleteRoll(rollId));
        listed = ((IPage<AuthorizerResultDTO>) ok(controller.queryUser(1, 10, app, null, null, dayOne, dayEnd))).getRecords().get(0);
        assertEquals(0, listed.getRoll());
    }
}
