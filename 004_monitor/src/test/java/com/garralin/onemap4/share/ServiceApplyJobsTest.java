/*
 * Files applications of kinds 4, 5, 6, 8 and 9 through the apply controller, reviews them as
 * token-lisi through the check controller, and checks the stored applications, reviews, extract
 * infos, receivers and copies through mappers and the unified apply service. Helpers create the
 * services or data-tree layers an application points at, build the application DTO and file it
 * under a caller's token. Review status 1 passes an application and 2 rejects it. Only a passed
 * one gets a proxy url or can be downloaded within its end date. Kind 8 pushes are filed already
 * passed and go to their listed receivers.
 */
package com.garralin.onemap4.share;

import static com.garralin.onemap4.TestRequests.ok;
import static com.garralin.onemap4.TestRequests.withToken;
import static com.garralin.onemap4.share.ShareRequests.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.compoment.RestServiceCheckQueryParams;
import com.garralin.onemap4.share.constant.EnumApplyType;
import com.garralin.onemap4.share.controller.RestServiceApplyController;
import com.garralin.onemap4.share.controller.RestServiceCheckController;
import com.garralin.onemap4.share.controller.RestServiceController;
import com.garralin.onemap4.share.dto.RestServiceApplyInfoDTO;
import com.garralin.onemap4.share.dto.RestServiceAuthorizeDTO;
import com.garralin.onemap4.share.dto.RestServiceCheckDTO;
import com.garralin.onemap4.share.dto.RestServiceInfoDTO;
import com.garralin.onemap4.share.entity.DataTree;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestDataServiceApply;
import com.garralin.onemap4.share.entity.RestDataServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;
import com.garralin.onemap4.share.entity.RestServiceProxy;
import com.garralin.onemap4.share.entity.ShareServiceCopy;
import com.garralin.onemap4.share.entity.ShareServiceUser;
import com.garralin.onemap4.share.mapper.DataTreeMapper;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.mapper.RestServiceCheckMapper;
import com.garralin.onemap4.share.mapper.RestServiceVectorDataExtractMapper;
import com.garralin.onemap4.share.mapper.ShareServiceCopyMapper;
import com.garralin.onemap4.share.mapper.ShareServiceUserMapper;
import com.garralin.onemap4.share.service.impl.UnityServiceApplyServiceImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Applications of every kind, their review, authorisation, download, offline copies and flags, through the controllers of the running program. */
@SpringBootTest
@SuppressWarnings("unchecked")
class ServiceApplyJobsTest {

    /**
     * The mappers read rows straight from storage. receivers holds the receivers of pushes, copies
     * the offline copies, trees the data-tree layers, and extracts the stored extract info.
     */
    @Autowired private RestServiceApplyController applyController;
    @Autowired private RestServiceCheckController checkController;
    @Autowired private RestServiceController services;
    @Autowired private UnityServiceApplyServiceImpl unityApply;
    @Autowired private RestServiceApplyMapper applies;
    @Autowired private RestServiceCheckMapper checks;
    @Autowired private RestServiceVectorDataExtractMapper extracts;
    @Autowired private ShareServiceUserMapper receivers;
    @Autowired private ShareServiceCopyMapper copies;
    @Autowired private DataTreeMapper trees;

    private final String u = UUID.randomUUID().toString().substring(0, 8);

    /**
     * The service is added as admin under group g-suffix with year 2023. The url's path and query
     * reappear in the proxy url after a pass, and the table id and name are set only for data
     * services, whose table is what gets extracted.
     */
    private String service(int type, String name, String tableId) {
        RestServiceInfoDTO dto = new RestServiceInfoDTO();
        dto.setType(type);
        dto.setGroupId("g-" + u);
        dto.setName(name + u);
        dto.setUrl("http://127.0.0.1:9/svc/" + name + "?f=json");
        dto.setYear("2023");
        dto.setTableId(tableId);
        dto.setTableName(tableId == null ? null : "t_" + tableId);
        return (String) ok(services.add(admin(), dto));
    }

    /**
     * A top-level data-tree node that data-centre and push applications can name in their service
     * ids. insert fills in its id.
     */
    private String layer(String name) {
        DataTree node = DataTree.builder().name(name + u).pid("-1").level(1).type(2).build();
        trees.insert(node);
        return node.getId();
    }

    /**
     * serviceIds may list several comma-separated ids, as the data-centre application over two
     * layers does.
     */
    private RestServiceApplyInfoDTO dto(int type, String serviceIds, Consumer<RestServiceApplyInfoDTO> more) {
        RestServiceApplyInfoDTO dto = new RestServiceApplyInfoDTO();
        dto.setType((short) type);
        dto.setServiceIds(serviceIds);
        dto.setDepartment("部门" + u);
        more.accept(dto);
        return dto;
    }

    /**
     * Files the application as the caller behind the token and returns the new application's id.
     */
    private String apply(String token, RestServiceApplyInfoDTO dto) {
        return (String) ok(applyController.add(withToken(token), dto));
    }

    /**
     * All fields are fixed except the service ids and the apply range. A data-centre application
     * carries one of these per range.
     */
    private static RestDataExtractInfo extract(String serviceIds, String applyRange) {
        return RestDataExtractInfo.builder().serviceIds(serviceIds).range(0).extent("POLYGON((0 0,1 0,1 1,0 0))")
                .clip(1).ogrType(0).format("shp").xzqGroup("g1").applyRange(applyRange).tableIds("L1").tableNames("图层1").build();
    }

    /**
     * Every review here is made by token-lisi, with comments carrying the suffix, so the reviewer
     * and comments can be checked later.
     */
    private BaseResponse check(String id, int status, Date end, Consumer<RestServiceCheckDTO> more) {
        RestServiceCheckDTO dto = new RestServiceCheckDTO();
        dto.setId(id);
        dto.setCheckStatus(status);
        dto.setServiceEndTime(end);
        dto.setCheckComments("意见" + u);
        more.accept(dto);
        return checkController.check(withToken("token-lisi"), dto);
    }

    private void passed(String id, Date end) {
        BaseResponse response = check(id, 1, end, d -> { });
        assertEquals("OK", response.getStatus(), response.getMessage());
    }

    /**
     * Returns the first 50 applications of one kind that belong to the caller behind the token.
     */
    private List<RestServiceApplyInfo> myApplications(String token, int type) {
        RestServiceApplyQueryParams params = new RestServiceApplyQueryParams();
        params.setType(type);
        params.setPage(1);
        params.setRows(50);
        RowsResponse<RestServiceApplyInfo> response = applyController.searchPage(withToken(token), params);
        assertEquals("OK", response.getStatus(), response.getMessage());
        return response.getRows();
    }

    /**
     * Details are always read as token-zhangsan, who files most of the applications here. They are
     * proxies for services, or data-tree nodes for kinds 8 and 9.
     */
    private List<Object> details(String applyId) {
        return (List<Object>) ok(applyController.searchProxyUrlByApplyId(withToken("token-zhangsan"), applyId));
    }

    /**
     * The token is passed both on the request and as a parameter. The response body is thrown
     * away, because only the download status that gets recorded is checked.
     */
    private void download(String token, String applyId) throws Exception {
        applyController.downloadFileByApplyId(withToken(token), new MockHttpServletResponse(), token, applyId, 0, "apply");
    }

    /** the error a refused download ends with */
    private String refused(String token, String applyId) {
        // A download that goes through throws nothing and so fails assertThrows here.
        return assertThrows(Exception.class, () -> download(token, applyId)).getMessage();
    }

    /**
     * Maps rows of the four shown types to ids. Anything else is cast to a proxy.
     */
    private static List<String> ids(List<? extends Object> rows) {
        return rows.stream().map(r -> r instanceof RestServiceApplyInfo ? ((RestServiceApplyInfo) r).getId()
                : r instanceof RestServiceCheckInfo ? ((RestServiceCheckInfo) r).getId()
                : r instanceof DataTree ? ((DataTree) r).getId() : ((RestServiceProxy) r).getId()).collect(Collectors.toList());
    }

    @Test
    void applicationsOfEveryKindAreFiledListedAndDetailed() {
        String component = service(6, "组件", null);
        String analysis = service(5, "分析", null);
        String data = service(4, "数据", "T1");
        String layerA = layer("图层A");
        String layerB = layer("图层B");

        // One application of each kind. The push is filed by admin with an end date three days
        // ahead and u-zhangsan as its only receiver.
        String c = apply("token-zhangsan", dto(6, component, d -> { }));
        String a = apply("token-zhangsan", dto(5, analysis, d -> d.setName("分析申请" + u)));
        String d4 = apply("token-zhangsan", dto(4, data, d -> d.setExtractInfo(extract(data, null))));
        String center = apply("token-zhangsan", dto(9, layerA + "," + layerB,
                d -> d.setExtractInfos(Arrays.asList(extract(null, "450100"), extract(null, "450200")))));
        String push = apply("token-admin", dto(8, layerA, d -> {
            RestServiceCheck pushCheck = new RestServiceCheck();
            pushCheck.setServiceEndTime(DateUtil.offsetDay(new Date(), 3));
            d.setRestServiceCheck(pushCheck);
            ShareServiceUser receiver = new ShareServiceUser();
            receiver.setUserId("u-zhangsan");
            d.setShareServiceUserList(Arrays.asList(receiver));
            d.setExtractInfo(extract(null, null));
        }));

        // names come from the services, the applicant from the token; the review waits
        RestServiceApply componentApply = applies.selectById(c);
        // With no name given, the application's name starts with the service name followed by '&'.
        assertTrue(componentApply.getName().startsWith("组件" + u + "&"));
        assertEquals("u-zhangsan", componentApply.getUserId());
        assertEquals("张三", componentApply.getUserName());
        // A new application starts unread, with status 0 on both the application and its review.
        assertEquals(0, componentApply.getCheckStatus());
        assertEquals(0, componentApply.getHasRead());
        assertEquals(0, checks.selectById(c).getCheckStatus());
        assertEquals("分析申请" + u, applies.selectById(a).getName());
        // For kind 4 the stored application is the data subtype. Its table ids come from the
        // service's T1 and its years from the service's 2023.
        RestDataServiceApply dataApply = (RestDataServiceApply) unityApply.getOneById(d4);
        assertEquals("T1", dataApply.getExtractInfo().getTableIds(), "the tables of the data services are extracted");
        assertEquals("2023", dataApply.getServiceYears());
        // The data-centre application keeps one extract info per range, in filing order, each
        // saved as JSON in applyInfo.
        RestDataServiceApply centerApply = (RestDataServiceApply) unityApply.getOneById(center);
        assertEquals(2, centerApply.getExtractInfos().size());
        assertEquals("450100", JSON.parseObject(centerApply.getExtractInfos().get(0).getApplyInfo(), RestDataExtractInfo.class).getApplyRange());
        // a push is passed at once and goes to its users
        assertEquals(1, checks.selectById(push).getCheckStatus());
        // The push is passed at once and keeps its receiver list.
        assertEquals("u-zhangsan", ((RestDataServiceApply) unityApply.getOneById(push)).getShareServiceUserList().get(0).getUserId());

        // the user's own applications of a kind, newest first
        String c2 = apply("token-zhangsan", dto(6, component, d -> d.setName("第二" + u)));
        // c2 was filed after c, so it must come before c in the list. The list itself is the
        // failure message.
        List<String> mine = ids(myApplications("token-zhangsan", 6));
        assertTrue(mine.indexOf(c2) >= 0 && mine.indexOf(c2) < mine.indexOf(c), mine.toString());
        // Other users do not see zhangsan's applications, and a kind-5 query leaves out the kind-6
        // one.
        assertFalse(ids(myApplications("token-lisi", 6)).contains(c));
        assertTrue(ids(myApplications("token-zhangsan", 9)).contains(center));
        assertFalse(ids(myApplications("token-zhangsan", 5)).contains(c));

        // details: the services, or the data tree nodes of data-centre and push applications
        RestServiceProxy proxy = (RestServiceProxy) details(a).get(0);
        // An analysis application lists its service with only the HTTP item, and there is no proxy
        // url before a pass.
        assertEquals(analysis, proxy.getId());
        assertNull(proxy.getProxyUrl(), "no access before the review");
        assertEquals(Arrays.asList(EnumApplyType.HTTP.value), proxy.getApplyItems());
        assertEquals(Arrays.asList(data), ids(details(d4)));
        assertEquals("2023", ((RestServiceProxy) details(d4).get(0)).getYear());
        String data2 = service(4, "数据二", "T9");
        // data2 is named only in the extract info, not in serviceIds, yet it is listed after the
        // data service with just the Data item.
        String both = apply("token-zhangsan", dto(4, data, d -> d.setExtractInfo(extract(data2, null))));
        assertEquals(Arrays.asList(data, data2), ids(details(both)), "a data service only extracted is detailed too");
        assertEquals(Arrays.asList(EnumApplyType.Data.value), ((RestServiceProxy) details(both).get(1)).getApplyItems());
        // Data-centre details are its two layers, compared as sets because their order is not
        // fixed. The push lists its single layer.
        assertEquals(new HashSet<>(Arrays.asList(layerA, layerB)), new HashSet<>(ids(details(center))));
        assertEquals(Arrays.asList(layerA), ids(details(push)));

        // Kind 7 has no application type to convert to, so filing it returns the save-failed
        // message.
        DataResponse<String> unknown = applyController.add(withToken("token-zhangsan"), dto(7, component, d -> { }));
        assertEquals("保存失败", unknown.getMessage(), "a kind convertTo does not know is refused");
    }

    @Test
    void reviewPassesOrRejectsAndRecordsOnTheApplication() {
        String component = service(6, "审核", null);
        String pass = apply("token-zhangsan", dto(6, component, d -> { }));
        String reject = apply("token-zhangsan", dto(6, component, d -> { }));

        RestServiceCheckQueryParams params = new RestServiceCheckQueryParams();
        params.setType(6);
        params.setPage(1);
        params.setRows(50);
        // token-lisi's queue of kind-6 reviews holds both new applications, each with the service
        // ids it was filed with.
        RowsResponse<RestServiceCheckInfo> waiting = checkController.searchPage(withToken("token-lisi"), params);
        assertEquals("OK", waiting.getStatus(), waiting.getMessage());
        assertTrue(ids(waiting.getRows()).containsAll(Arrays.asList(pass, reject)));
        assertEquals(component, waiting.getRows().get(ids(waiting.getRows()).indexOf(pass)).getServiceIds());

        Date end = DateUtil.parse("2031-02-03 04:05:06");
        // The pass carries the frequency, IP range and region limits. The reject has no end date
        // and no limits.
        BaseResponse response = check(pass, 1, end, d -> {
            d.setFrequency("100/s");
            d.setIpScope("10.0.0.0/8");
            d.setXzqLimit("450100");
            d.setXzqLimitName("南宁市");
        });
        assertEquals("OK", response.getStatus(), response.getMessage());
        assertEquals("OK", check(reject, 2, null, d -> { }).getStatus());

        // The review records the reviewer, authorize way 1, the comments and the limits. The
        // application takes the status, the end date and the region name, and stays unread.
        RestServiceCheck passed = checks.selectById(pass);
        assertEquals("u-lisi", passed.getCheckPersonId());
        assertEquals(1, passed.getAuthorizeWay(), "a review is the passive way");
        assertEquals("意见" + u, passed.getCheckComments());
        assertEquals("100/s", passed.getFrequency());
        assertEquals("10.0.0.0/8", passed.getIpScope());
        RestServiceApply passedApply = applies.selectById(pass);
        assertEquals(1, passedApply.getCheckStatus());
        assertEquals(end, passedApply.getServiceEndTime());
        assertEquals("南宁市", passedApply.getXzqLimitName());
        assertEquals(0, passedApply.getHasRead());
        assertEquals(2, applies.selectById(reject).getCheckStatus());
        // After a pass, the proxy url is the service url's path and query with a gk parameter
        // added. A rejected application gets none.
        assertTrue(((RestServiceProxy) details(pass).get(0)).getProxyUrl().startsWith("/svc/审核?f=json&gk="));
        assertNull(((RestServiceProxy) details(reject).get(0)).getProxyUrl());

        // the decided ones stay in the reviewer's list, not in another reviewer's
        assertTrue(ids(checkController.searchPage(withToken("token-lisi"), params).getRows()).contains(pass));
        // A decided review stays in token-lisi's list but does not appear in token-admin's.
        assertFalse(ids(checkController.searchPage(withToken("token-admin"), params).getRows()).contains(pass));

        // The message for an unknown id echoes it upper-cased, so nope- appears as NOPE-.
        assertTrue(check("nope-" + u, 1, end, d -> { }).getMessage().startsWith("不存在id为【NOPE-"));
    }

    @Test
    void reviewOfDataCentreMarksTheChangedExtractInfos() {
        String layer = layer("中心");
        String center = apply("token-zhangsan", dto(9, layer,
                d -> d.setExtractInfos(Arrays.asList(extract(null, "450100"), extract(null, "450200")))));
        // The review row for a data-centre application is the data subtype and carries its extract
        // infos. The second info's extent is changed before the pass.
        List<RestServiceCheckInfo> rows = checkController.searchPage(withToken("token-lisi"), params(9)).getRows();
        RestDataServiceCheck review = (RestDataServiceCheck) rows.get(ids(rows).indexOf(center));
        List<RestDataExtractInfo> infos = review.getExtractInfos();
        infos.get(1).setExtent("POLYGON((0 0,2 0,2 2,0 0))");

        // The edited infos go back as JSON. Afterwards only the second stored info is flagged as
        // changed, and it keeps the new extent.
        BaseResponse response = check(center, 1, DateUtil.offsetDay(new Date(), 5), d -> d.setExtractInfos(JSON.toJSONString(infos)));
        assertEquals("OK", response.getStatus(), response.getMessage());
        List<RestDataExtractInfo> stored = ((RestDataServiceApply) unityApply.getOneById(center)).getExtractInfos();
        assertEquals(Arrays.asList(false, true), stored.stream().map(RestDataExtractInfo::getChange).collect(Collectors.toList()));
        assertEquals("POLYGON((0 0,2 0,2 2,0 0))", stored.get(1).getExtent());
    }

    private static RestServiceCheckQueryParams params(int type) {
        RestServiceCheckQueryParams params = new RestServiceCheckQueryParams();
        params.setType(type);
        params.setPage(1);
        params.setRows(50);
        return params;
    }

    @Test
    void authorisationFilesPassedApplicationsForEachUser() {
        String analysis = service(5, "授权", null);
        // admin authorizes u-zhangsan and u-lisi directly on one analysis service, with a 30-day
        // end date, IP range and frequency, and authorizer type 1.
        SysUserDTO auther = user("u-admin", "admin");
        RestServiceAuthorizeDTO dto = RestServiceAuthorizeDTO.builder().auther(auther)
                .applyers(Arrays.asList(user("u-zhangsan", "zhangsan"), user("u-lisi", "lisi")))
                .serviceIds(Arrays.asList(analysis)).type(5).authorizerType(1)
                .serviceEndTime(DateUtil.offsetDay(new Date(), 30)).ipScope("127.0.0.1").frequency("10/s").build();
        BaseResponse response = applyController.auth(admin(), dto);
        assertEquals("OK", response.getStatus(), response.getMessage());

        // Each applicant gets a passed application whose description names the admin's username.
        // Its review has authorize way 0 instead of a review's 1, and its proxy url carries gk.
        for (String token : Arrays.asList("token-zhangsan", "token-lisi")) {
            RestServiceApplyInfo filed = myApplications(token, 5).stream()
                    .filter(f -> analysis.equals(f.getServiceIds())).findFirst().get();
            assertEquals(1, filed.getCheckStatus());
            assertEquals("管理员【admin】授权", filed.getDesc());
            RestServiceCheck check = checks.selectById(filed.getId());
            assertEquals(0, check.getAuthorizeWay(), "authorised actively");
            assertEquals(1, check.getAuthorizerType());
            assertEquals("u-admin", check.getCheckPersonId());
            assertEquals("10/s", check.getFrequency());
            assertTrue(((RestServiceProxy) details(filed.getId()).get(0)).getProxyUrl().contains("gk="));
        }
        // The same request for kind 9 is not OK.
        dto.setType(9);
        assertFalse("OK".equals(applyController.auth(admin(), dto).getStatus()), "only services are authorised directly");
    }

    private static SysUserDTO user(String id, String name) {
        SysUserDTO user = new SysUserDTO();
        user.setId(id);
        user.setUsername(name);
        return user;
    }

    @Test
    void downloadRecordsOnlyTheOwnersOrReceiversInTime() throws Exception {
        String data = service(4, "下载", "T2");
        // Three data applications: one passed with an end date two days ahead, one passed with an
        // end date two days past, and one never reviewed.
        String inTime = apply("token-zhangsan", dto(4, data, d -> d.setExtractInfo(extract(data, null))));
        String late = apply("token-zhangsan", dto(4, data, d -> d.setExtractInfo(extract(data, null))));
        String waiting = apply("token-zhangsan", dto(4, data, d -> d.setExtractInfo(extract(data, null))));
        passed(inTime, DateUtil.offsetDay(new Date(), 2));
        passed(late, DateUtil.offsetDay(new Date(), -2));

        // Each refusal case breaks one rule: unknown id, wrong user, expired end date, or review
        // not passed. Each refusal leaves the download status at 0.
        assertEquals("申请信息不存在，请联系管理员！", refused("token-zhangsan", "no-such-" + u));
        assertEquals("当前用户无此数据下载权限！", refused("token-lisi", inTime));
        assertEquals(0, applies.selectById(inTime).getDownloadStatus(), "another user may not download");
        assertEquals("数据下载时间已超期！", refused("token-zhangsan", late));
        assertEquals(0, applies.selectById(late).getDownloadStatus(), "after the end date");
        assertEquals("当前的申请未通过审核！", refused("token-zhangsan", waiting));
        assertEquals(0, applies.selectById(waiting).getDownloadStatus(), "before the review passed");
        // Only the owner's download, before the end date, sets the download status to 1.
        download("token-zhangsan", inTime);
        assertEquals(1, applies.selectById(inTime).getDownloadStatus());

        // The push is filed by admin for receiver u-lisi. zhangsan is refused, while lisi's
        // download sets the status and marks her receiver row as received with a date.
        String push = apply("token-admin", dto(8, layer("推送"), d -> {
            RestServiceCheck pushCheck = new RestServiceCheck();
            pushCheck.setServiceEndTime(DateUtil.offsetDay(new Date(), 1));
            d.setRestServiceCheck(pushCheck);
            ShareServiceUser receiver = new ShareServiceUser();
            receiver.setUserId("u-lisi");
            d.setShareServiceUserList(Arrays.asList(receiver));
            d.setExtractInfo(extract(null, null));
        }));
        assertEquals("当前用户无此数据下载权限！", refused("token-zhangsan", push));
        assertEquals(0, applies.selectById(push).getDownloadStatus(), "only a receiver downloads a push");
        download("token-lisi", push);
        assertEquals(1, applies.selectById(push).getDownloadStatus());
        ShareServiceUser received = receivers.QueryShareServiceUserByApplyId(push).get(0);
        assertEquals(1, received.getIsReceive());
        assertTrue(received.getReceiveDate() != null);
    }

    @Test
    void offlineCopiesReExtractionAndReadFlag() {
        String data = service(4, "拷贝", "T3");
        String id = apply("token-zhangsan", dto(4, data, d -> d.setExtractInfo(extract(data, null))));

        ShareServiceCopy copy = ShareServiceCopy.builder().applyId(id).copyUserName("王五" + u).copyUnitName("单位")
                .copyDate(DateUtil.parse("2024-05-06 07:08:09")).build();
        // Saving an offline copy also sets the application's download status to 1.
        assertEquals("OK", applyController.saveShareServiceCopy(admin(), copy).getStatus());
        assertEquals(1, applies.selectById(id).getDownloadStatus(), "a copy counts as downloaded");
        ShareServiceCopy saved = copies.selectOne(Wrappers.<ShareServiceCopy>lambdaQuery().eq(ShareServiceCopy::getApplyId, id));
        assertEquals("王五" + u, saved.getCopyUserName());

        // An existing copy can be edited, but with its id cleared the update answers that the data
        // does not exist.
        saved.setCopyUnitName("新单位");
        assertEquals("OK", applyController.updateShareServiceCopy(admin(), saved).getStatus());
        assertEquals("新单位", copies.selectById(saved.getId()).getCopyUnitName());
        saved.setId(null);
        assertEquals("数据不存在！", applyController.updateShareServiceCopy(admin(), saved).getMessage());

        // Re-extraction is refused until the stored extract info has a task id, which is set
        // directly through the mapper.
        assertEquals("任务信息不存在，请联系管理员！", applyController.reExtractDataById(admin(), id).getMessage());
        RestDataExtractInfo info = extracts.selectOne(Wrappers.<RestDataExtractInfo>lambdaQuery().eq(RestDataExtractInfo::getApplyId, id));
        info.setTaskId("task-" + u);
        extracts.updateById(info);
        assertEquals("OK", applyController.reExtractDataById(admin(), id).getStatus());
        // A component application has no extract info and gets the application-not-found message.
        String component = apply("token-zhangsan", dto(6, service(6, "重提", null), d -> { }));
        assertEquals("申请信息不存在，请联系管理员！", applyController.reExtractDataById(admin(), component).getMessage());

        // The read flag can be set to 1 and back to 0, and each value is stored.
        assertEquals("OK", applyController.setHasReadById(admin(), id, 1).getStatus());
        assertEquals(1, applies.selectById(id).getHasRead());
        assertEquals("OK", applyController.setHasReadById(admin(), id, 0).getStatus());
        assertEquals(0, applies.selectById(id).getHasRead());
    }
}
