/*
 * Records and withdraws a signed-in user's favourite marks on services, and reports how many
 * favourites that user has. Each endpoint reads the access token from the request header, resolves
 * it to the user through the token service, and passes the user id with the request parameters to
 * the collection service. add and cancel make the same saveOrUpdate call and differ only in its
 * last argument, 1 for add and 0 for cancel. Any exception becomes a failed response that carries
 * the exception's message.
 */
package com.garralin.onemap4.share.controller;

import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.service.IRestServiceUserCollectionService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "服务收藏")
@Controller
@RequestMapping("restServiceCollectionController")
public class RestServiceCollectionController {

    /**
     * Receives every favourite write and count query made by this controller.
     */
    @Autowired
    private IRestServiceUserCollectionService restServiceUserCollectionService;

    /**
     * Turns the header token into the current user; each endpoint needs that user before it
     * touches favourites.
     */
    @Autowired
    private ITokenService tokenService;

    @ApiOperation("收藏")
    @RequestMapping(value = "/add.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse add(HttpServletRequest request, int type, String serviceId) {

        BaseResponse response = new BaseResponse();
        try {
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            // If this lookup yields null, the getId call below throws and the catch turns it into
            // a failed response.
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);

            // A false result is reported with a fixed message and returns early. A true result
            // leaves the response as it was constructed.
            if (!restServiceUserCollectionService.saveOrUpdate(sysUser.getId(), type, serviceId, 1)) {
                response.markFailure();
                response.setMessage(String.format("收藏失败！"));
                return response;
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("取消")
    @RequestMapping(value = "/cancel.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse cancel(HttpServletRequest request, int type, String serviceId) {

        BaseResponse response = new BaseResponse();
        try {
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);

            // Same call as in add with the flag set to 0, so withdrawing a favourite goes through
            // saveOrUpdate rather than a delete.
            if (!restServiceUserCollectionService.saveOrUpdate(sysUser.getId(), type, serviceId, 0)) {
                response.markFailure();
                response.setMessage(String.format("取消收藏失败！"));
                return response;
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("用户收藏数")
    @RequestMapping(value = "/getCount.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public DataResponse getCount(HttpServletRequest request,
                                 @RequestParam(value = "type") Integer type,
                                 @RequestParam(value = "catalogId", required = false) String catalogId) {

        DataResponse response = new DataResponse();
        try {
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);

            // catalogId is optional and reaches the service as null when the request omits it,
            // while the binding requires type.
            Integer count = restServiceUserCollectionService.getCount(sysUser.getId(), type, catalogId);
            response.setResult(count);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

}
