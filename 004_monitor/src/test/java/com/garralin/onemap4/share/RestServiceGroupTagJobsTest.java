/*
 * Exercises the group and hot-tag controllers of the running Spring Boot program, with groups
 * created as kind 6 and tags as kind 5. Each name ends in a random per-test suffix. That suffix is
 * also passed as the name filter to the list and search calls, so only this test's rows are
 * counted. The tag service is used to add weight and to read stored rows back.
 */
package com.garralin.onemap4.share;

import static com.garralin.onemap4.share.ShareRequests.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.share.compoment.RestServiceHotTagQueryParams;
import com.garralin.onemap4.share.controller.RestServiceGroupController;
import com.garralin.onemap4.share.controller.RestServiceHotTagController;
import com.garralin.onemap4.share.dto.RestServiceGroupDTO;
import com.garralin.onemap4.share.dto.RestServiceHotTagDTO;
import com.garralin.onemap4.share.service.IRestServiceHotTagService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Service groups and hot tags, through the controllers of the running program. */
@SpringBootTest
@SuppressWarnings("unchecked")
class RestServiceGroupTagJobsTest {

    /**
     * The controllers are called directly with an admin request. tagService reaches past the
     * controller to change a tag's weight and to read the stored tag.
     */
    @Autowired private RestServiceGroupController groups;
    @Autowired private RestServiceHotTagController tags;
    @Autowired private IRestServiceHotTagService tagService;

    private final String u = UUID.randomUUID().toString().substring(0, 8);

    /**
     * A null id means a new group. Delete passes a null name because it only needs the id.
     */
    private RestServiceGroupDTO group(String id, String name) {
        RestServiceGroupDTO dto = new RestServiceGroupDTO();
        dto.setId(id);
        dto.setType(6);
        dto.setName(name);
        return dto;
    }

    /**
     * Builds a tag DTO the same way as the group one, with kind 5 instead of 6.
     */
    private RestServiceHotTagDTO tag(String id, String name) {
        RestServiceHotTagDTO dto = new RestServiceHotTagDTO();
        dto.setId(id);
        dto.setType(5);
        dto.setName(name);
        return dto;
    }

    /**
     * Works for lists of either group or tag DTOs. Any element that is not a group DTO is cast to
     * a tag DTO.
     */
    private List<String> names(List<?> dtos) {
        return dtos.stream().map(f -> f instanceof RestServiceGroupDTO ? ((RestServiceGroupDTO) f).getName()
                : ((RestServiceHotTagDTO) f).getName()).collect(Collectors.toList());
    }

    @Test
    void groupsOfAType() {
        // add returns the new group's id as its result.
        String a = (String) groups.add(admin(), group(null, "组A" + u)).getResult();
        String b = (String) groups.add(admin(), group(null, "组B" + u)).getResult();
        assertEquals("组名【组A" + u + "】已存在", groups.add(admin(), group(null, "组A" + u)).getMessage());
        // The listing DTO carries only the suffix as its name, so listByType returns just this
        // test's two groups, A then B.
        assertEquals(Arrays.asList("组A" + u, "组B" + u),
                names((List<?>) groups.listByType(admin(), group(null, u)).getResult()));
        // checkExsit reports true for a name already taken and false for one that is free.
        assertEquals(true, groups.checkExsit(admin(), group(null, "组B" + u)).getResult());
        assertEquals(false, groups.checkExsit(admin(), group(null, "组C" + u)).getResult());

        // Renaming group a to B's name is refused, and renaming it to C succeeds.
        assertEquals("组名【组B" + u + "】已存在", groups.updateGroup(admin(), group(a, "组B" + u)).getMessage());
        assertEquals("OK", groups.updateGroup(admin(), group(a, "组C" + u)).getStatus());

        // Deleting b a second time finds nothing and returns the delete-failed message. After
        // that, only the renamed group a is listed, under the name C.
        assertEquals("OK", groups.delete(admin(), group(b, null)).getStatus());
        assertEquals("删除失败", groups.delete(admin(), group(b, null)).getMessage());
        assertEquals(Collections.singletonList("组C" + u),
                names((List<?>) groups.listByType(admin(), group(null, u)).getResult()));
    }

    @Test
    void hotTagsByWeight() throws Exception {
        DataResponse<String> first = tags.add(admin(), tag(null, "标签A" + u));
        String a = first.getResult();
        String b = (String) tags.add(admin(), tag(null, "标签B" + u)).getResult();
        assertEquals("名称【标签A" + u + "】已存在", tags.add(admin(), tag(null, "标签A" + u)).getMessage());
        // The new tag records the user name of the admin caller.
        assertEquals("admin", tagService.getById(a).getUserName());

        // One weight increment for b puts it ahead of a. The list is filtered by suffix because
        // other kind-5 tags may already exist.
        tagService.addWeight(Arrays.asList(b));
        List<RestServiceHotTagDTO> listed = (List<RestServiceHotTagDTO>) tags.listByType(admin(), 5).getResult();
        List<String> ours = names(listed).stream().filter(f -> f.endsWith(u)).collect(Collectors.toList());
        assertEquals(Arrays.asList("标签B" + u, "标签A" + u), ours, "the heavier first");

        RestServiceHotTagQueryParams params = new RestServiceHotTagQueryParams();
        params.setType(5);
        params.setName(u);
        params.setPage(1);
        params.setRows(10);
        // Searching with the suffix as the name finds exactly the two new tags. The first row
        // carries weight 1, which is b's single increment.
        RowsResponse<RestServiceHotTagDTO> page = tags.searchPage(admin(), params);
        assertEquals(2L, page.getTotal());
        assertEquals(1, page.getRows().get(0).getWeight());
        // exceptIds removes b from the results, leaving only tag A.
        params.setExceptIds(Collections.singletonList(b));
        assertEquals(Collections.singletonList("标签A" + u), names(tags.searchPage(admin(), params).getRows()));

        // Update follows the same rule as add: tag B's name is refused for a, and C is accepted
        // and stored.
        assertEquals("名称【标签B" + u + "】已存在", tags.update(admin(), tag(a, "标签B" + u)).getMessage());
        assertEquals("OK", tags.update(admin(), tag(a, "标签C" + u)).getStatus());
        assertEquals("标签C" + u, tagService.getById(a).getName());
        // After b is deleted and exceptIds is cleared, one tag remains for the suffix.
        assertEquals("OK", tags.delete(admin(), b).getStatus());
        params.setExceptIds(null);
        assertEquals(1L, tags.searchPage(admin(), params).getTotal());
    }
}
