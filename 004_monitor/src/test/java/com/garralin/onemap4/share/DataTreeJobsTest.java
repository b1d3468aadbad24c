/*
 * Builds a three-level data tree in a fresh catalogue before each test and drives the tree,
 * catalogue, metadata and template controllers against it. makeTree makes the catalogue, then a
 * template named after the layers' data type with three metadata items, then the nodes R, S, L1
 * and L2, and finally puts an admin token into the request context. The tests cover adding,
 * listing, renaming and deleting nodes, the filtered and sorted layer page with its Excel export,
 * the overview counts, and the nodes a user may see through the rights of a role. leaveRequest
 * clears the request context after each test so no test inherits a user.
 */
package com.garralin.onemap4.share;

import static com.garralin.onemap4.TestRequests.withToken;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.util.IdUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.share.controller.DataCatalogController;
import com.garralin.onemap4.share.controller.DataTreeController;
import com.garralin.onemap4.share.controller.MetaDataShareController;
import com.garralin.onemap4.share.controller.MetaDataTemplateController;
import com.garralin.onemap4.share.entity.DataCatalog;
import com.garralin.onemap4.share.entity.DataTree;
import com.garralin.onemap4.share.entity.MetaDataShare;
import com.garralin.onemap4.share.entity.MetaDataTemplate;
import com.garralin.onemap4.share.service.MetaDataShareService;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Data tree jobs on a tree of three levels: root R, sub directory S, layers L1 and L2 under S. */
@SpringBootTest
class DataTreeJobsTest {

    @Autowired private DataTreeController trees;
    @Autowired private DataCatalogController catalogs;
    @Autowired private MetaDataShareController metaData;
    @Autowired private MetaDataTemplateController templates;
    @Autowired private MetaDataShareService metaDataService;

    private final String u = IdUtil.fastSimpleUUID().substring(0, 10);
    /**
     * the data type of both layers and the name of the template that gives them their base info.
     */
    private final String dataType = "矢量-" + u;
    /**
     * set in makeTree and read by node(), so it must be known before any node is built.
     */
    private String catalogId;

    @BeforeEach
    void makeTree() {
        catalogs.addDataCatalog(null, catalog("-1", "数据目录-" + u));
        DataCatalog query = catalog(null, "数据目录-" + u);
        // the catalogue's id is read back through the list query filtered by its name.
        catalogId = ((DataCatalog) catalogs.queryDataCatalogList(null, query).getRows().get(0)).getId();
        // the data type's template gives the layers their base info (jbxx)
        MetaDataTemplate template = MetaDataTemplate.builder().pid("-1").name(dataType).build();
        templates.addMetaDataTemplate(null, template);
        // the three item ids joined by commas, the form addMetaDataByPid takes.
        String ids = Arrays.asList("数据类型", "数据年份", "负责单位").stream().map(this::metaDataId).collect(Collectors.joining(","));
        templates.addMetaDataByPid(null, MetaDataTemplate.builder().pid(template.getId()).metaDataId(ids).build());
        // R sits at the top (pid -1), S under R, and the two layers (level 2, type 2) under S;
        // node() gives each the id and name key-u, so later calls can rebuild a node to point at
        // the same row.
        String json = JSON.toJSONString(Arrays.asList(node("R", "-1", 1, 1), node("S", "R", 1, 1), node("L1", "S", 2, 2), node("L2", "S", 2, 2)));
        BaseResponse added = trees.addDataTree(null, json);
        assertEquals("OK", added.getStatus(), added.getMessage());
        // from here the controllers see the admin token in the current request.
        asUser("token-admin");
    }

    @AfterEach
    void leaveRequest() {
        // without this the user of one test would remain in the request context of the thread for
        // the next test.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void treeIsAddedListedUpdatedAndDeletedWithItsChildren() {
        DataTree again = node("L1", "S", 2, 2);
        // with no id it is a new node, but its name L1-u is already taken, so the add is refused.
        again.setId(null);
        BaseResponse duplicate = trees.addDataTree(null, JSON.toJSONString(Arrays.asList(again)));
        assertEquals("新建失败：存在同名目录树，请确认！", duplicate.getMessage());

        // with no name filter the list is one tree: the root R, its child S, and S's children L1
        // and L2.
        List<Tree<String>> all = treeOf(null);
        assertEquals(Arrays.asList("R-" + u), names(all));
        assertEquals(Arrays.asList("L1-" + u, "L2-" + u), names(all.get(0).getChildren().get(0).getChildren()));
        // filtering by a layer's name keeps the path from the root down to that layer and drops
        // L1.
        List<Tree<String>> found = treeOf("L2-" + u);
        assertEquals(Arrays.asList("L2-" + u), names(found.get(0).getChildren().get(0).getChildren()));
        // the leaf of the tree carries the layer's data type as an extra field.
        assertEquals(dataType, found.get(0).getChildren().get(0).getChildren().get(0).get("dataType"));

        List<DataTree> layers = children(id("S"));
        // the layer's base info was filled from the template: 数据类型 holds the data type and 数据年份 is
        // an empty string.
        JSONObject jbxx = ((JSONObject) layers.get(0).getJsonInfo()).getJSONObject("jbxx");
        assertEquals(dataType, jbxx.getJSONObject("数据类型").getString("value"));
        assertEquals("", jbxx.getJSONObject("数据年份").getString("value"));

        DataTree rename = node("L1", "S", 2, 2);
        // same id as L1, so the update renames the existing layer.
        rename.setName("L1b-" + u);
        assertEquals("OK", trees.updateDataTree(null, rename).getStatus());
        // the names are sorted so the check does not rely on the order of the child rows.
        assertEquals(Arrays.asList("L1b-" + u, "L2-" + u), children(id("S")).stream().map(DataTree::getName).sorted().collect(Collectors.toList()));

        // deleting the root also removes S and both layers, so the tree is empty and S has no
        // children.
        assertEquals("OK", trees.deleteDataTree(null, node("R", "-1", 1, 1)).getStatus());
        assertEquals(0, treeOf(null).size());
        assertEquals(0, children(id("S")).size());
    }

    @Test
    void pageFiltersSortsAndExportsTheSameRows() throws Exception {
        DataTree dated = node("L1", "S", 2, 2);
        // only L1 gets the year 2020 in its base info; this drives the year filter and the export
        // column below.
        dated.setJsonInfo("{\"jbxx\":{\"数据类型\":{\"value\":\"" + dataType + "\"},\"数据年份\":{\"value\":\"2020\"}}}");
        assertEquals("OK", trees.updateDataTree(null, dated).getStatus());
        // L2 is viewed twice and L1 not at all, so the page sorted by viewNum descending lists L2
        // before L1.
        trees.addViewNumById(null, id("L2"));
        trees.addViewNumById(null, id("L2"));

        List<DataTree> rows = page(null, null);
        assertEquals(Arrays.asList("L2-" + u, "L1-" + u), rows.stream().map(DataTree::getName).collect(Collectors.toList()));
        assertEquals(2, rows.get(0).getViewNum());
        assertEquals(dataType, rows.get(1).getDataType());
        // the year filter keeps L1 alone, and an unknown data type keeps nothing.
        assertEquals(Arrays.asList("L1-" + u), page("2020", null).stream().map(DataTree::getName).collect(Collectors.toList()));
        assertEquals(0, page(null, "other-type").size());

        DataTree noPaging = query();
        noPaging.setPage(null);
        // a query without a page number is answered with a message instead of rows.
        assertEquals("分页参数为空，请联系管理员！", trees.queryDataTreePage(withToken("token-admin"), noPaging).getMessage());

        MockHttpServletResponse response = new MockHttpServletResponse();
        trees.exportDataTreePage(new MockHttpServletRequest(), query(), "token-admin", response);
        assertTrue(response.getHeader("Content-Disposition").startsWith("attachment"));
        // read with the reader's default of one head row, the sheet gives one map per data row,
        // keyed by column index.
        List<Map<Integer, String>> sheet = EasyExcel.read(new ByteArrayInputStream(response.getContentAsByteArray())).sheet().doReadSync();
        assertEquals(2, sheet.size());
        assertEquals("L2-" + u, sheet.get(0).get(0));
        // column 0 holds the name and column 2 the year, with the same order as the page: L2, then
        // L1.
        assertEquals("2020", sheet.get(1).get(2));
        // an unknown token makes the export throw instead of writing a sheet.
        assertThrows(IllegalAccessException.class,
                () -> trees.exportDataTreePage(new MockHttpServletRequest(), query(), "no-such-token", new MockHttpServletResponse()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void overviewCountsLayersViewsAndTypes() throws Exception {
        // one view of L1 today, so the overview counts one view and two layers in this catalogue.
        trees.addViewNumById(null, id("L1"));
        Map<String, Object> info = (Map<String, Object>) trees.getDataSearchInfo(catalogId).getResult();
        assertEquals(2L, ((Map<String, Object>) info.get("数据总量")).get("num"));
        assertEquals(1L, ((Map<String, Object>) info.get("今日浏览量")).get("num"));
        List<DataTree> first = (List<DataTree>) info.get("一级目录数据");
        assertEquals("R-" + u, first.get(0).getName());
        // the first-level entry R counts the two layers below it.
        assertEquals(2, first.get(0).getLayerNumber());

        List<Tree<String>> business = (List<Tree<String>>) trees.getDataSearchInfoByBusinessType(catalogId).getResult();
        assertEquals(Arrays.asList("L1-" + u, "L2-" + u), names(business.get(0).getChildren().get(0).getChildren()));

        // the layers are grouped by data type; both layers share one type, so there is a single
        // group of 2.
        List<Map<String, Object>> byType = (List<Map<String, Object>>) ((DataResponse<?>) trees.getDataSearchInfoByDataType(catalogId)).getResult();
        assertEquals(dataType, byType.get(0).get("type"));
        assertEquals(2L, byType.get(0).get("num"));
    }

    @Test
    void aUserSeesTheNodesHisRolesMaySeeAndAdminSeesAll() throws Exception {
        asUser("token-zhangsan");
        // the user of token-zhangsan holds no right on this catalogue yet, so the tree is empty.
        assertEquals(0, treeOf(null).size(), "no grant, no node");
        // role-user may see R, S and L1, and not L2.
        String rights = "[{\"catalogId\":\"" + catalogId + "\",\"roleId\":\"role-user\",\"selectId\":\""
                + id("R") + "," + id("S") + "," + id("L1") + "\",\"idType\":0}]";
        assertEquals("OK", catalogs.saveDataCatalogRole(rights).getStatus());
        asUser("token-zhangsan");
        // only L1 is left under S; the page below returns only L1 as well, though page() passes an
        // admin request, so the rows follow the user in the request context.
        assertEquals(Arrays.asList("L1-" + u), names(treeOf(null).get(0).getChildren().get(0).getChildren()));
        assertEquals(Arrays.asList("L1-" + u), page(null, null).stream().map(DataTree::getName).collect(Collectors.toList()));
        // the export link carries the token as a parameter
        MockHttpServletRequest link = new MockHttpServletRequest();
        link.addParameter("token", "token-zhangsan");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(link));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // the export also returns one row for this user.
        trees.exportDataTreePage(link, query(), "token-zhangsan", response);
        assertEquals(1, EasyExcel.read(new ByteArrayInputStream(response.getContentAsByteArray())).sheet().doReadSync().size());
        asUser("token-admin");
        // back as admin, both layers are shown under S again.
        assertEquals(2, treeOf(null).get(0).getChildren().get(0).getChildren().size());
    }

    private DataCatalog catalog(String pid, String name) {
        DataCatalog catalog = new DataCatalog();
        catalog.setPid(pid);
        catalog.setName(name);
        return catalog;
    }

    /** the id of the metadata item of that name (names are unique over all metadata), made when missing */
    private String metaDataId(String name) {
        // looked up by name alone; an existing item is reused, a missing one is added under a
        // category of this test.
        MetaDataShare item = metaDataService.getOne(Wrappers.lambdaQuery(MetaDataShare.class).eq(MetaDataShare::getName, name));
        if (item == null) {
            item = new MetaDataShare();
            item.setPid("基本信息-" + u);
            item.setName(name);
            item.setLevel(2);
            item.setType("input");
            metaData.addMetaData(null, item);
        }
        // addMetaData sets the id on the item passed in, so the id is there for a new item too.
        return item.getId();
    }

    private String id(String key) {
        return key + "-" + u;
    }

    private DataTree node(String key, String parent, int level, int type) {
        // pid -1 marks the root and is kept as is; any other parent key is turned into its id.
        DataTree node = DataTree.builder().id(id(key)).name(id(key)).pid("-1".equals(parent) ? parent : id(parent))
                .level(level).type(type).dataCatalogId(catalogId).build();
        // only layers (type 2) have a data type.
        node.setDataType(type == 2 ? dataType : null);
        return node;
    }

    private void asUser(String token) {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(withToken(token)));
    }

    @SuppressWarnings("unchecked")
    private List<Tree<String>> treeOf(String name) {
        // a null name means no name filter.
        DataTree query = DataTree.builder().dataCatalogId(catalogId).name(name).build();
        RowsResponse<Tree<String>> response = trees.queryDataTreeList(null, query);
        // passes the message on, so a failed query shows why.
        assertEquals("OK", response.getStatus(), response.getMessage());
        return response.getRows();
    }

    @SuppressWarnings("unchecked")
    private List<DataTree> children(String pid) {
        return trees.getChildrenDataByPid(null, DataTree.builder().dataCatalogId(catalogId).pid(pid).build()).getRows();
    }

    private DataTree query() {
        // the layers under S, first page of ten, most viewed first.
        return DataTree.builder().dataCatalogId(catalogId).pid(id("S")).page(1).rows(10).sortName("viewNum").orderType("desc").build();
    }

    @SuppressWarnings("unchecked")
    private List<DataTree> page(String dataYear, String type) {
        DataTree query = query();
        // null for either value leaves that filter off.
        query.setDataYear(dataYear);
        query.setDataType(type);
        RowsResponse<DataTree> response = trees.queryDataTreePage(withToken("token-admin"), query);
        assertEquals("OK", response.getStatus(), response.getMessage());
        return response.getRows();
    }

    private static List<String> names(List<Tree<String>> nodes) {
        // the names of the tree nodes, in the order returned.
        return nodes.stream().map(node -> node.getName().toString()).collect(Collectors.toList());
    }
}
