package com.garralin.onemap4.share;

import static com.garralin.onemap4.TestRequests.withToken;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.controller.RestServiceCatalogController;
import com.garralin.onemap4.share.controller.RestServiceCatalogNodeController;
import com.garralin.onemap4.share.controller.RestServiceCollectionController;
import com.garralin.onemap4.share.controller.RestServiceController;
import com.garralin.onemap4.share.controller.RestServiceGroupController;
import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.dto.RestServiceCatalogDTO;
import com.garralin.onemap4.share.dto.RestServiceCatalogNodeDTO;
import com.garralin.onemap4.share.dto.RestServiceGroupDTO;
import com.garralin.onemap4.share.dto.RestServiceInfoDTO;
import com.garralin.onemap4.share.dto.RestStatInfo;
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
import org.springframework.web.context.request.ServletRequestAttributes;

/** Services of the three kinds and the user's collections, through the controllers of the running program. */
@SpringBootTest
@SuppressWarnings("unchecked")
class RestServiceJobsTest {

    @Autowired private RestServiceController services;
    @Autowired private RestServiceCollectionController collections;
    @Autowired private RestServiceCatalogController catalogs;
    @Autowired private RestServiceCatalogNodeController nodes;
    @Autowired private RestServiceGroupController groups;
    @Autowired private UnityServiceInfoServiceImpl unityServiceInfoService;
    @Autowired private IRestServiceTokenService tokenService;
    @Autowired private RestServiceApplyMapper applyMapper;
    @Autowired private RestServiceCheckMapper checkMapper;

    private final String u = UUID.randomUUID().toString().substring(0, 8);

    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    /** a request of the user, bound to the thread as the dispatcher does (the services read it there) */
    static MockHttpServletRequest request(String token) {
        MockHttpServletRequest request = withToken(token);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    private RestServiceInfoDTO dto(int type, String group, String name, Consumer<RestServiceInfoDTO> more) {
        RestServiceInfoDTO dto = new RestServiceInfoDTO();
        dto.setType(type);
        dto.setGroupId(group);
        dto.setName(name);
        more.accept(dto);
        return dto;
    }

    private String add(int type, String group, String name, Consumer<RestServiceInfoDTO> more) {
        DataResponse<String> response = services.add(request("token-admin"), dto(type, group, name, more));
        assertEquals("OK", response.getStatus(), response.getMessage());
        return response.getResult();
    }

    private RowsResponse<RestServiceInfoDTO> search(int type, Consumer<RestServiceInfoQueryParams> more) {
        RestServiceInfoQueryParams params = new RestServiceInfoQueryParams();
        params.setType(type);
        params.setName(u);
        params.setPage(1);
        params.setRows(10);
        more.accept(params);
        RowsResponse<RestServiceInfoDTO> response = services.searchPage(request("token-admin"), params);
        assertEquals("OK", response.getStatus(), response.getMessage());
        return response;
    }

    private String node(String catalogId, String pid, int type, String name, String serviceId) {
        RestServiceCatalogNodeDTO dto = new RestServiceCatalogNodeDTO();
        dto.setCatalogId(catalogId);
        dto.setPid(pid);
        dto.setType(type);
        dto.setName(name);
        dto.setServiceId(serviceId);
        DataResponse<String> response = nodes.add(withToken("token-admin"), dto);
        assertEquals("OK", response.getStatus(), response.getMessage());
        return response.getResult();
    }

    private String catalog(int type) {
        RestServiceCatalogDTO dto = new RestServiceCatalogDTO();
        dto.setType(type);
        dto.setName("目录" + u);
        return (String) catalogs.add(withToken("token-admin"), dto).getResult();
    }

    @Test
    void addListAndSearchTheThreeKinds() {
        String g = "g-" + u;
        String a = add(4, g, "数据A" + u, d -> { d.setYear("2020"); d.setXzq("450100"); });
        String b = add(4, g, "数据B" + u, d -> { d.setYear("2021"); d.setXzq("450200"); });

        DataResponse<String> dup = services.add(withToken("token-admin"), dto(4, g, "数据A" + u, d -> { }));
        assertEquals("FAILURE", dup.getStatus());
        assertEquals("名称【数据A" + u + "】已存在", dup.getMessage());

        List<RestServiceInfoDTO> listed = (List<RestServiceInfoDTO>) services.listByType(withToken("token-admin"), 4, g).getResult();
        assertEquals(Arrays.asList("数据A" + u, "数据B" + u), listed.stream().map(RestServiceInfoDTO::getName).sorted().collect(Collectors.toList()));
        assertTrue(listed.stream().allMatch(f -> g.equals(f.getGroupName())));

        RowsResponse<RestServiceInfoDTO> page = search(4, p -> { });
        assertEquals(2L, page.getTotal());
        assertEquals("数据B" + u, page.getRows().get(0).getName());
        Map<String, Object> map = page.getMap();
        assertEquals(Arrays.asList("2020", "2021"), map.get("year"));
        assertEquals(Arrays.asList("450100", "450200"), map.get("xzq"));
        assertEquals(Arrays.asList(g), map.get("serviceType"));
        assertEquals(1L, search(4, p -> p.setYearList(Arrays.asList("2021"))).getTotal());
        assertEquals(2, ((List<?>) services.searchByIds(withToken("token-admin"), 4, new String[] {a, b}).getResult()).size());

        // analysis services are searched too, component services carry the name of their group
        add(5, g, "分析A" + u, d -> { });
        add(5, g, "分析B" + u, d -> { });
        RowsResponse<RestServiceInfoDTO> analysis = search(5, p -> { });
        assertEquals(2L, analysis.getTotal());
        assertEquals(Arrays.asList(g), analysis.getMap().get("serviceType"));

        RestServiceGroupDTO group = new RestServiceGroupDTO();
        group.setType(6);
        group.setName("组件组" + u);
        String groupId = (String) groups.add(withToken("token-admin"), group).getResult();
        add(6, groupId, "组件A" + u, d -> { });
        add(6, groupId, "组件B" + u, d -> { });
        RowsResponse<RestServiceInfoDTO> component = search(6, p -> p.setGroupId(groupId));
        assertEquals(2L, component.getTotal());
        assertEquals("组件组" + u, component.getRows().get(0).getGroupName());
        assertTrue(unityServiceInfoService.getAllGroups(6).stream().anyMatch(f -> groupId.equals(f.getId())));
        assertTrue(unityServiceInfoService.getAllGroups(4).stream().anyMatch(f -> g.equals(f.getName())));
    }

    @Test
    void updateFollowsIntoCatalogueAndTokensAndDeleteIsRefusedWhileHung() {
        String a = add(4, "g-" + u, "更新A" + u, d -> d.setUrl("http://h:1/a/MapServer"));
        String b = add(4, "g-" + u, "更新B" + u, d -> { });
        RestServiceToken token = new RestServiceToken();
        token.setToken("tk-" + u);
        token.setServiceId(a);
        tokenService.save(token);
        String catalogId = catalog(4);
        String nodeId = node(catalogId, "-1", 1, "更新A" + u, a);

        BaseResponse dup = services.update(withToken("token-admin"), dto(4, "g-" + u, "更新B" + u, d -> d.setId(a)));
        assertEquals("名称【更新B" + u + "】已存在", dup.getMessage());
        BaseResponse updated = services.update(withToken("token-admin"),
                dto(4, "g-" + u, "改名A" + u, d -> { d.setId(a); d.setUrl("http://h:1/b/MapServer"); }));
        assertEquals("OK", updated.getStatus(), updated.getMessage());
        assertEquals("改名A" + u, unityServiceInfoService.getOneById(4, a).getName());
        assertEquals("http://h:1/b/MapServer", tokenService.getById(token.getId()).getUrl());
        List<Map<String, Object>> tree = (List<Map<String, Object>>) nodes.getNodes(request("token-admin"), catalogId, null).getResult();
        assertEquals("改名A" + u, tree.get(0).get("name"));

        BaseResponse refused = services.delete(withToken("token-admin"), 4, a);
        assertEquals("FAILURE", refused.getStatus());
        assertEquals("服务【改名A" + u + "】已在服务目录中挂接！请删除目录接入的服务！", refused.getMessage());
        assertNotNull(unityServiceInfoService.getOneById(4, a));

        nodes.delete(withToken("token-admin"), nodeId);
        BaseResponse deleted = services.delete(withToken("token-admin"), 4, a);
        assertEquals("OK", deleted.getStatus(), deleted.getMessage());
        assertNull(unityServiceInfoService.getOneById(4, a));
        String c = add(4, "g-" + u, "更新C" + u, d -> { });
        assertEquals("OK", services.deleteByIds(withToken("token-admin"), Arrays.asList(b, c), 4).getStatus());
        assertEquals(0, unityServiceInfoService.searchByIds(4, Arrays.asList(b, c)).size());
    }

    @Test
    void statInfoCountsCatalogueGroupsAndAuthorizations() {
        String g = "g-" + u;
        String a = add(4, g, "统计A" + u, d -> { });
        String b = add(4, g, "统计B" + u, d -> { });
        String catalogId = catalog(4);
        String folder = node(catalogId, "-1", 0, "一级" + u, null);
        String sub = node(catalogId, folder, 0, "二级" + u, null);
        node(catalogId, sub, 1, "统计A" + u + ",统计B" + u, a + "," + b);
        RestServiceApply apply = new RestServiceApply();
        apply.setType((short) 4);
        applyMapper.insert(apply);
        RestServiceToken token = new RestServiceToken();
        token.setToken("tk-" + u);
        token.setApplyId(apply.getId());
        tokenService.save(token);

        RowsResponse<Map<String, Object>> response = services.getStatInfo(withToken("token-admin"),
                "[{\"type\":4,\"id\":\"" + catalogId + "\"},{\"type\":6}]");
        assertEquals("OK", response.getStatus(), response.getMessage());
        Map<String, Object> data = response.getRows().get(0);
        RestStatInfo byCatalogue = (RestStatInfo) data.get("业务分类");
        assertEquals(2L, byCatalogue.getCount());
        assertEquals("一级" + u, byCatalogue.getChildren().get(0).getName());
        assertEquals("二级" + u, byCatalogue.getChildren().get(0).getChildren().get(0).getName());
        RestStatInfo byGroup = (RestStatInfo) data.get("数据分类");
        assertEquals(2L, byGroup.getCount());
        assertEquals(g, byGroup.getChildren().get(0).getName());
        AccessStatInfo authorized = (AccessStatInfo) data.get("访问统计");
        assertTrue(authorized.getDay() >= 1 && authorized.getSum() >= authorized.getDay());
        assertEquals(6, response.getRows().get(1).get("type"));
    }

    @Test
    void viewsAndAuthorizationSync() {
        String a = add(5, "g-" + u, "浏览" + u, d -> { });
        services.addServiceView(a, 5);
        services.addServiceView(a, 5);
        assertEquals(2, unityServiceInfoService.getOneById(5, a).getCount());

        String passed = apply("u-lisi", 1);
        String waiting = apply("u-lisi", 0);
        for (String applyId : new String[] {passed, waiting}) {
            RestServiceToken token = new RestServiceToken();
            token.setToken("tk-" + u);
            token.setServiceId(a);
            token.setApplyId(applyId);
            tokenService.save(token);
        }
        services.syncAuthorInfo("tk-" + u, "u-lisi", "2030-01-02", "10.0.0.0/8", "[]");
        // an authorizer without an application under the token changes nothing
        services.syncAuthorInfo("tk-" + u, "u-zhangsan", "2031-05-06", "0.0.0.0/0", "x");

        assertEquals("2030-01-02", DateUtil.formatDate(applyMapper.selectById(passed).getServiceEndTime()));
        assertEquals("2030-01-02", DateUtil.formatDate(applyMapper.selectById(waiting).getServiceEndTime()));
        assertEquals("10.0.0.0/8", checkMapper.selectById(passed).getIpScope());
        assertEquals("[]", checkMapper.selectById(passed).getFrequency());
        assertNull(checkMapper.selectById(waiting).getIpScope(), "only a passed review takes the limits");
    }

    private String apply(String userId, int checkStatus) {
        RestServiceApply apply = new RestServiceApply();
        apply.setType((short) 5);
        apply.setUserId(userId);
        applyMapper.insert(apply);
        RestServiceCheck check = new RestServiceCheck();
        check.setId(apply.getId());
        check.setApplyId(apply.getId());
        check.setType((short) 5);
        check.setCheckStatus(checkStatus);
        checkMapper.insert(check);
        return apply.getId();
    }

    @Test
    void collectionsOfTheUser() {
        String a = add(4, "g-" + u, "收藏A" + u, d -> { });
        String b = add(4, "g-" + u, "收藏B" + u, d -> { });
        String catalogId = catalog(4);
        node(catalogId, "-1", 1, "收藏A" + u, a);
        MockHttpServletRequest zhangsan = withToken("token-zhangsan");
        int before = (Integer) collections.getCount(zhangsan, 4, null).getResult();

        assertEquals("OK", collections.add(zhangsan, 4, a).getStatus());
        assertEquals("OK", collections.add(zhangsan, 4, b).getStatus());
        assertEquals(before + 2, collections.getCount(zhangsan, 4, null).getResult());
        assertEquals(1, collections.getCount(zhangsan, 4, catalogId).getResult());
        RestServiceInfoQueryParams params = new RestServiceInfoQueryParams();
        params.setType(4);
        params.setName(u);
        params.setIsCollect(1);
        params.setPage(1);
        params.setRows(10);
        assertEquals(2L, services.searchPage(request("token-zhangsan"), params).getTotal());
        assertEquals(0L, services.searchPage(request("token-admin"), params).getTotal(), "the admin collected nothing");

        assertEquals("OK", collections.cancel(zhangsan, 4, a).getStatus());
        assertEquals(before + 1, collections.getCount(zhangsan, 4, null).getResult());
        assertEquals("OK", collections.add(zhangsan, 4, a).getStatus());
        assertEquals(before + 2, collections.getCount(zhangsan, 4, null).getResult());

        assertEquals("收藏失败！", collections.add(zhangsan, 4, "").getMessage());
        assertEquals("取消收藏失败！", collections.cancel(withToken("token-lisi"), 4, b).getMessage());
    }
}
