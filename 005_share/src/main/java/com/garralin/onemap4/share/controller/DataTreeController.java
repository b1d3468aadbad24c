/*
 * Exposes REST endpoints under "dataTree" for a catalogue tree of directory and layer nodes, and
 * every handler hands the real work to DataTreeService. Most handlers share one shape: create a
 * response, call the service inside a try, then fill in a message, rows and total, or a result,
 * and on any exception mark the response failed with the exception's message. The paged query and
 * the Excel export both turn a token into the caller's user id and set it on the DataTree filter
 * before querying. The paged query reads the token from the request header and skips the lookup
 * when none is sent. The export reads it from a request parameter, and a failed lookup aborts the
 * download. The export reuses the paged query and streams that page's records as an xlsx sheet.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.entity.DataTree;
import com.garralin.onemap4.share.service.DataTreeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能描述: 共享中心-数据管理目录树接口
 */
@Api(tags = "数据管理目录树接口")
@RestController
@RequestMapping("dataTree")
public class DataTreeController {

    /**
     * Used only by the export handler, to log a failed token lookup before rethrowing.
     */
    private static final Logger log = LoggerFactory.getLogger(DataTreeController.class);

    /**
     * Service that every endpoint in this controller delegates to.
     */
    @Resource
    private DataTreeService dataTreeService;

    /**
     * Resolves a token into a SysUserDTO; used by the paged query and the export to find the
     * caller's user id.
     */
    @Resource
    private ITokenService iTokenService;

    /**
     * 功能描述: 新增目录树
     */
    @ApiOperation(value = "新增目录树(传入的是数组序列化成json的字符串，方便后台反序列化成对象的集合)：每个对象元素中需遵循一下传入规则：pid(父id，新建一级目录时默认传-1)、name(目录树名称)、level(区分目录数据还是图层数据：1 目录 2 图层数据)、dataCatalogId(目录分类id)等必填、dataType(仅在level为2时必填)")
    @PostMapping(value = "addDataTree", produces = "application/json;charset=UTF-8")
    public BaseResponse addDataTree
    (
            HttpServletRequest request,
            @RequestParam(value = "dataTreeJsonList") String dataTreeJsonLists
    ) {

        BaseResponse response = new BaseResponse();
        try {
            // The whole batch arrives as one JSON array string, which fastjson parses into
            // DataTree objects so several nodes can be added in one request; malformed JSON throws
            // and ends up in the catch below.
            List<DataTree> dataTreeList = JSONObject.parseArray(dataTreeJsonLists, DataTree.class);
            // ObjectUtil.isEmpty is true both for a null parse result and for an empty list such
            // as "[]", and both are rejected before the service is called.
            if (ObjectUtil.isEmpty(dataTreeList)) {
                throw new Exception("数据格式错误，请联系管理员！");
            }
            dataTreeService.addDataTree(dataTreeList);
            response.setMessage("目录树新建成功");
        } catch (Exception e) {
            // The client sees the exception's own message, so the format error thrown above
            // reaches it word for word.
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 删除目录树
     */
    @ApiOperation(value = "删除目录树:id(目录树id)必填,如果存在子类则会被同步删除")
    @PostMapping(value = "deleteDataTree", produces = "application/json;charset=UTF-8")
    public BaseResponse deleteDataTree
    (
            HttpServletRequest request,
            @ModelAttribute DataTree dataTree
    ) {
        BaseResponse response = new BaseResponse();
        // A blank or missing id skips the service call and returns the new BaseResponse untouched,
        // with no success message and no failure mark.
        if (StrUtil.isNotBlank(dataTree.getId())) {
            try {
                dataTreeService.deleteDataTree(dataTree);
                response.setMessage("目录树删除成功");
            } catch (Exception e) {
                response.markFailure(e.getMessage());
            }
        }
        return response;
    }

    /**
     * 功能描述: 修改目录树
     */
    @ApiOperation(value = "修改目录树：id(目录树id)、pid(目录树父id)、name(目录树名称)必填")
    @PostMapping(value = "updateDataTree", produces = "application/json;charset=UTF-8")
    public BaseResponse updateDataTree
    (
            HttpServletRequest request,
            @ModelAttribute DataTree dataTree
    ) {
        BaseResponse response = new BaseResponse();

        try {
            // The controller checks no fields here; whatever the service throws becomes the
            // failure message.
            dataTreeService.updateDataTree(dataTree);
            response.setMessage("目录树修改成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述:多条件查询目录树集合
     */
    @ApiOperation(value = "查询目录树：dataCatalogId(目录分类id)必填,name(目录树名称)选填")
    @PostMapping(value = "queryDataTreeList", produces = "application/json;charset=UTF-8")
    public RowsResponse queryDataTreeList(HttpServletRequest request, @ModelAttribute DataTree dataTree
    ) {
        RowsResponse<Tree<String>> response = new RowsResponse<>();
        try {
            List<Tree<String>> dataTreeList = dataTreeService.queryDataTreeList(dataTree);
            response.setRows(dataTreeList);
            // The total counts only the elements of the returned list, so children nested inside
            // those Tree nodes are not counted; for example, one root with three children gives a
            // total of 1.
            response.setTotal(dataTreeList.stream().count());
        } catch (Exception e) {
            e.printStackTrace();
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述:通过pid和目录分类id查询子数据
     */
    @ApiOperation(value = "通过pid和目录分类id查询子数据：dataCatalogId(目录分类id),pid(父id)必填")
    @PostMapping(value = "getChildrenDataByPid", produces = "application/json;charset=UTF-8")
    public RowsResponse getChildrenDataByPid(HttpServletRequest request, @ModelAttribute DataTree dataTree
    ) {
        RowsResponse<DataTree> response = new RowsResponse<>();
        try {
            List<DataTree> dataTreeList = dataTreeService.getChildrenDataByPid(dataTree);
            response.setRows(dataTreeList);
            // This call is not paged, so the total is simply the number of rows returned.
            response.setTotal(dataTreeList.stream().count());
        } catch (Exception e) {
            e.printStackTrace();
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 分页条件查询目录图层数据
     */
    @ApiOperation(value = "分页查询目录图层数据：dataCatalogId(目录分类id),level(查询图层数据默认传2)," +
            "sortName排序名称：(目前只有三种：name 数据名称 dataYear 数据年份 viewNum 浏览量)," +
            "orderType(排序类型：asc 正序 desc 逆序)必填" +
            ",pid(每一个数据主题对应的目录树id),dataType(数据类型：传对应的枚举值),dataYear(数据年份)," +
            "responsibleUnit(负责单位),name(目录树名称),isCollect(是否被登录用户收藏:1 已收藏 -1 未收藏)选填")
    @PostMapping(value = "queryDataTreePage", produces = "application/json;charset=UTF-8")
    public RowsResponse queryDataTreePage
    (
            HttpServletRequest request,
            @ModelAttribute DataTree dataTree
    ) {
        RowsResponse<DataTree> response = new RowsResponse<>();
        try {
            //获取登录用户的userId
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            // Without a header token the userId stays unset and the query runs with no user; with
            // one, the user's id goes onto the filter passed to the service. Any exception from
            // the lookup, including one from reading the id of its result, lands in the catch
            // below.
            if (StrUtil.isNotBlank(token)) {
                SysUserDTO sysUser = iTokenService.querySysUserByToken(token);
                dataTree.setUserId(sysUser.getId());
            }
            IPage<DataTree> dataTreeIPage = dataTreeService.queryDataTreePage(dataTree);
            // Rows hold only the current page's records, while the total is IPage's count over all
            // pages; for example, a page size of 10 with 35 matches gives 10 rows and a total of
            // 35.
            response.setRows(dataTreeIPage.getRecords());
            response.setTotal(dataTreeIPage.getTotal());
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 增加图层数据的浏览量
     */
    @ApiOperation(value = "增加图层数据的浏览量")
    @PostMapping(value = "addViewNumById", produces = "application/json;charset=UTF-8")
    public BaseResponse addViewNumById
    (
            HttpServletRequest request,
            @RequestParam(value = "id") String id
    ) {
        BaseResponse response = new BaseResponse();
        try {
            // The id is passed straight through and is not checked here.
            dataTreeService.addViewNumById(id);
            response.setMessage("增加图层数据的浏览量成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 导出分页查询结果
     */
    @ApiOperation(value = "导出分页查询结果：同步传入分页查询的过滤参数")
    @GetMapping(value = "exportDataTreePage", produces = "application/json;charset=UTF-8")
    public void exportDataTreePage
    (
            HttpServletRequest request,
            @ModelAttribute DataTree dataTree,
            @RequestParam(value = "token", required = false) String token,
            HttpServletResponse response
    ) throws Exception {
        //用户信息通过请求参数中的token获取
        try {
            // The token comes from a request parameter, not the header. Any exception from the
            // lookup, or from reading the user id, is logged and rethrown as
            // IllegalAccessException with the original message, so no file is written.
            SysUserDTO sysUser = iTokenService.querySysUserByToken(token);
            dataTree.setUserId(sysUser.getId());
        } catch (Exception e) {
            log.error(DateUtil.now() + "导出失败，请联系管理员！");
            throw new IllegalAccessException(e.getMessage());
        }
        // The export reuses the paged query with the same filter, so it writes only the records of
        // the one page that query returns, not every match. Each record becomes six values in the
        // same order as the header titles below.
        List<List<Object>> rows = dataTreeService.queryDataTreePage(dataTree).getRecords().stream().map(d -> Arrays.<Object>asList(d.getName(),
                d.getDataType(), d.getDataYear(), d.getResponsibleUnit(), d.getViewNum(), d.getCreateTime())).collect(Collectors.toList());
        // The headers must be set before EasyExcel starts writing to the output stream, because
        // once the body is written they can no longer change.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The file name is URL-encoded as UTF-8 so its non-ASCII characters survive in the header.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("数据目录.xlsx", "UTF-8"));
        // EasyExcel takes the header as a list of columns, each one a list of header cells, so
        // wrapping each title in a singleton list gives six columns with one header row. The title
        // order has to match the value order built above.
        EasyExcel.write(response.getOutputStream()).head(Stream.of("名称", "数据类型", "数据年份", "负责单位", "浏览量", "创建时间")
                .map(Collections::singletonList).collect(Collectors.toList())).sheet("数据目录").doWrite(rows);
    }

    /**
     * 功能描述: 通过默认目录id,查询数据概览中数据检索的统计信息
     */
    @ApiOperation(value = "通过默认目录id,查询数据概览中数据检索的统计信息")
    @GetMapping(value = "getDataSearchInfo", produces = "application/json;charset=UTF-8")
    public DataResponse getDataSearchInfo
    (
            @RequestParam(value = "catalogId") String catalogId
    ) throws Exception {
        DataResponse<Map<String, Object>> response = new DataResponse<>();
        try {
            // The catalogId is passed straight through, and the service's map is returned as the
            // result unchanged.
            Map<String, Object> dataSearchInfo = dataTreeService.getDataSearchInfo(catalogId);
            response.setResult(dataSearchInfo);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 通过默认目录id,查询数据概览中数据分类的统计信息(按业务类型统计)
     */
    @ApiOperation(value = "通过默认目录id,查询数据概览中数据分类的统计信息(按业务类型统计)")
    @GetMapping(value = "getDataSearchInfoByBusinessType", produces = "application/json;charset=UTF-8")
    public DataResponse getDataSearchInfoByBusinessType
    (
            @RequestParam(value = "catalogId") String catalogId
    ) throws Exception {
        DataResponse<List<Tree<String>>> response = new DataResponse<>();
        try {
            // Business-type statistics come back as a list of Hutool trees and are returned as
            // they are.
            List<Tree<String>> dataSearchInfoByBusinessType = dataTreeService.getDataSearchInfoByBusinessType(catalogId);
            response.setResult(dataSearchInfoByBusinessType);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 通过默认目录id,查询数据概览中数据分类的统计信息(按数据类型统计)
     */
    @ApiOperation(value = "通过默认目录id,查询数据概览中数据分类的统计信息(按数据类型统计)")
    @GetMapping(value = "getDataSearchInfoByDataType", produces = "application/json;charset=UTF-8")
    public BaseResponse getDataSearchInfoByDataType
    (
            @RequestParam(value = "catalogId") String catalogId
    ) throws Exception {
        DataResponse<List<Map<String, Object>>> response = new DataResponse<>();
        try {
            // Data-type statistics come back as a flat list of maps; they are wrapped in a
            // DataResponse even though the declared return type is BaseResponse.
            List<Map<String, Object>> dataSearchInfoByDataType = dataTreeService.getDataSearchInfoByDataType(catalogId);
            response.setResult(dataSearchInfoByDataType);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

}
