/*
 * Covers services of kinds 4, 5 and 6 through the controllers of the running program. It follows
 * how a service is tied to catalogues, tokens, applications, the stat summary and each user's
 * collections. Services are added as admin, and some linked rows (tokens, applications, reviews, a
 * kind-7 service) are written directly through services and mappers. The random suffix is in every
 * service name and in the group id g, and searches filter by that suffix. Because searches bind a
 * request on the thread, the request attributes are reset after each test.
 */
package com.garralin.onemap4.share;

import static com.garralin.onemap4.TestRequests.ok;
import static com.garralin.onemap4.TestRequests.withToken;
import static com.garralin.onemap4.share.ShareRequests.admin;
import static com.garralin.onemap4.share.ShareRequests.bound;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.tree.Tree;

import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.controller.RestServiceCatalogController;
import com.garralin.onemap4.share.controller.RestServiceCatalogNodeController;
import com.garralin.onemap4.share.controller.RestServiceCollectionController;
import com.garralin.onemap4.share.controller.RestServiceController;
import com.garralin.onemap4.share.controller.RestServiceGroupController;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.dto.RestServiceGroupDTO;
import com.garralin.onemap4.share.dto.RestServiceInfoDTO;
import com.garralin.onemap4.share.dto.RestStatInfo;
import com.garralin.onemap4.share.entity.RestService;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.mapper.RestServiceCheckMapper;
import com.garralin.onemap4.share.service.IRestServiceTokenService;
import com.garralin.onemap4.share.service.impl.UnityServiceInfoServiceImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;

/** Services of the three kinds and the user's collections, through the controllers of the running program. */
@SpringBootTest
@SuppressWarnings("unchecked")
class RestServiceJobsTest {

    @Autowired private RestServiceController services;
    @Autowired private RestServiceCollectionController collections;
    @Autowired private RestServiceCatalogController catalogs;
    @Autowired private RestServiceCatalogNodeController nodes;
    @Autowired private RestServiceGroupController groups;
    @Autowired private UnityServiceInfoServiceImpl unity;
    @Autowired private IRestServiceTokenService tokens;
    @Autowired private RestServiceApplyMapper applies;
    @Autowired private RestServiceCheckMapper checks;

    private final String u = UUID.randomUUID().toString().substring(0, 8);
    /**
     * The group id used for kinds 4 and 5. These services report g itself as their group name, as
     * listByType shows.
     */
    private final String g = "g-" + u;

    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * The suffix is appended here, so callers pass only the bare name. more adjusts any further
     * fields.
     */
    private RestServiceInfoDTO dto(int type, String group, String name, Consumer<RestServiceInfoDTO> more) {
        RestServiceInfoDTO dto = new RestServiceInfoDTO();
        dto.setType(type);
        dto.setGroupId(group);
        dto.setName(name + u);
        more.accept(dto);
        return dto;
    }

    private String add(int type, String group, String name, Consumer<RestServiceInfoDTO> more) {
        return (String) ok(services.add(admin(), dto(type, group, name, more)));
    }

    /**
     * Searches the first page of 10 rows, filtered by the suffix, as the caller behind the token.
     * The status is asserted OK, with the server message shown on failure.
     */
    private RowsResponse<RestServiceInfoDTO> search(String token, int type, Consumer<RestServiceInfoQueryParams> more) {
        RestServiceInfoQueryParams params = new RestServiceInfoQueryParams();
        params.setType(type);
        params.setName(u);
        params.setPage(1);
        params.setRows(10);
        more.accept(params);
        RowsResponse<RestServiceInfoDTO> response = services.searchPage(bound(token), params);
        assertEquals("OK", response.getStatus(), response.getMessage());
        return response;
    }

    private String node(String catalogId, String pid, int type, String name, String serviceId) {
        return ShareRequests.node(nodes, catalogId, pid, type, name, serviceId);
    }

    /**
     * Every token written in one test shares the string tk-suffix, which is how syncAuthorInfo
     * later finds them. save fills in the generated id that is returned.
     */
    private String token(String serviceId, String applyId) {
        RestServiceToken token = new RestServiceToken();
        token.setToken("tk-" + u);
        token.setServiceId(serviceId);
        token.setApplyId(applyId);
        tokens.save(token);
        return token.getId();
    }

    @Test
    void addListAndSearchTheThreeKinds() {
        // Year and region code differ between the two data services so the search facets below
        // have two values each.
        String a = add(4, g, "数据A", d -> { d.setYear("2020"); d.setXzq("450100"); });
        String b = add(4, g, "数据B", d -> { d.setYear("2021"); d.setXzq("450200"); });
        assertEquals("名称【数据A" + u + "】已存在", services.add(admin(), dto(4, g, "数据A", d -> { })).getMessage());

        // Both services of kind 4 in group g are listed, each with g as its group name.
        List<RestServiceInfoDTO> listed = (List<RestServiceInfoDTO>) services.listByType(admin(), 4, g).getResult();
        assertEquals(Arrays.asList(g, g), listed.stream().map(RestServiceInfoDTO::getGroupName).collect(Collectors.toList()));

        RowsResponse<RestServiceInfoDTO> page = search("token-admin", 4, p -> { });
        assertEquals(2L, page.getTotal());
        assertEquals("数据B" + u, page.getRows().get(0).getName(), "newest first");
        // The page map carries the year values, the region codes and the group ids of the matching
        // rows.
        Map<String, Object> map = page.getMap();
        assertEquals(Arrays.asList("2020", "2021"), map.get("year"));
        assertEquals(Arrays.asList("450100", "450200"), map.get("xzq"));
        assertEquals(Arrays.asList(g), map.get("serviceType"));
        // A year filter of 2021 leaves only service B.
        assertEquals(1L, search("token-admin", 4, p -> p.setYearList(Arrays.asList("2021"))).getTotal());
        assertEquals(2, ((List<?>) services.searchByIds(admin(), 4, new String[] {a, b}).getResult()).size());

        // analysis services are searched too; component services carry the name of their group
        add(5, g, "分析A", d -> { });
        // Kind 6 needs a group made through the group controller. Searching by that group id
        // returns both component services, and their rows carry the group's name.
        add(5, g, "分析B", d -> { });
        assertEquals(2L, search("token-admin", 5, p -> { }).getTotal());
        RestServiceGroupDTO group = new RestServiceGroupDTO();
        group.setType(6);
        group.setName("组件组" + u);
        String groupId = (String) ok(groups.add(admin(), group));
        add(6, groupId, "组件A", d -> { });
        add(6, groupId, "组件B", d -> { });
        RowsResponse<RestServiceInfoDTO> component = search("token-admin", 6, p -> p.setGroupId(groupId));
        assertEquals(2L, component.getTotal());
        assertEquals("组件组" + u, component.getRows().get(0).getGroupName());
        // A kind-7 service is inserted straight into the same group. The kind-6 listing still
        // returns two, so listing filters on kind as well as group.
        RestService cloud = new RestService();
        cloud.setType(7);
        cloud.setGroupId(groupId);
        unity.insertOne(cloud);
        assertEquals(2, ((List<?>) services.listByType(admin(), 6, groupId).getResult()).size(), "a service of another kind stays out");
        // getAllGroups(6) includes the created group by id, while for kind 4 the group id g
        // appears as a group name.
        assertTrue(unity.getAllGroups(6).stream().anyMatch(f -> groupId.equals(f.getId())));
        assertTrue(unity.getAllGroups(4).stream().anyMatch(f -> g.equals(f.getName())));
    }

    @Test
    void updateFollowsIntoCatalogueAndTokensAndDeleteIsRefusedWhileHung() {
        // Service a gets a url, a token and a service node in a kind-4 catalogue, so the update
        // can be seen in each of them.
        String a = add(4, g, "更新A", d -> d.setUrl("http://h:1/a/MapServer"));
        String b = add(4, g, "更新B", d -> { });
        String tokenId = token(a, null);
        String catalogId = ShareRequests.catalog(catalogs, 4, "目录" + u);
        String nodeId = node(catalogId, "-1", 1, "更新A" + u, a);

        assertEquals("名称【更新B" + u + "】已存在", services.update(admin(), dto(4, g, "更新B", d -> d.setId(a))).getMessage());
        // The update renames a and changes its url. The stored service, the token's url and the
        // catalogue node's name all follow the change.
        BaseResponse updated = services.update(admin(), dto(4, g, "改名A", d -> { d.setId(a); d.setUrl("http://h:1/b/MapServer"); }));
        assertEquals("OK", updated.getStatus(), updated.getMessage());
        assertEquals("改名A" + u, unity.getOneById(4, a).getName());
        assertEquals("http://h:1/b/MapServer", tokens.getById(tokenId).getUrl());
        List<Tree<String>> tree = (List<Tree<String>>) nodes.getNodes(bound("token-admin"), catalogId, null).getResult();
        assertEquals("改名A" + u, tree.get(0).get("name"));

        // While a is hung in the catalogue, delete is refused with a message naming its current
        // name, and the service stays.
        BaseResponse refused = services.delete(admin(), 4, a);
        assertEquals("服务【改名A" + u + "】已在服务目录中挂接！请删除目录接入的服务！", refused.getMessage());
        assertNotNull(unity.getOneById(4, a));
        // Removing the node is what lets the same delete go through.
        nodes.delete(admin(), nodeId);
        BaseResponse deleted = services.delete(admin(), 4, a);
        assertEquals("OK", deleted.getStatus(), deleted.getMessage());
        assertNull(unity.getOneById(4, a));
        // deleteByIds removes several services of one kind at once, so searching for those ids
        // afterwards finds none.
        String c = add(4, g, "更新C", d -> { });
        assertEquals("OK", services.deleteByIds(admin(), Arrays.asList(b, c), 4).getStatus());
        assertEquals(0, unity.searchByIds(4, Arrays.asList(b, c)).size());
    }

    @Test
    void statInfoCountsCatalogueGroupsAndAuthorizations() {
        String a = add(4, g, "统计A", d -> { });
        String b = add(4, g, "统计B", d -> { });
        // Catalogue layout: top folder, then sub folder, then two service entries, which gives the
        // by-catalogue stat a two-level tree with a count of 2.
        String catalogId = ShareRequests.catalog(catalogs, 4, "目录" + u);
        String folder = node(catalogId, "-1", 0, "一级" + u, null);
        String sub = node(catalogId, folder, 0, "二级" + u, null);
        node(catalogId, sub, 1, "统计A,统计B", a + "," + b);
        // The application and the token linking service a to it are written directly, which makes
        // one authorization to count.
        RestServiceApply apply = new RestServiceApply();
        apply.setType((short) 4);
        applies.insert(apply);
        token(a, apply.getId());

        // The stats request is a JSON array: kind 4 with a catalogue id, and kinds 6 and 9 without
        // one. The response holds one row per entry, in the same order.
        RowsResponse<Map<String, Object>> response = services.getStatInfo(admin(), "[{\"type\":4,\"id\":\"" + catalogId + "\"},{\"type\":6},{\"type\":9}]");
        assertEquals("OK", response.getStatus(), response.getMessage());
        Map<String, Object> data = response.getRows().get(0);
        // The count covers both services. The first child is the top folder, and its first child
        // is the sub folder.
        RestStatInfo byCatalogue = (RestStatInfo) data.get("业务分类");
        assertEquals(2L, byCatalogue.getCount());
        assertEquals("二级" + u, byCatalogue.getChildren().get(0).getChildren().get(0).getName());
        // The by-group stat counts the same two services under the group g.
        RestStatInfo byGroup = (RestStatInfo) data.get("数据分类");
        assertEquals(2L, byGroup.getCount());
        assertEquals(g, byGroup.getChildren().get(0).getName());
        // The token written above makes the day's count at least 1, and the total can never be
        // less than the day's figure.
        AccessStatInfo authorized = (AccessStatInfo) data.get("访问统计");
        assertTrue(authorized.getDay() >= 1 && authorized.getSum() >= authorized.getDay());
        // The later rows answer kinds 6 and 9. Kind 9 has no catalogue here, so its catalogue
        // count is 0.
        assertEquals(6, response.getRows().get(1).get("type"));
        assertEquals(0L, ((RestStatInfo) response.getRows().get(2).get("业务分类")).getCount(), "a kind without catalogues");
    }

    @Test
    void viewsAndAuthorizationSync() {
        String a = add(5, g, "浏览", d -> { });
        // Each view call adds one, so two calls give a count of 2.
        services.addServiceView(a, 5);
        services.addServiceView(a, 5);
        assertEquals(2, unity.getOneById(5, a).getCount());

        // Three applications each get a token for service a: a passed one and a waiting one by
        // u-lisi, and a passed one by u-admin.
        String passed = apply(1, "u-lisi");
        String waiting = apply(0, "u-lisi");
        String others = apply(1, "u-admin");
        token(a, passed);
        token(a, waiting);
        token(a, others);
        // The arguments are the token string, the authorizer, the end date, the IP range and the
        // frequency.
        services.syncAuthorInfo("tk-" + u, "u-lisi", "2030-01-02", "10.0.0.0/8", "[]");
        // an authorizer without an application under the token changes nothing
        services.syncAuthorInfo("tk-" + u, "u-zhangsan", "2031-05-06", "0.0.0.0/0", "x");

        // Both of u-lisi's applications take the end date, but only the passed review takes the IP
        // range and frequency. u-admin's application and its review are untouched.
        assertEquals("2030-01-02", DateUtil.formatDate(applies.selectById(passed).getServiceEndTime()));
        assertEquals("2030-01-02", DateUtil.formatDate(applies.selectById(waiting).getServiceEndTime()));
        assertEquals("10.0.0.0/8", checks.selectById(passed).getIpScope());
        assertEquals("[]", checks.selectById(passed).getFrequency());
        assertNull(checks.selectById(waiting).getIpScope(), "only a passed review takes the limits");
        assertNull(applies.selectById(others).getServiceEndTime(), "only the authorizer's applications change");
        assertNull(checks.selectById(others).getIpScope());

        // indate is optional: without it the limits still sync and the end time is written empty
        assertEquals("OK", services.syncAuthorInfo("tk-" + u, "u-lisi", null, "192.168.0.0/16", "200").getStatus());
        // The second sync replaces the IP range and writes a null end time on top of the earlier
        // date.
        assertEquals("192.168.0.0/16", checks.selectById(passed).getIpScope());
        assertNull(applies.selectById(passed).getServiceEndTime());
    }

    /**
     * The review row is given the application's id, so checks.selectById with an application id
     * finds its review. The MyBatis-Plus insert fills the generated id on the entity before it is
     * read.
     */
    private String apply(int checkStatus, String userId) {
        RestServiceApply apply = new RestServiceApply();
        apply.setType((short) 5);
        apply.setUserId(userId);
        applies.insert(apply);
        RestServiceCheck check = new RestServiceCheck();
        check.setId(apply.getId());
        check.setApplyId(apply.getId());
        check.setType((short) 5);
        check.setCheckStatus(checkStatus);
        checks.insert(check);
        return apply.getId();
    }

    @Test
    void collectionsOfTheUser() {
        String a = add(4, g, "收藏A", d -> { });
        String b = add(4, g, "收藏B", d -> { });
        String catalogId = ShareRequests.catalog(catalogs, 4, "目录" + u);
        // Only a is hung in the catalogue, so the count for that catalogue is 1 while the total
        // grows by 2.
        node(catalogId, "-1", 1, "收藏A" + u, a);
        MockHttpServletRequest zhangsan = withToken("token-zhangsan");
        // The starting count is taken first because token-zhangsan may keep collections from
        // earlier runs.
        int before = (Integer) collections.getCount(zhangsan, 4, null).getResult();

        assertEquals("OK", collections.add(zhangsan, 4, a).getStatus());
        assertEquals("OK", collections.add(zhangsan, 4, b).getStatus());
        assertEquals(before + 2, collections.getCount(zhangsan, 4, null).getResult());
        assertEquals(1, collections.getCount(zhangsan, 4, catalogId).getResult());
        // isCollect 1 limits a search to what the caller has collected. zhangsan finds both
        // services, and admin finds none.
        assertEquals(2L, search("token-zhangsan", 4, p -> p.setIsCollect(1)).getTotal());
        assertEquals(0L, search("token-admin", 4, p -> p.setIsCollect(1)).getTotal(), "the admin collected nothing");

        assertEquals("OK", collections.cancel(zhangsan, 4, a).getStatus());
        assertEquals(before + 1, collections.getCount(zhangsan, 4, null).getResult());
        // An empty service id fails to be collected, and lisi cannot cancel a collection she never
        // made.
        assertEquals("收藏失败！", collections.add(zhangsan, 4, "").getMessage());
        assertEquals("取消收藏失败！", collections.cancel(withToken("token-lisi"), 4, b).getMessage());
    }
}
