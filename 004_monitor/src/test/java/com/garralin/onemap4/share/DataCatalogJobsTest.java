/*
 * Drives the catalogue controller directly, with null for the request, against the Spring Boot
 * context and its database. The first test adds two catalogues under one parent, checks that a
 * duplicate name is refused on add and on rename, moves the default flag between them and deletes
 * one. The second test saves the rights of one role from a JSON array, marks one catalogue shown
 * and reads the rights back. Every name carries the suffix u, so the name filter of the list query
 * finds only this test's rows.
 */
package com.garralin.onemap4.share;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.util.IdUtil;

import com.garralin.onemap4.share.controller.DataCatalogController;
import com.garralin.onemap4.share.entity.DataCatalog;
import com.garralin.onemap4.share.entity.DataCatalogRole;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Data catalogues, their default and the catalogue rights of roles. */
@SpringBootTest
class DataCatalogJobsTest {

    @Autowired private DataCatalogController catalogs;

    /**
     * ten hex digits of a fresh id; JUnit makes a new instance for each test method, so each test
     * gets its own suffix and its own rows.
     */
    private final String u = IdUtil.fastSimpleUUID().substring(0, 10);

    @Test
    void catalogsAreAddedRenamedMadeDefaultAndDeleted() {
        String parent = "p-" + u;
        DataCatalog a = catalog(null, parent, "A-" + u);
        DataCatalog b = catalog(null, parent, "B-" + u);
        assertEquals("OK", catalogs.addDataCatalog(null, a).getStatus());
        assertEquals("OK", catalogs.addDataCatalog(null, b).getStatus());
        // a second catalogue with the name of a under the same parent is refused; only the message
        // is checked, not the status.
        assertEquals("存在同名目录分类，请确认！", catalogs.addDataCatalog(null, catalog(null, parent, "A-" + u)).getMessage());
        // the name filter matches on the shared suffix, so both rows come back, a before b.
        assertEquals(Arrays.asList("A-" + u, "B-" + u), names(list(u)));

        // the update carries the id of b, so b is renamed from B to C rather than a new row being
        // added.
        assertEquals("OK", catalogs.updateDataCatalog(null, catalog(b.getId(), parent, "C-" + u)).getStatus());
        // renaming b to the name of its sibling a is refused the same way as the add.
        assertEquals("存在同名目录分类，请确认！", catalogs.updateDataCatalog(null, catalog(b.getId(), parent, "A-" + u)).getMessage());
        assertEquals(Arrays.asList("C-" + u), names(list("C-" + u)));

        // only the id and the parent are filled in here; the name stays null.
        catalogs.setDataCatalogDefault(null, catalog(a.getId(), parent, null));
        // list(u) returns a and then the renamed b; the flags read 1, 0 here and 0, 1 after b is
        // made default, so making one default clears the other.
        assertEquals(Arrays.asList(1, 0), list(u).stream().map(DataCatalog::getIsDefault).collect(Collectors.toList()));
        catalogs.setDataCatalogDefault(null, catalog(b.getId(), parent, null));
        assertEquals(Arrays.asList(0, 1), list(u).stream().map(DataCatalog::getIsDefault).collect(Collectors.toList()));

        // deletion needs only the id; the renamed b is left.
        assertEquals("OK", catalogs.deleteDataCatalog(null, catalog(a.getId(), null, null)).getStatus());
        assertEquals(Arrays.asList("C-" + u), names(list(u)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void roleRightsAreSavedQueriedAndOneCatalogShown() {
        String role = "role-" + u;
        // two rights of one role: catalogue c1 with idType 0 and two selected ids, catalogue c2
        // with idType 1 and one.
        String param = "[{\"catalogId\":\"c1-" + u + "\",\"roleId\":\"" + role + "\",\"selectId\":\"n1,n2\",\"idType\":0},"
                + "{\"catalogId\":\"c2-" + u + "\",\"roleId\":\"" + role + "\",\"selectId\":\"n3\",\"idType\":1}]";
        assertEquals("OK", catalogs.saveDataCatalogRole(param).getStatus());
        // a body that is not JSON comes back as FAILURE instead of throwing.
        assertEquals("FAILURE", catalogs.saveDataCatalogRole("not json").getStatus());

        // showing c2 sets show to 1 on that right and 0 on the role's other right, as the loop
        // checks; the selected ids stay as they were saved.
        assertEquals("OK", catalogs.showCatalog(role, "c2-" + u).getStatus());
        List<DataCatalogRole> rights = catalogs.queryDataCatalogRole(role).getRows();
        assertEquals(2, rights.size());
        for (DataCatalogRole right : rights) {
            assertEquals(right.getCatalogId().startsWith("c2") ? 1 : 0, right.getShow());
            assertEquals(right.getCatalogId().startsWith("c2") ? "n3" : "n1,n2", right.getSelectId());
        }
    }

    private DataCatalog catalog(String id, String pid, String name) {
        DataCatalog catalog = new DataCatalog();
        catalog.setId(id);
        catalog.setPid(pid);
        catalog.setName(name);
        return catalog;
    }

    @SuppressWarnings("unchecked")
    private List<DataCatalog> list(String name) {
        // the name is the only filter; the parent and id stay null.
        return catalogs.queryDataCatalogList(null, catalog(null, null, name)).getRows();
    }

    private static List<String> names(List<DataCatalog> rows) {
        return rows.stream().map(DataCatalog::getName).collect(Collectors.toList());
    }
}
