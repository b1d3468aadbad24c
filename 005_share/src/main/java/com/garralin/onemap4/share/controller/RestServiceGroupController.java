/*
 * Spring MVC controller that lets clients list, add, rename, delete and check service groups
 * through JSON endpoints. Each handler passes the work to IRestServiceGroupService and wraps the
 * outcome in a response object. An exception thrown inside a handler's try block becomes a failure
 * response carrying the exception message, so it does not reach the container. Request parameters
 * bind into RestServiceGroupDTO, and Spring BeanUtils moves data between DTO and entity by
 * matching property names. Add and update both reject a name that another group of the same type
 * already uses.
 */
package com.garralin.onemap4.share.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.share.dto.RestServiceGroupDTO;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.service.IRestServiceGroupService;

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

@Api(tags = "服务分组")
@Controller
@RequestMapping("restServiceGroupController")
public class RestServiceGroupController {
    private final Logger logger = LoggerFactory
            .getLogger(RestServiceGroupController.class);

    @Autowired
    private IRestServiceGroupService restServiceGroupService;

    /**
     * Both type and name from the bound DTO go to the service. Each entity is copied into a fresh
     * DTO, so an empty list yields an empty result. A null list would throw NullPointerException
     * at forEach, which the catch reports as a failure.
     */
    @ApiOperation(value = "分类查询")
    @ApiImplicitParam(name = "type", value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", dataTypeClass = String.class)
    @RequestMapping(value = "/listByType.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    DataResponse listByType(HttpServletRequest request, RestServiceGroupDTO dto) {
        DataResponse response = new DataResponse();
        try {
            List<RestServiceGroup> groups = restServiceGroupService.listByType(dto.getType(), dto.getName());
            List<RestServiceGroupDTO> dtos = new ArrayList<>();
            groups.forEach(f -> {
                RestServiceGroupDTO temp = new RestServiceGroupDTO();
                // Copies every readable entity property into a DTO property of the same name and
                // compatible type. DTO properties with no match keep their defaults.
                BeanUtils.copyProperties(f, temp);
                dtos.add(temp);
            });
            response.setResult(dtos);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "增加")
    @RequestMapping(value = "/add.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    DataResponse add(HttpServletRequest request, RestServiceGroupDTO dto) {
        DataResponse response = new DataResponse();
        try {
            // The name check runs before anything is written. A hit returns early with a failure
            // message that quotes the submitted name, so no insert is attempted.
            if (restServiceGroupService.checkNameExsits(dto.getType(), dto.getName())) {
                response.markFailure();
                response.setMessage(String.format("组名【%s】已存在", dto.getName()));
                return response;
            }

            RestServiceGroup entity = new RestServiceGroup();
            BeanUtils.copyProperties(dto, entity);
            if (!restServiceGroupService.insertOne(entity)) {
                response.markFailure();
                response.setMessage("保存失败");
                return response;
            }
            // The id is read from the entity after insertOne, so the result is whatever the insert
            // left on that object.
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
    BaseResponse updateGroup(HttpServletRequest request, RestServiceGroupDTO dto) {
        BaseResponse response = new BaseResponse();
        try {
            // Matches rows with the same name and type but a different id, meaning another group
            // already holds the name. Excluding the group's own id lets an update keep its current
            // name, for example saving id 7 unchanged as "Roads".
            QueryWrapper<RestServiceGroup> wrapper = new QueryWrapper<>();
            wrapper.lambda()
                    .eq(RestServiceGroup::getName, dto.getName())
                    .eq(RestServiceGroup::getType, dto.getType())
                    .ne(RestServiceGroup::getId, dto.getId());

            // MyBatis-Plus getOne with a wrapper throws when more than one row matches. That
            // exception lands in the catch and is returned as a failure message.
            RestServiceGroup restServiceGroup = restServiceGroupService.getOne(wrapper);
            if (restServiceGroup != null) {
                response.markFailure();
                response.setMessage(String.format("组名【%s】已存在", dto.getName()));
                return response;
            }

            RestServiceGroup entity = new RestServiceGroup();
            BeanUtils.copyProperties(dto, entity);
            // A false result, such as no row having the given id, is reported as 更新失败 and not as
            // an exception.
            if (!restServiceGroupService.updateById(entity)) {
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
    BaseResponse delete(HttpServletRequest request, RestServiceGroupDTO dto) {
        BaseResponse response = new BaseResponse();
        try {
            // A false result from removeById, such as an id with no row, becomes a 删除失败 failure.
            if (!restServiceGroupService.removeById(dto.getId())) {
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

    /**
     * Runs the same name-within-type check that add uses, so a client can test a name before
     * submitting it. The boolean goes into result, and the response is marked failed only when the
     * check throws.
     */
    @RequestMapping(value = "/checkExsit.do", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    DataResponse checkExsit(HttpServletRequest request, RestServiceGroupDTO dto) {
        DataResponse response = new DataResponse();
        try {
            boolean exsit = restServiceGroupService.checkNameExsits(dto.getType(), dto.getName());
            response.setResult(exsit);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }
}
