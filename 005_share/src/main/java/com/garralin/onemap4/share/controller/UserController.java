/*
 * REST endpoint that returns the current user, resolved from the access token in the request
 * header through ITokenService. Because the class is a @RestController, return values are written
 * as JSON without per-method @ResponseBody.
 */
package com.garralin.onemap4.share.controller;

import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "01-用户接口")
@RestController
@RequestMapping("/user")
public class UserController {

    private static final Logger log = LoggerFactory.getLogger(UserController.class);

    @Autowired
    private ITokenService tokenService;

    @ApiOperation(value = "获取用户信息")
    @RequestMapping(value = "userInfo", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public DataResponse<SysUserDTO> queryUserInfo(HttpServletRequest request) {
        DataResponse<SysUserDTO> response = new DataResponse<SysUserDTO>();
        try {
            // The user DTO is placed in the response exactly as the token service returns it, with
            // no check on the lookup result.
            String token= MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO userDTO = tokenService.querySysUserByToken(token);
            response.setResult(userDTO);
        } catch (Exception e) {
            // Prints the stack trace to standard error, then marks the response failed using the
            // markFailure overload that takes the exception message.
            e.printStackTrace();
            response.markFailure(e.getMessage());
        }
        return response;
    }
}
