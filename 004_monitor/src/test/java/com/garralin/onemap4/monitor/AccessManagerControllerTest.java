/*
 * Runs the /proxyManage controller jobs against data made once for the whole class: directory
 * entries, statistics rows and Elasticsearch access logs. PER_CLASS lets the non-static @BeforeAll
 * fill instance fields that every test reads, and ids and names are new per instance so other rows
 * in the shared stores seldom meet the checks. Each test calls controller methods directly,
 * unwraps the result with ok and compares it with sums worked out from the rows below; where data
 * from elsewhere can mix in, tests compare before and after values or use lower bounds.
 */
package com.garralin.onemap4.monitor;

import static com.garralin.onemap4.TestRequests.ok;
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
import com.garralin.onemap4.share.entity.RestService;
import com.garralin.onemap4.share.entity.RestServiceCatalog;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.service.IRestServiceCatalogNodeService;
import com.garralin.onemap4.share.service.IRestServiceCatalogService;
import com.garralin.onemap4.share.service.IRestServiceGroupService;
import com.garralin.onemap4.share.service.impl.UnityServiceInfoServiceImpl;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * The /proxyManage jobs, called on the controller bean of the program's context (behind the licence check),
 * on statistics rows and access-log documents made here: a data service (not in the service directory, so named
 * from its rows and marked 【已下架】) and a component service of the directory (named from the Redis cache of the
 * directory), used by a user and an application, on two days of a past window of their own and today, with codes
 * 403, 500 and 504; and a default data catalogue with a folder of two hung services.
 */
@SpringBootTest
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AccessManagerControllerTest {

    @Autowired private AccessManagerController controller;
    @Autowired private AccessStatisticsMapper statisticsMapper;
    @Autowired private RedisTemplate<Object, Object> redisTemplate;
    @Autowired private UnityServiceInfoServiceImpl services;
    @Autowired private IRestServiceGroupService groups;
    @Autowired private IRestServiceCatalogService catalogs;
    @Autowired private IRestServiceCatalogNodeService nodes;

    /**
     * The Elasticsearch base address for indexing the log documents is put together from the same
     * es.host and es.port the application uses.
     */
    @Value("http://${es.host}:${es.port}")
    private String esUrl;

    @Value("${es.monitorIndex}")
    private String index;

    /**
     * One uid() per service or visitor; tag, the first eight characters of another, ends every
     * name, so the name filters match only this instance's rows. User visitor ids carry a u-
     * prefix.
     */
    private final String map = uid(), user = "u-" + uid(), app = uid(), tag = uid().substring(0, 8);
    private final String mapName = "监控地图" + tag, componentName = "监控组件" + tag, userName = "监控用户" + tag, appName = "监控应用" + tag;
    private final String groupName = "监控分组" + tag, folderName = "监控目录" + tag;
    private String component;
    /**
     * start lies just before the logs are indexed; dayOne and dayEnd bound a two-day window, both
     * ends inclusive.
     */
    private long start, dayOne, dayEnd;

    @BeforeAll
    void makeDirectoryRowsAndLogs() throws Exception {
        RestServiceGroup group = new RestServiceGroup();
        group.setName(groupName);
        group.setType(6);
        groups.insertOne(group);
        RestService service = new RestService();
        service.setType(6);
        service.setName(componentName);
        service.setGroupId(group.getId());
        services.insertOne(service);
        // insertOne fills the generated id into the service; every component row and log below
        // uses it.
        component = service.getId();
        RestServiceCatalog catalog = new RestServiceCatalog();
        catalog.setType(4);
        catalog.setName("监控默认目录" + tag);
        catalogs.add(catalog);
        // Made the default catalogue, which getServiceStatisByCatalog reads when its last argument
        // is 0.
        catalogs.setCatalogIsDefault(catalog);
        // A folder at the catalogue's top level, pid "-1".
        RestServiceCatalogNode folder = RestServiceCatalogNode.builder().catalogId(catalog.getId()).pid("-1").type(0).name(folderName).build();
        nodes.add(folder);
        // One node in the folder holds two new comma-separated service ids, so the folder counts 2
        // services in the catalogue chart.
        nodes.add(RestServiceCatalogNode.builder().catalogId(catalog.getId()).pid(folder.getId()).type(1).name("甲,乙").serviceId(uid() + "," + uid()).build());
        // the directory is cached for 3 minutes: start from the directory as it is now
        redisTemplate.delete(List.of("resoureData0", "resoureData1", "resoureData2"));

        // One second before now, so searches from start take in every log indexed below.
        start = System.currentTimeMillis() - 1000;
        // A random day among 7000 consecutive ones keeps this run's daily rows apart from those of
        // earlier runs, since the window lists are expected to hold exactly this run's services.
        LocalDate day = LocalDate.of(2001, 1, 1).plusDays(new Random().nextInt(7000));
        dayOne = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Start of the day after next minus 1 ms, so the window covers the chosen day and the next
        // one entirely.
        dayEnd = day.plusDays(2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
        Date now = new Date(), first = new Date(dayOne), second = new Date(dayOne + 86_400_000L);
        // As the assertions read them, the arguments are service, service type, service name,
        // visitor, visitor type, visitor name, precision, calls, failures, cost and time. The
        // map's daily rows in the window sum to 6 + 4 + 6 = 16 calls, 1 + 1 + 3 = 5 failures and
        // 800 cost; the user's to 6 + 4 + 4 = 14 calls.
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
        // Logs are 1 ms apart, oldest first: the map gets 200 and 403 from the user and 504 and
        // 403 from the app, the component 200 and 500 from the user, so newest first the map's
        // records are 403, 504, 403, 200.
        indexLogs(esUrl, index,
                log(map, mapName, 0, user, 0, 200, t - 5), log(map, mapName, 0, user, 0, 403, t - 4),
                log(map, mapName, 0, app, 2, 504, t - 3), log(map, mapName, 0, app, 2, 403, t - 2),
                log(component, componentName, 2, user, 0, 200, t - 1), log(component, componentName, 2, user, 0, 500, t));
    }

    private static <T, K> Map<K, T> by(List<T> list, Function<T, K> key) {
        // Items whose key is null are dropped and the first of duplicate keys is kept, so lookups
        // by id work whatever other rows the shared stores return.
        return list.stream().filter(item -> key.apply(item) != null).collect(Collectors.toMap(key, item -> item, (a, b) -> a));
    }

    private static <T, V> List<V> all(IPage<T> page, Function<T, V> value) {
        // One value per record, in page order.
        return page.getRecords().stream().map(value).collect(Collectors.toList());
    }

    /** the exceptions of a service or visitor as the log index counts them by code */
    private static Map<String, Object> codes(String code, long count) {
        return Map.of("name", code, "count", count);
    }

    /**
     * Page 1 of size 10; idType goes into userType, the type of id.
     */
    private MonitorSearchDTO search(int type, String id, int idType, Long strTime, Long endTime) {
        MonitorSearchDTO search = new MonitorSearchDTO();
        search.setType(type);
        search.setId(id);
        search.setUserType(idType);
        search.setPage(1);
        search.setSize(10);
        search.setStrTime(strTime);
        search.setEndTime(endTime);
        return search;
    }

    @Test
    void serviceAndUserListsOfATimeRange() {
        // Only the window's daily rows count here; the data service comes first, then the
        // component.
        IPage<AccessStatistics> listed = ok(controller.queryService(1, 10, null, null, null, dayOne, dayEnd));
        assertEquals(List.of(map, component), all(listed, AccessStatistics::getResourceId));
        AccessStatistics first = listed.getRecords().get(0);
        assertEquals(16L, first.getAccessCount());
        assertEquals(5L, first.getException());
        // Cost per call over the window: (300 + 200 + 300) / 16 = 50.0.
        assertEquals(50.0, first.getCostTime());
        assertEquals(mapName + "【已下架】", first.getResourceName());
        assertEquals("数据服务", first.getServiceType());
        // The map's logs hold 403 twice and 504 once.
        assertEquals(List.of(codes("403", 2), codes("504", 1)), first.getExceptionList());
        AccessStatistics second = listed.getRecords().get(1);
        assertEquals(componentName, second.getResourceName());
        assertEquals("组件服务", second.getServiceType());
        // The component's window rows record 0 failures, and no list is attached to it.
        assertNull(second.getExceptionList());

        // With 1 as the fourth argument only the data service remains; with 2 as the fifth, only
        // the component service.
        assertEquals(List.of(map), all(ok(controller.queryService(1, 10, null, 1, null, dayOne, dayEnd)), AccessStatistics::getResourceId));
        assertEquals(List.of(component), all(ok(controller.queryService(1, 10, null, null, 2, dayOne, dayEnd)), AccessStatistics::getResourceId));
        // by name: the ids of the directory's services of that name, so the removed data service is not found
        assertEquals(List.of(component), all(ok(controller.queryService(1, 10, "组件" + tag, null, null, dayOne, dayEnd)), AccessStatistics::getResourceId));
        // Even without time bounds the removed data service is not found by name.
        assertEquals(0, ((IPage<?>) ok(controller.queryService(1, 10, mapName, null, null, null, null))).getTotal());

        IPage<AuthorizerResultDTO> users = ok(controller.queryUser(1, 10, null, null, null, dayOne, dayEnd));
        // The user with 14 calls comes before the app with 6.
        assertEquals(List.of(user, app), all(users, AuthorizerResultDTO::getAccessId));
        assertEquals(userName, users.getRecords().get(0).getAuthorizerName());
        assertEquals(14L, users.getRecords().get(0).getAccessCount());
        // Not on any roll, so the flag is 0.
        assertEquals(0, users.getRecords().get(0).getRoll());
        // The name and visitor-type filters together leave the app alone.
        assertEquals(List.of(app), all(ok(controller.queryUser(1, 10, appName, null, 2, dayOne, dayEnd)), AuthorizerResultDTO::getAccessId));
    }

    @Test
    void accessStatisticsByServiceOrVisitorAndTheAccessRecords() {
        IPage<AuthorizerResultDTO> visitors = ok(controller.queryAccessStatis(search(0, map, 0, dayOne, dayEnd)));
        // Visitor types 0 and 2 of the map's rows come back as the labels for user and
        // application.
        assertEquals(List.of("用户", "应用"), all(visitors, AuthorizerResultDTO::getAuthorizerTypeAlias));
        // The app's single daily row in the window holds 6 calls.
        assertEquals(6L, visitors.getRecords().get(1).getAccessCount());
        // The user's map logs are a 200 and a 403, and only the 403 counts as a failure; the app's
        // are a 403 and a 504.
        assertEquals(List.of(codes("403", 1)), visitors.getRecords().get(0).getExceptionList());
        assertEquals(List.of(codes("403", 1), codes("504", 1)), visitors.getRecords().get(1).getExceptionList());

        IPage<AccessStatistics> used = ok(controller.queryAccessStatis(search(1, user, 0, dayOne, dayEnd)));
        // By visitor, the data service's name carries no 【已下架】 suffix.
        assertEquals(List.of(mapName, componentName), all(used, AccessStatistics::getName));
        // Of the user's two map logs, only the 403 is a failure.
        assertEquals(List.of(codes("403", 1)), used.getRecords().get(0).getExceptionList());

        IPage<LogInfoDTO> records = ok(controller.queryAccessRecord(search(0, map, 0, null, null)));
        // No time bounds: all four map logs, newest first.
        assertEquals(4, records.getTotal());
        LogInfoDTO newest = records.getRecords().get(0);
        // The newest is the app's 403 at t - 2; the visitor type is replaced by its label and the
        // service type by its name.
        assertEquals(403, newest.getCode());
        assertEquals("应用", newest.getUserType());
        assertEquals("数据服务", newest.getServiceTypeName());
        assertEquals(mapName + "【已下架】", newest.getServiceName());
        assertNotNull(newest.getLogId());
        MonitorSearchDTO secondPage = search(0, map, 0, null, null);
        secondPage.setPage(2);
        secondPage.setSize(3);
        // Page 2 of size 3 holds only the fourth-newest record, the user's 200 at t - 5.
        assertEquals(List.of(200), all(ok(controller.queryAccessRecord(secondPage)), LogInfoDTO::getCode));
        // The component is in the directory, so both its records take the directory name.
        assertEquals(List.of(componentName, componentName), all(ok(controller.queryAccessRecord(search(0, component, 2, null, null))), LogInfoDTO::getServiceName));

        MonitorSearchDTO appFailures = search(1, app, 2, null, null);
        appFailures.setStatus(1);
        // status 1 keeps only failed calls; newest first, the 403 at t - 2 precedes the 504 at t -
        // 3.
        assertEquals(List.of(403, 504), all(ok(controller.queryAccessRecord(appFailures)), LogInfoDTO::getCode));
        // a visitor id is matched whole, not by its words: another "u-" visitor has no records
        assertEquals(0, ((IPage<?>) ok(controller.queryAccessRecord(search(1, "u-" + uid(), 0, null, null)))).getTotal());
        MonitorSearchDTO byOtherVisitor = search(0, map, 0, null, null);
        byOtherVisitor.setCid("u-" + uid());
        // cid narrows the map's records to another visitor, who has none.
        assertEquals(0, ((IPage<?>) ok(controller.queryAccessRecord(byOtherVisitor))).getTotal());
    }

    @Test
    @SuppressWarnings("unchecked")
    void overviewCountsAndRankings() throws Exception {
        // The shared tables may hold other rows, so this test compares values before and after its
        // own inserts.
        JSONObject before = ok(controller.statistics());
        Map<String, Object> analysBefore = ok(controller.getNumByMapServiceType(0));
        Map<String, Object> countBefore = ok(controller.queryAccesscount(5));
        // a third service and visitor; "today" is the day at GMT+8, as the code counts it
        String analysis = uid(), visitor = uid();
        // Noon at GMT+8 stays inside that day whatever the server's zone.
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneOffset.ofHours(8)).plusHours(12).toInstant());
        // A running-total row of 5 calls and 1 failure, followed by a daily row of 2 calls for
        // today, both for a new analysis service and visitor.
        statisticsMapper.insert(row(analysis, 1, "监控分析" + tag, visitor, 0, "访客", 0, 5, 1, 50, new Date()));
        statisticsMapper.insert(row(analysis, 1, "监控分析" + tag, visitor, 0, "访客", 1, 2, 0, 20, today));

        JSONObject after = ok(controller.statistics());
        // Only the running-total row adds here: +5 calls and +1 failure, while the daily row's 2
        // calls are not counted.
        assertEquals(before.getLongValue("accessCount") + 5, after.getLongValue("accessCount"));
        assertEquals(before.getLongValue("exception") + 1, after.getLongValue("exception"));
        // The new service raises the service count by one.
        assertEquals(before.getLongValue("totalServiceNumber") + 1, after.getLongValue("totalServiceNumber"));
        AccessStatistics analysOld = (AccessStatistics) analysBefore.get("analysService");
        AccessStatistics analysNew = (AccessStatistics) ((Map<String, Object>) ok(controller.getNumByMapServiceType(0))).get("analysService");
        // The analysis kind gains one service and the 5 calls of its total row.
        assertEquals(analysOld.getCounts() + 1, analysNew.getCounts());
        assertEquals(analysOld.getAccessCount() + 5, analysNew.getAccessCount());
        Map<String, Object> countAfter = ok(controller.queryAccesscount(5));
        assertEquals((Long) countBefore.get("sum") + 5, countAfter.get("sum"));
        // sum grows by the total row's 5 and day by today's daily row's 2.
        assertEquals((Long) countBefore.get("day") + 2, countAfter.get("day"));

        List<AuthorizerResultDTO> active = ok(controller.queryActiveAuthorizer(2, 100000));
        // The app's running-total row holds 6 calls.
        assertEquals(6L, by(active, AuthorizerResultDTO::getAccessId).get(app).getAccessCount());
        // the older count by service: the per-kind figures over all services and all days
        AccessStatistics mapDays = (AccessStatistics) ((Map<String, Object>) ok(controller.getNumByMapServiceType(1))).get("mapService");
        Map<String, AccessStatistics> byKind = ((Map<String, Map<String, AccessStatistics>>) ok(controller.countResource(1))).get("statis");
        // Both endpoints give the same call figure for data services.
        assertEquals(mapDays.getAccessCount(), byKind.get("mapService").getAccessCount());

        Map<String, List<AccessStatistics>> hot = ok(controller.getHotServiceByServiceType(1, 10, dayOne, dayEnd));
        // In the window only the data service has data-kind rows; the new analysis rows lie today,
        // outside it, so that list is empty.
        assertEquals(List.of(mapName), hot.get("mapService").stream().map(AccessStatistics::getName).collect(Collectors.toList()));
        // The component's single daily row in the window gives 4 calls.
        assertEquals(4L, hot.get("compentService").get(0).getAccessCount());
        assertTrue(hot.get("analysService").isEmpty());

        // With 1 as last argument the figures go by service group; the data service's window calls
        // sum to 16.
        Map<String, Object> byGroups = ok(controller.getServiceStatisByCatalog(1, dayOne, dayEnd, 1));
        Map<String, AccessStatistics> statis = (Map<String, AccessStatistics>) byGroups.get("statis");
        assertEquals(16L, statis.get("mapService").getAccessCount());
        // The new group holds at least the component service.
        assertTrue(statis.get("compentService").getCounts() >= 1);
        List<EchartsResultDTO> componentCalls = ((Map<String, List<EchartsResultDTO>>) byGroups.get("chat")).get("compentService");
        // The chart lists the component by name with its 4 window calls.
        assertEquals(4L, by(componentCalls, EchartsResultDTO::getName).get(componentName).getValue());
        // by the default data catalogue: its folders with the services hung in them
        Map<String, Object> byCatalog = ok(controller.getServiceStatisByCatalog(1, dayOne, dayEnd, 0));
        List<EchartsResultDTO> folders = ((Map<String, List<EchartsResultDTO>>) byCatalog.get("chat")).get("mapService");
        // The new default catalogue has a single folder, counted by its two hung service ids.
        assertEquals(List.of(EchartsResultDTO.builder().name(folderName).value(2L).build()), folders);

        Map<String, List<EchartsResultDTO>> byType = ok(controller.getNumByServiceType(0));
        // The new group holds one service, the component.
        assertEquals(1L, by(byType.get("compentService"), EchartsResultDTO::getName).get(groupName).getValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    void exceptionsByCodeServiceAndVisitor() {
        // Today's failures per service, read from today's logs.
        Map<String, Object> today = ok(controller.queryExceptionByNow());
        Map<String, Object> mapToday = by((List<Map<String, Object>>) today.get("list"), s -> (String) s.get("serviceId")).get(map);
        assertEquals(mapName, mapToday.get("serviceName"));
        // The map's 403 occurs twice today, from user and app, and its 504 once.
        assertEquals(Map.of(403, 2L, 504, 1L), ((List<Map<String, Object>>) mapToday.get("exception")).stream()
                .collect(Collectors.toMap(e -> (Integer) e.get("value"), e -> (Long) e.get("count"))));

        Map<Object, Map<String, Object>> codes = by((List<Map<String, Object>>) ok(controller.queryExceptionChat(start)), c -> c.get("name"));
        // A lower bound, since other logs indexed after start can add 403s.
        assertTrue((Integer) codes.get(403).get("value") >= 2);
        // 500 and 504 come from the component's and the app's logs; 200 is no failure and is left
        // out.
        assertTrue(codes.containsKey(500) && codes.containsKey(504) && !codes.containsKey(200));
        List<Map<String, Object>> types = ok(controller.queryExceptionType());
        // NotException appears as its display text with value 0.
        assertTrue(types.contains(Map.of("name", "无异常", "value", 0)));

        // size 7 is no choice of the page: the first five come
        List<AccessStatistics> ranked = ok(controller.queryExceptionSort(start, 7, 0));
        assertTrue(ranked.size() <= 5);
        AccessStatistics mapSort = by(ranked, AccessStatistics::getResourceId).get(map);
        // 5 equals both its total rows' 2 + 3 and its window rows' 1 + 1 + 3.
        assertEquals(5L, mapSort.getException());
        assertEquals(2L, mapSort.getCounts());
        // The name comes from the rows, without a suffix.
        assertEquals(mapName, mapSort.getName());
        // The component's rows record no failures and it is not ranked, though its logs hold a
        // 500.
        assertTrue(ranked.stream().noneMatch(s -> component.equals(s.getResourceId())));

        List<AccessStatistics> apps = ok(controller.queryExceptionSort(start, 10, 2));
        // With 2 as last argument visitors are ranked, and the app is named from its rows.
        assertEquals(appName, by(apps, AccessStatistics::getAccessId).get(app).getName());
        // With 1 as last argument the user appears with 2 failures, the figure of its
        // running-total row.
        assertEquals(2L, by((List<AccessStatistics>) ok(controller.queryExceptionSort(start, 10, 1)), AccessStatistics::getAccessId).get(user).getException());
    }

    @Test
    @SuppressWarnings("unchecked")
    void rollAddsAVisitorForAllServicesAndDeletes() {
        // A roll without a visitor id is refused with this message.
        DataResponse noVisitor = controller.addRoll(new AccessRoll());
        assertEquals("FAILURE", noVisitor.getStatus());
        assertEquals("访问对象id为null", noVisitor.getMessage());

        // Only the visitor is set; the result is the new roll's id.
        String rollId = ok(controller.addRoll(AccessRoll.builder().authorizerId(app).build()));
        AuthorizerResultDTO listed = ((IPage<AuthorizerResultDTO>) ok(controller.queryUser(1, 10, app, null, null, dayOne, dayEnd))).getRecords().get(0);
        // Listing the app by its id shows the roll's id and flag 1.
        assertEquals(rollId, listed.getRollId());
        assertEquals(1, listed.getRoll());
        // The roll flag also shows in the failure ranking with last argument 2.
        assertEquals(1, by((List<AccessStatistics>) ok(controller.queryExceptionSort(start, 10, 2)), AccessStatistics::getAccessId).get(app).getRoll());

        ok(controller.deleteRoll(rollId));
        listed = ((IPage<AuthorizerResultDTO>) ok(controller.queryUser(1, 10, app, null, null, dayOne, dayEnd))).getRecords().get(0);
        // After deletion the app is off the roll again and the flag is back to 0.
        assertEquals(0, listed.getRoll());
    }
}
