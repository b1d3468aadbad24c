/*
 * Serves the review queue for service requests: a paged search, and a review action that records a
 * reviewer's decision on a stored record. Both endpoints first resolve the calling user from the
 * access token in the request header through ITokenService, then call
 * UnityServiceCheckServiceImpl. If the token resolves to no user, the following getId call throws.
 * That exception, like any other, ends up as a failed response carrying its message.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.compoment.RestServiceCheckQueryParams;
import com.garralin.onemap4.share.constant.auth.EnumAuthorizeWay;
import com.garralin.onemap4.share.dto.RestServiceCheckDTO;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;
import com.garralin.onemap4.share.service.impl.UnityServiceCheckServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "服务审核")
@Controller
@RequestMapping("restServiceCheckController")
public class RestServiceCheckController {
    private final Logger logger = LoggerFactory.getLogger(RestServiceCheckController.class);

    @Autowired
    private UnityServiceCheckServiceImpl unityServiceCheckService;
    @Autowired
    private ITokenService tokenService;

    @ApiOperation(value = "分页查询")
    @RequestMapping(value = "/searchPage.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    @ResponseBody
    public RowsResponse searchPage(HttpServletRequest request, RestServiceCheckQueryParams params) {
        RowsResponse<RestServiceCheckInfo> response = new RowsResponse();
        try {
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);
            // The user id always comes from the token and overwrites any userId the client bound
            // into params.
            params.setUserId(sysUser.getId());

            // Defaults apply per field and only when blank: with neither value given, the search
            // sorts by f_createtime desc; an order given without orderType still gets desc.
            if (StrUtil.isBlank(params.getOrder()))
            {
                params.setOrder("f_createtime");
            }
            if (StrUtil.isBlank(params.getOrderType()))
            {
                params.setOrderType("desc");
            }
            IPage<RestServiceCheckInfo> resultPage = unityServiceCheckService.searchPage(params);
            // Rows and total both come from the same page; total is the overall match count for
            // paging, not the size of this page.
            response.setRows(resultPage.getRecords());
            response.setTotal(resultPage.getTotal());
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "服务审核")
    @RequestMapping(value = "/check.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse check(HttpServletRequest request, RestServiceCheckDTO dto) {
        BaseResponse response = new BaseResponse();
        try {
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);

            // The stored record is loaded and only the fields below are overwritten, so every
            // other field keeps its stored value. A null from getOneById throws on the next line
            // and is reported as a failure.
            RestServiceCheckInfo checkInfo = unityServiceCheckService.getOneById(dto.getId());
            checkInfo.setServiceEndTime(dto.getServiceEndTime());
            checkInfo.setCheckComments(dto.getCheckComments());
            checkInfo.setCheckStatus(dto.getCheckStatus());
            checkInfo.setGetType(dto.getGetType());
            // The authorize way is always set to EnumAuthorizeWay.Passive, whatever the request
            // holds.
            checkInfo.setAuthorizeWay(EnumAuthorizeWay.Passive.value);
            // The reviewer recorded is the caller resolved from the token, not a value from the
            // DTO.
            checkInfo.setCheckPersonId(sysUser.getId());
            checkInfo.setFrequency(dto.getFrequency());
            checkInfo.setIpScope(dto.getIpScope());
            checkInfo.setXzqLimit(dto.getXzqLimit());
            checkInfo.setXzqLimitName(dto.getXzqLimitName());
            // extractInfos arrives as a JSON array string. Null or empty becomes null; otherwise
            // fastjson parses it into RestDataExtractInfo objects, and malformed JSON throws into
            // the catch.
            checkInfo.setExtractInfos(StrUtil.isEmpty(dto.getExtractInfos()) ? null : JSON.parseArray(dto.getExtractInfos(), RestDataExtractInfo.class));

            // The success branch is empty: only a false return from check marks the response
            // failed, with a fixed message.
            if (unityServiceCheckService.check(checkInfo)) {

            } else {
                response.markFailure();
                response.setMessage("审核失败");
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }
}
