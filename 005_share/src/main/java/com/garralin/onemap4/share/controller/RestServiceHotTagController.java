/*
 * Spring MVC controller for service hot tags. It lets clients list tags by type, search a paged
 * list, add, update and delete tags, each through IRestServiceHotTagService. Every handler uses
 * the same pattern: build a response, do the work in a try, and turn any caught exception into
 * markFailure plus the exception message. Add also reads the caller's access token to stamp the
 * creating user onto the tag before saving. Add and update reject a name already used by another
 * tag of the same type.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.compoment.RestServiceHotTagQueryParams;
import com.garralin.onemap4.share.dto.RestServiceHotTagDTO;
import com.garralin.onemap4.share.entity.RestServiceHotTag;
import com.garralin.onemap4.share.service.IRestServiceHotTagService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "服务标签")
@Controller
@RequestMapping("restServiceHotTagController")
public class RestServiceHotTagController {
    private final Logger logger = LoggerFactory
            .getLogger(RestServiceHotTagController.class);

    @Autowired
    private IRestServiceHotTagService restServiceHotTagService;
    /**
     * Used only by add, to resolve the caller from the access token in the request header.
     */
    @Autowired
    private ITokenService tokenService;

    /**
     * type is a primitive int, so a request without it cannot bind to null. Binding then fails
     * before the handler's try block runs, and no failure response is built.
     */
    @ApiOperation(value = "分类查询")
    @ApiImplicitParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", dataTypeClass = String.class)
    @RequestMapping(value = "/listByType.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    DataResponse listByType(HttpServletRequest request, int type) {
        DataResponse response = new DataResponse();
        try {
            List<RestServiceHotTag> catalogs = restServiceHotTagService.listByType(type);
            List<RestServiceHotTagDTO> dtos = new ArrayList<>();
            catalogs.forEach(f -> {
                RestServiceHotTagDTO temp = new RestServiceHotTagDTO();
                // Uses Hutool BeanUtil, while the other handlers use Spring BeanUtils. Both copy
                // same-named properties from entity to DTO.
                BeanUtil.copyProperties(f, temp);
                dtos.add(temp);
            });

            response.setResult(dtos);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "分页查询")
    @RequestMapping(value = "/searchPage.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    RowsResponse searchPage(HttpServletRequest request, RestServiceHotTagQueryParams hotTagQueryParams) {
        RowsResponse response = new RowsResponse();
        try{
            // The whole query object goes to the service, which decides filtering and paging. rows
            // holds only the current page's records, while total is the count of all matches. For
            // example, 23 matches with page size 10 on page 3 give 3 rows and a total of 23.
            IPage<RestServiceHotTag> resultPage =  restServiceHotTagService.searchPage(hotTagQueryParams);
            List<RestServiceHotTagDTO> dtos = new ArrayList<>();
            resultPage.getRecords().forEach(f -> {
                RestServiceHotTagDTO temp = new RestServiceHotTagDTO();
                BeanUtils.copyProperties(f, temp);
                dtos.add(temp);
            });

            response.setRows(dtos);
            response.setTotal(resultPage.getTotal());
        }catch (Exception ex){
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation(value = "增加")
    @RequestMapping(value = "/add.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    DataResponse add(HttpServletRequest request, RestServiceHotTagDTO dto) throws Exception {
        DataResponse response = new DataResponse();
        try {
            // The creator is resolved before the name check, so even a rejected duplicate needs a
            // resolvable token. If the token maps to no user, sysUser.getId() throws
            // NullPointerException, which the catch returns as a failure.
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);
            // These values are set on the DTO before it is copied to the entity, so they replace
            // any userId or userName the client sent.
            dto.setUserId(sysUser.getId());
            dto.setUserName(sysUser.getUsername());
            if (restServiceHotTagService.checkNameExsits(dto.getType(), dto.getName())) {
                response.markFailure();
                response.setMessage(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            RestServiceHotTag entity = new RestServiceHotTag();
            BeanUtils.copyProperties(dto, entity);

            if (!restServiceHotTagService.insertOne(entity)) {
                response.markFailure();
                response.setMessage("保存失败");
                return response;
            }
            response.setResult(entity.getId());

        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "更新")
    @RequestMapping(value = "/update.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    BaseResponse update(HttpServletRequest request, RestServiceHotTagDTO dto) {
        BaseResponse response = new BaseResponse();
        try {
            // Looks for another tag with the same name and type but a different id. The tag's own
            // row is ignored, so saving it under its unchanged name passes.
            QueryWrapper<RestServiceHotTag> wrapper = new QueryWrapper<>();
            wrapper.lambda()
                    .eq(RestServiceHotTag::getName, dto.getName())
                    .eq(RestServiceHotTag::getType, dto.getType())
                    .ne(RestServiceHotTag::getId, dto.getId());

            RestServiceHotTag restService = restServiceHotTagService.getOne(wrapper);
            if (restService != null) {
                response.markFailure();
                response.setMessage(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            // Unlike add, no user is stamped here, so userId and userName on the entity come only
            // from the request parameters.
            RestServiceHotTag entity = new RestServiceHotTag();
            BeanUtils.copyProperties(dto, entity);
            // MyBatis-Plus saveOrUpdate inserts when the entity's id is null or matches no row,
            // and updates otherwise. A request without an id therefore creates a tag.
            if (!restServiceHotTagService.saveOrUpdate(entity)) {
                response.markFailure();
                response.setMessage("更新失败");
                return response;
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "删除")
    @RequestMapping(value = "/delete.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    BaseResponse delete(HttpServletRequest request, String id) {
        BaseResponse response = new BaseResponse();
        try {
            // id is bound straight from the request parameter. A false result from removeById
            // becomes a 删除失败 failure.
            if (!restServiceHotTagService.removeById(id)) {
                response.markFailure();
                response.setMessage("删除失败");
                return response;
            }

        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }
}
