/*
 * Drives the catalogue and catalogue-node controllers of the running Spring Boot program and then
 * reads the stored rows back through the services to check what each call left behind. Every name
 * carries a random eight-character suffix, so rows left by earlier runs in the same database never
 * trip the duplicate-name checks. Calls made with a request from bound(...) use request attributes
 * that RequestContextHolder keeps per thread. Clearing those attributes after each test stops one
 * test's caller from leaking into the next.
 */
package com.garralin.onemap4.share;

import static com.garralin.onemap4.TestRequests.withToken;
import static com.garralin.onemap4.share.ShareRequests.admin;
import static com.garralin.onemap4.share.ShareRequests.bound;
import static com.garralin.onemap4.share.ShareRequests.catalogDto;
import static com.garralin.onemap4.share.ShareRequests.nodeDto;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.lang.tree.Tree;

import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.share.controller.RestServiceCatalogController;
import com.garralin.onemap4.share.controller.RestServiceCatalogNodeController;
import com.garralin.onemap4.share.dto.RestServiceCatalogNodeDTO;
import com.garralin.onemap4.share.entity.RestServiceCatalog;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;
import com.garralin.onemap4.share.entity.RestServiceCatalogRole;
import com.garralin.onemap4.share.service.IRestServiceCatalogNodeService;
import com.garralin.onemap4.share.service.IRestServiceCatalogService;
import com.garralin.onemap4.share.service.RestServiceCatalogRoleService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.context.request.RequestContextHolder;

/** Service catalogues, their role grants and their node trees, through the controllers of the running program. */
@SpringBootTest
@SuppressWarnings("unchecked")
class RestServiceCatalogJobsTest {

    /**
     * The controllers are called the way a client would call them. The services and the role
     * service are used only to read stored state back, or, in one place, to run the node query the
     * monitor itself uses.
     */
    @Autowired private RestServiceCatalogController catalogs;
    @Autowired private RestServiceCatalogNodeController nodes;
    @Autowired private IRestServiceCatalogService catalogService;
    @Autowired private IRestServiceCatalogNodeService nodeService;
    @Autowired private RestServiceCatalogRoleService roleService;

    /**
     * JUnit 5 builds a new instance for each test method by default, so each test gets its own
     * suffix.
     */
    private final String u = UUID.randomUUID().toString().substring(0, 8);

    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * Every catalogue here is kind 5, the same kind that listByType is queried with below.
     */
    private String catalog(String name) {
        return ShareRequests.catalog(catalogs, 5, name);
    }

    /**
     * The result depends on the role grants of the caller behind the token: admin sees everything,
     * while token-zhangsan sees only the catalogues granted to role-user.
     */
    private List<String> listedIds(String token) {
        List<RestServiceCatalog> listed = (List<RestServiceCatalog>) catalogs.listByType(withToken(token), 5).getResult();
        return listed.stream().map(RestServiceCatalog::getId).collect(Collectors.toList());
    }

    private String node(String catalogId, String pid, int type, String name, String serviceId) {
        return ShareRequests.node(nodes, catalogId, pid, type, name, serviceId);
    }

    @Test
    void cataloguesAreListedByRoleGrants() {
        // A second add under the same name returns the duplicate-name message instead of creating
        // a row.
        String a = catalog("目录A" + u);
        String b = catalog("目录B" + u);
        assertEquals("名称【目录A" + u + "】已存在", catalogs.add(admin(), catalogDto(null, 5, "目录A" + u)).getMessage());
        assertTrue(listedIds("token-admin").containsAll(Arrays.asList(a, b)));
        assertFalse(listedIds("token-zhangsan").contains(a), "no grant yet");

        // The grants are posted as a JSON array. isRole 1 grants catalogue a to role-user, and
        // isRole 0 stores a row for b without granting it. This is why token-zhangsan then lists a
        // but not b.
        BaseResponse saved = catalogs.saveCatalogRole("[{\"catalogId\":\"" + a + "\",\"roleId\":\"role-user\",\"type\":5,\"isRole\":1},"
                + "{\"catalogId\":\"" + b + "\",\"roleId\":\"role-user\",\"type\":5,\"isRole\":0}]");
        // The server's message is passed as the assertion text, so a failure shows the reason the
        // server gave.
        assertEquals("OK", saved.getStatus(), saved.getMessage());
        List<String> zhangsan = listedIds("token-zhangsan");
        assertTrue(zhangsan.contains(a));
        assertFalse(zhangsan.contains(b));
        // queryCatalogRole returns the grant rows of one role and kind, and a's row must still
        // carry isRole 1.
        List<RestServiceCatalogRole> grants = (List<RestServiceCatalogRole>) catalogs.queryCatalogRole("role-user", 5).getResult();
        assertTrue(grants.stream().anyMatch(f -> a.equals(f.getCatalogId()) && f.getIsRole() == 1));

        // showCatalog is given b for role-user and kind 5. Afterwards b's show flag is 1 and a's
        // is 0.
        RestServiceCatalogRole show = new RestServiceCatalogRole();
        show.setRoleId("role-user");
        show.setType(5);
        show.setCatalogId(b);
        assertEquals("OK", catalogs.showCatalog(show).getStatus());
        // The code reads every grant row and keeps only this test's two catalogues. toMap throws
        // on a duplicate key, so this step also fails if either catalogue has more than one grant
        // row.
        Map<String, Integer> shown = roleService.list().stream().filter(f -> Arrays.asList(a, b).contains(f.getCatalogId()))
                .collect(Collectors.toMap(RestServiceCatalogRole::getCatalogId, RestServiceCatalogRole::getShow));
        assertEquals(Map.of(a, 0, b, 1), shown);
    }

    @Test
    void updateDefaultAndDelete() {
        String a = catalog("改A" + u);
        String b = catalog("改B" + u);
        // Renaming a to b's existing name is refused. The next update renames a to a fresh name,
        // and the rename is confirmed by reading a back.
        assertEquals("名称【改B" + u + "】已存在", catalogs.update(admin(), catalogDto(a, 5, "改B" + u)).getMessage());
        assertEquals("OK", catalogs.update(admin(), catalogDto(a, 5, "新A" + u)).getStatus());
        assertEquals("新A" + u, catalogService.getById(a).getName());

        // a is made the default first and then b. The default query then returns only b, so
        // setting a new default of kind 5 leaves the earlier one no longer default.
        RestServiceCatalog target = new RestServiceCatalog();
        target.setId(a);
        catalogs.setCatalogIsDefault(admin(), target);
        target.setId(b);
        assertEquals("设置成功", catalogs.setCatalogIsDefault(admin(), target).getMessage());
        List<RestServiceCatalog> defaults = (List<RestServiceCatalog>) catalogs.queryDefaultCatalogId(admin(), 5).getResult();
        assertEquals(Collections.singletonList(b), defaults.stream().map(RestServiceCatalog::getId).collect(Collectors.toList()));
        // An id with no catalogue behind it gives FAILURE rather than OK.
        target.setId("no-such-" + u);
        assertEquals("FAILURE", catalogs.setCatalogIsDefault(admin(), target).getStatus());

        // A folder is hung under b before b is deleted, to show that deleting a catalogue also
        // removes its nodes.
        String folder = node(b, "-1", 0, "节点" + u, null);
        assertEquals("OK", catalogs.delete(admin(), b).getStatus());
        assertNull(catalogService.getById(b));
        assertNull(nodeService.getById(folder), "the nodes go with their catalogue");
    }

    @Test
    void nodeTreeWithCountsOrderAndDelete() throws Exception {
        String catalogId = catalog("树" + u);
        // The tree built here is two top-level folders f1 and f2, a sub folder under f1, two
        // service entries under the sub folder and one service entry under f2.
        String f1 = node(catalogId, "-1", 0, "n1" + u, null);
        String f2 = node(catalogId, "-1", 0, "n2" + u, null);
        // Node names must be unique, so adding n1 again at the top level is refused.
        assertEquals("名称【n1" + u + "】已存在", nodes.add(admin(), nodeDto(catalogId, "-1", 0, "n1" + u, null)).getMessage());
        String sub = node(catalogId, f1, 0, "子" + u, null);
        // A single type-1 call with two comma-separated names and two comma-separated service ids
        // creates two children, as the size check of 2 below confirms.
        node(catalogId, sub, 1, "服务一,服务二", "s1-" + u + ",s2-" + u);
        node(catalogId, f2, 1, "服务三", "s3-" + u);

        // With a null type the whole tree comes back. The top level is n1 then n2, and n1's first
        // child (the sub folder) holds the two service nodes.
        List<Tree<String>> all = (List<Tree<String>>) nodes.getNodes(bound("token-admin"), catalogId, null).getResult();
        assertEquals(Arrays.asList("n1" + u, "n2" + u), all.stream().map(t -> t.get("name")).collect(Collectors.toList()));
        assertEquals(2, all.get(0).getChildren().get(0).getChildren().size());
        // With type 0 only folders come back, each with a dataCount. n1 shows 2 because the two
        // services under its sub folder count toward it, and n2 shows its single service.
        List<Tree<String>> folders = (List<Tree<String>>) nodes.getNodes(bound("token-admin"), catalogId, 0).getResult();
        assertEquals(2, folders.get(0).get("dataCount"), "counts add up from the sub folder");
        assertEquals(1, folders.get(1).get("dataCount"));
        // as the monitor reads the default catalogue
        assertEquals(2, nodeService.getAllNodes(Collections.singletonList(catalogId), 0, "1").get(0).get("dataCount"));
        // getAllNodes over two catalogues returns the top-level folders of both: n1 and n2 from
        // the first catalogue plus n3 from the second makes 3.
        String other = catalog("树2" + u);
        node(other, "-1", 0, "n3" + u, null);
        assertEquals(3, nodeService.getAllNodes(Arrays.asList(catalogId, other), 0, "1").size(), "the nodes of every catalogue");

        // f2 is renamed with a DTO carrying its id. Taking n1's name is refused, and n0 is
        // accepted. The first-level list then shows n0 ahead of n1.
        RestServiceCatalogNodeDTO rename = nodeDto(catalogId, "-1", 0, "n1" + u, null);
        rename.setId(f2);
        assertEquals("名称【n1" + u + "】已存在", nodes.update(admin(), rename).getMessage());
        rename.setName("n0" + u);
        assertEquals("OK", nodes.update(admin(), rename).getStatus());
        List<RestServiceCatalogNode> firstLevel = (List<RestServiceCatalogNode>) nodes
                .getRestServiceCatalogNodeListByCatalogIdAndType(admin(), catalogId, "-1").getRows();
        assertEquals(Arrays.asList("n0" + u, "n1" + u), firstLevel.stream().map(RestServiceCatalogNode::getName).collect(Collectors.toList()));

        // A direction of 0 moves f2 to the top, and 2 moves it one place down. The catalogue has
        // only two top-level nodes, so one step down already makes f2 last, and a second step
        // leaves it there.
        assertEquals("数据排序操作成功", nodes.sortServiceNodeCatalog(f2, 0).getMessage());
        assertTrue(nodeService.getById(f2).getSort() < nodeService.getById(f1).getSort(), "to the top");
        nodes.sortServiceNodeCatalog(f2, 2);
        assertTrue(nodeService.getById(f2).getSort() > nodeService.getById(f1).getSort(), "one down");
        nodes.sortServiceNodeCatalog(f2, 2);
        assertTrue(nodeService.getById(f2).getSort() > nodeService.getById(f1).getSort(), "the last stays last");

        // Deleting f1 also removes the sub folder and its services, which leaves f2 as the only
        // top-level node.
        assertEquals("OK", nodes.delete(admin(), f1).getStatus());
        assertNull(nodeService.getById(sub), "the sub tree goes too");
        assertEquals(1, ((List<?>) nodes.getNodes(bound("token-admin"), catalogId, null).getResult()).size());
    }
}
