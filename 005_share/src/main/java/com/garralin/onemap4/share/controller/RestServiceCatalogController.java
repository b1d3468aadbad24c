/*
 * Exposes HTTP endpoints for service catalogs and their role assignments, and hands all storage
 * work to IRestServiceCatalogService and RestServiceCatalogRoleService. Every handler wraps its
 * work in try/catch. Errors come back as a response marked failed that carries the exception
 * message, not as an HTTP error status. Add and update first check that the name is unique within
 * the catalog type and only then write. listByType loads catalogs by type, then passes them with
 * the request through getRestServiceCatalogRole, and that call's output is what the client
 * receives.
 */
package com.garralin.onemap4.share.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.share.dto.RestServiceCatalogDTO;
import com.garralin.onemap4.share.entity.CatalogRoleInfo;
import com.garralin.onemap4.share.entity.RestServiceCatalog;
import com.garralin.onemap4.share.entity.RestServiceCatalogRole;
import com.garralin.onemap4.share.service.IRestServiceCatalogService;
import com.garralin.onemap4.share.service.RestServiceCatalogRoleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "服务目录相关接口")
@RestController
@RequestMapping("restServiceCatalogController")
public class RestServiceCatalogController {
    private final Logger logger = LoggerFactory.getLogger(RestServiceCatalogController.class);

    @Autowired
    private IRestServiceCatalogService restServiceCatalogService;

    @Autowired
    private RestServiceCatalogRoleService restServiceCatalogRoleService;

    @ApiOperation(value = "分类查询")
    @ApiImplicitParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", dataTypeClass = String.class)
    @RequestMapping(value = "/listByType.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    @ResponseBody
    public DataResponse listByType(HttpServletRequest request, int type) {
        DataResponse response = new DataResponse();
        try {
            List<RestServiceCatalog> catalogs = restServiceCatalogService.listByType(type);

            // The list returned by getRestServiceCatalogRole, not the raw catalogs, becomes the
            // result, so that call with the type and request decides what the client sees.
            List<RestServiceCatalog> results = restServiceCatalogService.getRestServiceCatalogRole(catalogs, type, request);
            response.setResult(results);
        } catch (Exception ex) {
            // On any exception the result stays unset and the message is the exception's own text,
            // which may be null for some exceptions.
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "新增")
    @RequestMapping(value = "/add.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    @ResponseBody
    public DataResponse add(HttpServletRequest request, RestServiceCatalogDTO dto) {
        DataResponse response = new DataResponse();
        try {
            // If the service reports the name as taken for this type, the request is rejected
            // before any entity is built or saved.
            if (restServiceCatalogService.checkNameExsits(dto.getType(), dto.getName())){
                response.markFailure(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            RestServiceCatalog entity = new RestServiceCatalog();
            // copyProperties copies readable DTO properties into entity properties with matching
            // names and compatible types; DTO properties with no counterpart on the entity are
            // ignored.
            BeanUtils.copyProperties(dto, entity);
            if (restServiceCatalogService.add(entity)) {
                // The result is the entity's id as it stands after add has returned.
                response.setResult(entity.getId());
            } else {
                response.markFailure("保存失败");
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "更新")
    @RequestMapping(value = "/update.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse update(HttpServletRequest request, RestServiceCatalogDTO dto) {
        BaseResponse response = new BaseResponse();
        try {
            // another catalog of the same type with this name, excluding the one being updated
            QueryWrapper<RestServiceCatalog> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(RestServiceCatalog::getName, dto.getName())
                    .eq(RestServiceCatalog::getType, dto.getType()).ne(RestServiceCatalog::getId, dto.getId());
            // In MyBatis-Plus, getOne with a wrapper throws when more than one row matches. That
            // case lands in the catch and is reported as a failure with the exception text, not as
            // a name clash.
            RestServiceCatalog restService = restServiceCatalogService.getOne(queryWrapper);
            if (restService != null){
                response.markFailure(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            RestServiceCatalog entity = new RestServiceCatalog();
            BeanUtils.copyProperties(dto, entity);
            // The success branch is empty: a successful update leaves the response in its default
            // state, and only a false return sets the failure message.
            if (restServiceCatalogService.update(entity)) {
            } else {
                response.markFailure("更新失败");
            }
        } catch (Exception ex) {
            response.markFailure(ex.getMessage());
        }

        return response;
    }

    @RequestMapping(value = "/delete.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse delete(HttpServletRequest request, String id) {
        BaseResponse response = new BaseResponse();
        try {
            // The id is passed through as given; a false return gives the fixed failure message,
            // while an exception gives its own message.
            if (restServiceCatalogService.deleteById(id)) {

            } else {
                response.markFailure("删除失败");
            }
        } catch (Exception ex) {
            response.markFailure(ex.getMessage());
        }

        return response;
    }

    @ApiOperation("根据id设置，默认默认")
    @PostMapping(value = "/setCatalogIsDefault", produces = "application/json;charset=UTF-8")
    public BaseResponse setCatalogIsDefault(HttpServletRequest request, @ModelAttribute RestServiceCatalog restServiceCatalog)
    {
        BaseResponse response = new BaseResponse();
        try{
            // The whole bound entity goes to the service, which decides which fields identify the
            // catalog to make default; the success message is set only if no exception occurred.
            restServiceCatalogService.setCatalogIsDefault(restServiceCatalog);
            response.setMessage("设置成功");
        }catch (Exception ex){
            response.markFailure(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("查询默认目录的目录id")
    @PostMapping(value = "/queryDefaultCatalogId", produces = "application/json;charset=UTF-8")
    public DataResponse queryDefaultCatalogId(HttpServletRequest request, @RequestParam(value = "type", required = false) Integer type)
    {
        DataResponse response = new DataResponse();
        try{
            // type is optional, so null may be passed on unchanged; the result is a list of
            // catalogs rather than a single id.
            List<RestServiceCatalog> restServiceCatalogList =  restServiceCatalogService.queryDefaultCatalogId(type);
            response.setResult(restServiceCatalogList);
        }catch (Exception ex){
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    @ApiOperation("查询目录权限")
    @PostMapping(value = "queryCatalogRole", produces = "application/json;charset=UTF-8")
    public DataResponse queryCatalogRole(String roleId, Integer type){
        DataResponse response = new DataResponse();
        try{
            // The role id column is named through CatalogRoleInfo::getRoleId, which type-checks in
            // this RestServiceCatalogRole query because RestServiceCatalogRole is a
            // CatalogRoleInfo. If roleId or type is null, the condition compares with SQL NULL and
            // no rows match.
            List<RestServiceCatalogRole> list = restServiceCatalogRoleService.list(Wrappers.lambdaQuery(RestServiceCatalogRole.class)
                    .eq(CatalogRoleInfo::getRoleId,roleId).eq(RestServiceCatalogRole::getType,type));
            response.setResult(list);
        }catch (Exception e){
            response.markFailure(e.getMessage());
        }
        return response;
    }

    @ApiOperation("保存目录权限")
    @PostMapping(value = "saveCatalogRole", produces = "application/json;charset=UTF-8")
    public BaseResponse saveCatalogRole(String param){
        BaseResponse response = new BaseResponse();
        try{
            // param is handed over as a raw string; its format and parsing are left to saveInfo.
            restServiceCatalogRoleService.saveInfo(param);
            response.setMessage("保存成功！");
        }catch (Exception e){
            response.markFailure(e.getMessage());
        }
        return response;
    }

    @ApiOperation("设置展示目录")
    @PostMapping(value = "showCatalog", produces = "application/json;charset=UTF-8")
    public BaseResponse showCatalog(RestServiceCatalogRole catalogRole){
        BaseResponse response = new BaseResponse();
        try{
            // The bound role entity goes to saveShowCatalog as is; the success message is set only
            // when no exception occurs.
            restServiceCatalogRoleService.saveShowCatalog(catalogRole);
            response.setMessage("保存成功！");
        }catch (Exception e){
            response.markFailure(e.getMessage());
        }
        return response;
    }
}
