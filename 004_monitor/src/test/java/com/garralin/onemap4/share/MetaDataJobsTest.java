/*
 * Drives the metadata and template controllers against the Spring Boot context. The first test
 * builds a category with two items, checks that a missing type and a duplicate name are refused,
 * finds and renames items through the tree query and deletes the category with its items. The
 * second test binds items to two templates, moves items of one of them through all four sort
 * types, renames and deletes templates and unbinds items; preset items under the parent yzml-yzml
 * show up in each template without being chosen. Every name carries the suffix u so checks ignore
 * rows of other tests.
 */
package com.garralin.onemap4.share;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.util.IdUtil;

import com.garralin.onemap4.share.controller.MetaDataShareController;
import com.garralin.onemap4.share.controller.MetaDataTemplateController;
import com.garralin.onemap4.share.entity.MetaDataShare;
import com.garralin.onemap4.share.entity.MetaDataTemplate;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Metadata (categories and their items) and metadata templates. */
@SpringBootTest
class MetaDataJobsTest {

    @Autowired private MetaDataShareController metaData;
    @Autowired private MetaDataTemplateController templates;

    private final String u = IdUtil.fastSimpleUUID().substring(0, 10);

    @Test
    @SuppressWarnings("unchecked")
    void metaDataIsAddedFoundRenamedAndDeletedWithItsCategory() {
        // a category is a level 1 item under -1 and needs no type.
        MetaDataShare category = item("-1", "分类-" + u, 1, null);
        assertEquals("OK", metaData.addMetaData(null, category).getStatus());
        MetaDataShare a = item(category.getId(), "项A-" + u, 2, "input");
        MetaDataShare b = item(category.getId(), "项B-" + u, 2, "date");
        metaData.addMetaData(null, a);
        metaData.addMetaData(null, b);
        // a level 2 item without a type is refused.
        assertEquals("元数据类型不存在，请确认！", metaData.addMetaData(null, item(category.getId(), "项C-" + u, 2, null)).getMessage());
        // the name of a is taken even under another parent, so the add is refused.
        assertEquals("新建失败：存在同名元数据，请确认！", metaData.addMetaData(null, item("-1", "项A-" + u, 2, "input")).getMessage());

        // the query by name returns the category as the tree root with only the matching item
        // under it.
        List<Tree<String>> found = (List<Tree<String>>) metaData.queryAllMetaData(null, item(null, "项A-" + u, null, null)).getResult();
        assertEquals("分类-" + u, found.get(0).getName());
        assertEquals(Arrays.asList("项A-" + u), names(found.get(0).getChildren()));

        b.setName("项D-" + u);
        assertEquals("OK", metaData.updateMetaData(null, b).getStatus());
        found = (List<Tree<String>>) metaData.queryAllMetaData(null, item(null, "项D-" + u, null, null)).getResult();
        assertEquals(Arrays.asList("项D-" + u), names(found.get(0).getChildren()));

        // deleting the category removes its items too: nothing with the suffix is left.
        assertEquals("OK", metaData.deleteMetaData(null, category).getStatus());
        assertEquals(0, ((List<?>) metaData.queryAllMetaData(null, item(null, u, null, null)).getResult()).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void templateTakesPresetAndChosenItemsSortsAndDeletesThem() {
        // an item under yzml-yzml; the templates list it after the chosen items without it being
        // bound.
        MetaDataShare preset = item("yzml-yzml", "P-" + u, 2, "input");
        MetaDataShare a = item("cat-" + u, "A-" + u, 2, "input");
        MetaDataShare b = item("cat-" + u, "B-" + u, 2, "input");
        Arrays.asList(preset, a, b).forEach(m -> metaData.addMetaData(null, m));
        MetaDataTemplate template = MetaDataTemplate.builder().pid("-1").name("模板-" + u).build();
        MetaDataTemplate other = MetaDataTemplate.builder().pid("-1").name("模板O-" + u).build();
        try {
            assertEquals("OK", templates.addMetaDataTemplate(null, template).getStatus());
            templates.addMetaDataTemplate(null, other);
            assertEquals("新建失败：存在同名数据，请确认！",
                    templates.addMetaDataTemplate(null, MetaDataTemplate.builder().pid("-1").name("模板-" + u).build()).getMessage());
            // a bind with no item ids is refused.
            assertEquals("元数据模板不存在或未选择需要绑定的元数据项！",
                    templates.addMetaDataByPid(null, MetaDataTemplate.builder().pid(template.getId()).build()).getMessage());
            for (MetaDataTemplate t : Arrays.asList(template, other)) {
                templates.addMetaDataByPid(null, MetaDataTemplate.builder().pid(t.getId()).metaDataId(a.getId() + "," + b.getId()).build());
                // after binding a and b each template lists B, A and then the preset P.
                assertEquals(Arrays.asList("B", "A", "P"), itemsOf(t));
            }

            // sortType: 0 top, 1 up, 2 down, 3 bottom; both templates hold the items, only the first (by id) is moved
            MetaDataTemplate moved = template.getId().compareTo(other.getId()) < 0 ? template : other;
            MetaDataTemplate still = moved == template ? other : template;
            // each pair is the index into items and the sort type; traced from BAP: P top gives
            // PBA, A up gives PAB, P bottom gives ABP, A down gives BAP, B up stays BAP as B is at
            // the top, P down stays BAP as P is at the bottom.
            int[][] moves = {{0, 0}, {1, 1}, {0, 3}, {1, 2}, {2, 1}, {0, 2}};
            String[] orders = {"PBA", "PAB", "ABP", "BAP", "BAP", "BAP"};
            MetaDataShare[] items = {preset, a, b};
            for (int i = 0; i < moves.length; i++) {
                assertEquals("OK", templates.sortMetaData(null, items[moves[i][0]].getId(), moves[i][1]).getStatus());
                assertEquals(Arrays.asList(orders[i].split("")), itemsOf(moved));
                assertEquals(Arrays.asList("B", "A", "P"), itemsOf(still));
            }
            // a template is deleted by its id with the parent -1.
            templates.deleteMetaDataTemplate(null, MetaDataTemplate.builder().id(other.getId()).pid("-1").build());

            template.setName("模板2-" + u);
            assertEquals("OK", templates.updateMetaDataTemplate(null, template).getStatus());
            List<MetaDataTemplate> found = (List<MetaDataTemplate>) templates.queryMetaDataTemplateList(null,
                    MetaDataTemplate.builder().pid("-1").name(u).build()).getResult();
            assertEquals(Arrays.asList("模板2-" + u), found.stream().map(MetaDataTemplate::getName).collect(Collectors.toList()));

            // with the template as parent and an item id, the delete unbinds that item only.
            templates.deleteMetaDataTemplate(null, MetaDataTemplate.builder().pid(template.getId()).metaDataId(a.getId()).build());
            assertEquals(Arrays.asList("B", "P"), itemsOf(template));
            // an item is added or changed with the id of its metadata
            MetaDataTemplate item = MetaDataTemplate.builder().pid(template.getId()).name("项-" + u).build();
            // an item of a template without a metadata id is refused on add and on update.
            assertEquals("元数据不存在，请确认！", templates.addMetaDataTemplate(null, item).getMessage());
            assertEquals("元数据不存在，请确认！", templates.updateMetaDataTemplate(null, item).getMessage());
            item.setMetaDataId(a.getId());
            assertEquals("OK", templates.addMetaDataTemplate(null, item).getStatus());
            assertEquals("OK", templates.updateMetaDataTemplate(null, item).getStatus());
            // the item is listed under the name of its metadata, so it shows as A, now before B
            // and P.
            assertEquals(Arrays.asList("A", "B", "P"), itemsOf(template));
            templates.deleteMetaDataTemplate(null, MetaDataTemplate.builder().id(template.getId()).pid("-1").build());
            assertEquals(0, ((List<?>) templates.queryMetaDataTemplateList(null, MetaDataTemplate.builder().pid("-1").name(u).build()).getResult()).size());
            // deleting the template also drops what it listed.
            assertEquals(0, itemsOf(template).size());
        } finally { // no preset item is left to the templates of other tests
            Arrays.asList(preset, a, b).forEach(m -> metaData.deleteMetaData(null, m));
        }
    }

    private MetaDataShare item(String pid, String name, Integer level, String type) {
        MetaDataShare item = new MetaDataShare();
        item.setPid(pid);
        item.setName(name);
        item.setLevel(level);
        item.setType(type);
        return item;
    }

    /** the names (before "-") of this test's items of the template, in their order */
    @SuppressWarnings("unchecked")
    private List<String> itemsOf(MetaDataTemplate template) {
        // the rows of the template come from the metadata controller with the template id as
        // parent.
        List<MetaDataShare> items = (List<MetaDataShare>) metaData.getMetaDataListByPid(null, item(template.getId(), null, null, null)).getResult();
        // the part of the name before the first "-" is the short name, for example P for P-u.
        return items.stream().filter(m -> m.getName().endsWith(u)).map(m -> m.getName().split("-")[0]).collect(Collectors.toList());
    }

    private static List<String> names(List<Tree<String>> nodes) {
        return nodes.stream().map(node -> node.getName().toString()).collect(Collectors.toList());
    }
}
