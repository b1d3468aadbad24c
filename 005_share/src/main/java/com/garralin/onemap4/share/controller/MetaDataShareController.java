/*
 * Exposes REST endpoints under "metaData" to add, delete, update and query metadata entries and
 * their directory nodes, delegating each one to MetaDataShareService. Add and update share a
 * guard: a request missing pid, name or level returns an empty response without calling the
 * service, and level 2 also requires a type. Only add stamps createTime; update passes the bound
 * object on as received. Exceptions from the service become the response's failure message.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.share.entity.MetaDataShare;
import com.garralin.onemap4.share.service.MetaDataShareService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能描述: 共享中心-元数据接口功能
 */
@Api(tags = "元数据功能")
@RestController
@RequestMapping("metaData")
public class MetaDataShareController {

    private static final Logger log = LoggerFactory.getLogger(MetaDataShareController.class);

    /**
     * Service that every endpoint in this controller delegates to.
     */
    @Resource
    private MetaDataShareService metaDataShareService;

    /**
     * 功能描述: 新增元数据
     */
    @ApiOperation(value = "新增元数据:pid(父id)、name(元数据名称)、level(元数据级别：传对应类型的枚举值)必填，" +
            "如果新增的是元数据而非目录则type(元数据类型)也必填")
    @PostMapping(value = "addMetaData", produces = "application/json;charset=UTF-8")
    public BaseResponse addMetaData
    (
            HttpServletRequest request,
            @ModelAttribute MetaDataShare metaDataShare
    ) {
        BaseResponse response = new BaseResponse();
        // The double negatives mean the method returns early when pid is blank, name is blank or
        // level is empty. The early return gives a fresh BaseResponse with neither a message nor a
        // failure mark.
        if (!StrUtil.isNotBlank(metaDataShare.getPid()) || !StrUtil.isNotBlank(metaDataShare.getName())
                || !ObjectUtil.isNotEmpty(metaDataShare.getLevel())) {
            return response;
        }
        try {
            // Level 2 needs a type. For example, level=2 with no type fails with the type-missing
            // message, while level=1 with no type passes on to the service.
            if (metaDataShare.getLevel() == 2 && ObjectUtil.isEmpty(metaDataShare.getType())) {
                response.markFailure("元数据类型不存在，请确认！");
                return response;
            }
            // Creation time is set on the server just before saving, replacing any createTime
            // bound from the request.
            metaDataShare.setCreateTime(new Date());
            metaDataShareService.addMetaData(metaDataShare);
            response.setMessage("元数据新建成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 删除元数据
     */
    @ApiOperation(value = "删除元数据:id(元数据id)必填")
    @PostMapping(value = "deleteMetaData", produces = "application/json;charset=UTF-8")
    public BaseResponse deleteMetaData
    (
            HttpServletRequest request,
            @ModelAttribute MetaDataShare metaDataShare
    ) {
        BaseResponse response = new BaseResponse();
        // A blank id skips deletion and returns the response untouched.
        if (StrUtil.isNotBlank(metaDataShare.getId())) {
            try {
                metaDataShareService.deleteMetaData(metaDataShare);
                response.setMessage("元数据删除成功");
            } catch (Exception e) {
                response.markFailure(e.getMessage());
            }
        }
        return response;
    }

    /**
     * 功能描述: 修改元数据
     */
    @ApiOperation(value = "修改元数据：id(元数据id)、pid(元数据父id)、name(元数据名称)、level(元数据级别：传对应类型的枚举值)必填，" +
            "如果新增的是元数据而非目录则type(元数据类型)也必填")
    @PostMapping(value = "updateMetaData", produces = "application/json;charset=UTF-8")
    public BaseResponse updateMetaData
    (
            HttpServletRequest request,
            @ModelAttribute MetaDataShare metaDataShare
    ) {
        BaseResponse response = new BaseResponse();
        // This is the same guard as in addMetaData; the id itself is not checked here.
        if (!StrUtil.isNotBlank(metaDataShare.getPid()) || !StrUtil.isNotBlank(metaDataShare.getName())
                || !ObjectUtil.isNotEmpty(metaDataShare.getLevel())) {
            return response;
        }

        try {
            // The same level-2 type check as in add, applied before the service is called.
            if (metaDataShare.getLevel() == 2 && ObjectUtil.isEmpty(metaDataShare.getType())) {
                response.markFailure("元数据类型不存在，请确认！");
                return response;
            }
            // Unlike add, this leaves createTime alone and passes the object on as bound from the
            // request.
            metaDataShareService.updateMetaData(metaDataShare);
            response.setMessage("元数据修改成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 查询所有元数据
     */
    @ApiOperation(value = "查询所有元数据：name(元数据名称)选填")
    @PostMapping(value = "queryAllMetaData", produces = "application/json;charset=UTF-8")
    public DataResponse queryAllMetaData(HttpServletRequest request, @ModelAttribute MetaDataShare metaDataShare
    ) {
        DataResponse<List<Tree<String>>> response = new DataResponse<>();
        try {
            // The name field is an optional filter, and the matching entries come back as a list
            // of Hutool trees.
            List<Tree<String>> treeList = metaDataShareService.queryAllMetaData(metaDataShare);
            response.setResult(treeList);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 功能描述: 根据父id查询元数据信息
     */
    @ApiOperation(value = "分页查询元数据模板下的元数据信息：pid(元数据模板id)必填,name(元数据名称)选填")
    @PostMapping(value = "getMetaDataListByPid", produces = "application/json;charset=UTF-8")
    public DataResponse getMetaDataListByPid(HttpServletRequest request, @ModelAttribute MetaDataShare metaDataShare
    ) {
        DataResponse<List<MetaDataShare>> response = new DataResponse<>();
        try {
            // The service's plain list is returned as the result; no total or page count is set
            // here.
            List<MetaDataShare> metaDataShareList = metaDataShareService.getMetaDataListByPid(metaDataShare);
            response.setResult(metaDataShareList);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

}
