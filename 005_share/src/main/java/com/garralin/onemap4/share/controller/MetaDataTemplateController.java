/*
 * Exposes POST endpoints under metaDataTemplate for creating, updating, deleting, listing and
 * reordering metadata templates and the metadata items bound to them. Each handler binds form
 * fields into a MetaDataTemplate, or takes an id and sortType, applies small checks, and delegates
 * to MetaDataTemplateService. The outcome is reported in a BaseResponse or DataResponse. An
 * exception thrown inside a handler's try block becomes a failure response carrying the exception
 * message. A pid of "-1" marks a top-level template; any other pid marks a metadata item under a
 * template, which must carry a metaDataId.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.share.entity.MetaDataTemplate;
import com.garralin.onemap4.share.service.MetaDataTemplateService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "元数据模板功能")
@RestController
@RequestMapping("metaDataTemplate")
public class MetaDataTemplateController {

    private static final Logger log = LoggerFactory.getLogger(MetaDataTemplateController.class);

    @Resource
    private MetaDataTemplateService metaDataTemplateService;

    /**
     * 新增元数据模板
     **/
    @ApiOperation(value = "新增元数据模板:pid(父id)、name(元数据模板名称)必填，如果新增的是元数据而非模板则metaDataId(元数据id)也必填")
    @PostMapping(value = "addMetaDataTemplate", produces = "application/json;charset=UTF-8")
    public BaseResponse addMetaDataTemplate(HttpServletRequest request, @ModelAttribute MetaDataTemplate metaDataTemplate) {
        // Both pid and name must be non-blank; otherwise the freshly created response is returned
        // as is, without calling the service or marking a failure.
        BaseResponse response = new BaseResponse();
        if (!StrUtil.isNotBlank(metaDataTemplate.getPid()) || !StrUtil.isNotBlank(metaDataTemplate.getName())) {
            return response;
        }
        try {
            // A pid of "-1" is a new top-level template and needs no metaDataId; any other pid is
            // a metadata item under a template, so a blank metaDataId is rejected. For example,
            // pid "-1" with a blank metaDataId passes, while pid "abc" with a blank metaDataId
            // fails with the missing-metadata message.
            if (!"-1".equals(metaDataTemplate.getPid()) && StrUtil.isBlank(metaDataTemplate.getMetaDataId())) {
                response.markFailure("元数据不存在，请确认！");
                return response;
            }
            // The creation time is stamped here on the server and replaces any value bound from
            // the form.
            metaDataTemplate.setCreateTime(new Date());
            metaDataTemplateService.addMetaDataTemplate(metaDataTemplate);
            response.setMessage("元数据模板新建成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 删除元数据模板
     **/
    @ApiOperation(value = "存在两种情况:1.删除元数据模板:id(元数据模板id),pid(父id：-1)必填，若该元数据模板下存在绑定的元数据则同步被删除；" +
            "2.删除元数据模板下的某个元数据项:metaDataId(元数据id),pid(元数据对应的模板id)必填")
    @PostMapping(value = "deleteMetaDataTemplate", produces = "application/json;charset=UTF-8")
    public BaseResponse deleteMetaDataTemplate(HttpServletRequest request, @ModelAttribute MetaDataTemplate metaDataTemplate) {
        // No fields are checked here; the service decides from id, pid and metaDataId whether a
        // whole template or a single bound item is removed, as the endpoint description sets out.
        BaseResponse response = new BaseResponse();
        try {
            metaDataTemplateService.deleteMetaDataTemplate(metaDataTemplate);
            response.setMessage("元数据模板删除成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 修改元数据模板名称
     **/
    @ApiOperation(value = "修改元数据模板：id(元数据模板id)、pid(元数据模板父id)、name(元数据模板名称)、必填")
    @PostMapping(value = "updateMetaDataTemplate", produces = "application/json;charset=UTF-8")
    public BaseResponse updateMetaDataTemplate(HttpServletRequest request, @ModelAttribute MetaDataTemplate metaDataTemplate) {
        BaseResponse response = new BaseResponse();
        // Same guard as on add: a blank pid or name returns the untouched response, and a pid
        // other than "-1" without a metaDataId is reported as missing metadata.
        if (!StrUtil.isNotBlank(metaDataTemplate.getPid()) || !StrUtil.isNotBlank(metaDataTemplate.getName())) {
            return response;
        }
        try {
            if (!"-1".equals(metaDataTemplate.getPid()) && StrUtil.isBlank(metaDataTemplate.getMetaDataId())) {
                response.markFailure("元数据不存在，请确认！");
                return response;
            }
            metaDataTemplateService.updateMetaDataTemplate(metaDataTemplate);
            response.setMessage("元数据模板修改成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 查询所有元数据模板
     **/
    @ApiOperation(value = "查询所有元数据模板：name(元数据模板名称)选填")
    @PostMapping(value = "queryMetaDataTemplateList", produces = "application/json;charset=UTF-8")
    public DataResponse queryMetaDataTemplateList(HttpServletRequest request, @ModelAttribute MetaDataTemplate metaDataTemplate) {
        // The whole bound form object goes to the service as the filter; per the endpoint
        // description, only name is meant as optional input.
        DataResponse<List<MetaDataTemplate>> response = new DataResponse<>();
        try {
            List<MetaDataTemplate> metaDataTemplateList = metaDataTemplateService.queryMetaDataTemplateList(metaDataTemplate);
            response.setResult(metaDataTemplateList);
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 修改特定元数据的顺序
     * id：元数据id，sortType：排序类型 0 置顶 1 上移 2 下移 3 置底
     **/
    @ApiOperation(value = "对元数据模板下的特定元数据进行排序："
            + "id：元数据id，sortType：排序类型 0 置顶 1 上移 2 下移 3 置底")
    @PostMapping(value = "sortMetaData", produces = "application/json;charset=UTF-8")
    public BaseResponse sortMetaData(HttpServletRequest request, @RequestParam("id") String id, @RequestParam("sortType") Integer sortType) {
        BaseResponse response = new BaseResponse();
        try {
            // sortType is passed on unchecked, so its meaning (0 top, 1 up, 2 down, 3 bottom) and
            // the handling of values outside that range rest with the service.
            metaDataTemplateService.sortMetaData(id, sortType);
            response.setMessage("元数据排序操作成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }


    /**
     * 在当前模板下添加元数据
     **/
    @ApiOperation(value = "在当前模板下添加元数据项："
            + "pid：元数据模板id，metaDataId(存在多个用英文逗号隔开)必填")
    @PostMapping(value = "addMetaDataByPid", produces = "application/json;charset=UTF-8")
    public BaseResponse addMetaDataByPid(HttpServletRequest request, @ModelAttribute MetaDataTemplate metaDataTemplate) {
        BaseResponse response = new BaseResponse();
        try {
            // pid names the target template and metaDataId may list several ids separated by
            // commas; both must be non-blank before the service binds them.
            if (!StrUtil.isNotBlank(metaDataTemplate.getPid()) || !StrUtil.isNotBlank(metaDataTemplate.getMetaDataId())) {
                response.markFailure("元数据模板不存在或未选择需要绑定的元数据项！");
                return response;
            }
            metaDataTemplateService.addMetaDataByPid(metaDataTemplate);
            response.setMessage("元数据排序操作成功");
        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }
}
