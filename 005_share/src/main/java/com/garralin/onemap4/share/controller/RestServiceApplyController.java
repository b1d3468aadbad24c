/*
 * Serves the service-application workflow: paging a user's applications, creating them, viewing
 * details, authorizing, downloading extracted data, recording offline copies, re-extracting data
 * and marking read state. The caller is resolved from an access token through ITokenService, and
 * that user's id goes into the page query, new applications and download lookups. Creation turns
 * the incoming DTO into either a data-service application or a plain service application by its
 * service type before UnityServiceApplyServiceImpl stores it. Downloads stream a zip to the
 * response. Only after a complete apply-mode download do they mark the application as downloaded,
 * and for DataPush they also record receipt. Most handlers catch exceptions into a failure
 * response; the download handler rethrows them.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.base.service.ITokenService;
import com.garralin.onemap4.base.utils.MyRequestUtil;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.constant.EnumGetType;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.dto.RestServiceApplyInfoDTO;
import com.garralin.onemap4.share.dto.RestServiceAuthorizeDTO;
import com.garralin.onemap4.share.entity.RestDataServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.ShareServiceCopy;
import com.garralin.onemap4.share.service.IRestServiceAuthorize;
import com.garralin.onemap4.share.service.ShareServiceCopyService;
import com.garralin.onemap4.share.service.ShareServiceUserService;
import com.garralin.onemap4.share.service.impl.UnityServiceApplyServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 服务申请管理
 */
@Api(tags = {"服务申请"})
@RestController
@RequestMapping(value = "restServiceApplyController")
public class RestServiceApplyController {
    @Resource
    private UnityServiceApplyServiceImpl unityServiceApplyService;

    @Resource
    private ITokenService tokenService;

    @Resource
    private IRestServiceAuthorize restServiceAuthorize;

    @Resource
    private ShareServiceCopyService shareServiceCopyService;

    @Resource
    private ShareServiceUserService shareServiceUserService;

    /**
     * 分页查询
     */
    @ApiOperation(value = "分页查询")
    @RequestMapping(value = "/searchPage.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public RowsResponse searchPage(HttpServletRequest request, RestServiceApplyQueryParams params) {
        RowsResponse<RestServiceApplyInfo> response = new RowsResponse<>();
        try {
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);

            // The page is limited to the caller's applications: the user id comes from the token
            // and replaces any userId bound from the request.
            params.setUserId(sysUser.getId());
            // Missing sort settings default to newest first, so a request with no order or
            // orderType sorts by f_createtime desc; a request giving only order=f_name keeps that
            // column and still gets desc.
            if (StrUtil.isBlank(params.getOrder())) {
                params.setOrder("f_createtime");
            }
            if (StrUtil.isBlank(params.getOrderType())) {
                params.setOrderType("desc");
            }
            // The returned page supplies both the current rows and the total count used for
            // paging.
            IPage<RestServiceApplyInfo> resultPage = unityServiceApplyService.searchPage(params);
            response.setRows(resultPage.getRecords());
            response.setTotal(resultPage.getTotal());
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * dto类型转基类
     */
    private RestServiceApplyInfo convertTo(RestServiceApplyInfoDTO dto) {
        // Picks the concrete entity from the numeric type. Data, DataCenter and DataPush become
        // RestDataServiceApply, Analysis and Component become RestServiceApply, and properties
        // with matching names are copied from the DTO. Any other type falls through to the null
        // return.
        EnumServiceType serviceType = EnumServiceType.getEnumByValue(dto.getType().shortValue());
        switch (serviceType) {
            case Data:
            case DataCenter:
            case DataPush:
                RestDataServiceApply dataServiceApply = new RestDataServiceApply();
                BeanUtils.copyProperties(dto, dataServiceApply);
                return dataServiceApply;
            case Analysis:
            case Component:
                RestServiceApply serviceApply = new RestServiceApply();
                BeanUtils.copyProperties(dto, serviceApply);
                return serviceApply;

        }
        return null;
    }

    /**
     * 新增
     */
    @ApiOperation(value = "增加申请")
    @RequestMapping(value = "/add.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public DataResponse add(HttpServletRequest request, @RequestBody RestServiceApplyInfoDTO restServiceApplyInfoDTO) {
        DataResponse<String> response = new DataResponse<>();

        try {
            String token = MyRequestUtil.queryAccessTokenInHeader(request);
            SysUserDTO sysUser = tokenService.querySysUserByToken(token);
            // Owner id and display name come from the token user, so values sent in the body for
            // these fields are overwritten.
            restServiceApplyInfoDTO.setUserId(sysUser.getId());
            restServiceApplyInfoDTO.setUserName(sysUser.getAlisname());
            RestServiceApplyInfo restServiceApplyInfo = convertTo(restServiceApplyInfoDTO);
            // A null from convertTo, meaning an unsupported service type, and a false insert
            // result are both reported as a save failure.
            if(ObjectUtil.isNull(restServiceApplyInfo) || !unityServiceApplyService.insertOne(restServiceApplyInfo)){
                response.markFailure();
                response.setMessage("保存失败");
                return response;
            }
            // On success the result is the id read from the entity after insertOne has stored it.
            response.setResult(restServiceApplyInfo.getId());
        }catch (Exception ex){
            response.markFailure(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/searchProxyUrlByApplyId.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    @ApiOperation(value = "获取申请详情")
    public DataResponse searchProxyUrlByApplyId(HttpServletRequest request, String applyId) {
        DataResponse response = new DataResponse();
        try {
            // Returns the detail list the service builds for the given application id; a missing
            // applyId parameter is passed on as null.
            List<Object> results = unityServiceApplyService.searchApplyDetails(applyId);
            response.setResult(results);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * 授权
     */
    @RequestMapping(value = "/auth.json", method = RequestMethod.POST, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse auth(HttpServletRequest request, @RequestBody RestServiceAuthorizeDTO dto) {
        BaseResponse response = new BaseResponse();

        try {
            // All authorization work happens in batchAuth from the DTO; a normal return leaves the
            // default response.
            restServiceAuthorize.batchAuth(dto);

        } catch (Exception e) {
            response.markFailure(e.getMessage());
        }
        return response;
    }

    /**
     * 下载申请的数据，下载后修改申请的下载状态
     **/
    @ApiOperation(value = "下载申请数据")
    @RequestMapping(value = "/downloadFileByApplyId.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public void downloadFileByApplyId(HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "token") String token
            , @RequestParam(value = "applyId") String applyId, @RequestParam(value = "getType", required = false, defaultValue = "0") Integer getType
            , @RequestParam(value = "mode", required = false, defaultValue = "apply") String mode) throws Exception {
        ServletOutputStream stream = null;
        InputStream fis = null;
        boolean downloadFlag = false;
        // The application is loaded before the try block so its name and type are available for
        // the attachment header and for the status updates in finally.
        RestServiceApplyInfo applyInfo = unityServiceApplyService.getOneById(applyId);
        // The token parameter must be present but may be empty; an empty value falls back to the
        // access token in the request header.
        if (StrUtil.isBlank(token)) {
            token = MyRequestUtil.queryAccessTokenInHeader(request);
        }
        SysUserDTO sysUser = tokenService.querySysUserByToken(token);
        try {
            // The file stream is chosen by application id, the token user's id and mode, where
            // mode defaults to apply.
            fis = unityServiceApplyService.getDownloadFileStream(applyId, sysUser.getId(), mode);
            // Reset clears any buffered output and headers before the attachment header is set;
            // the file name is the URL-encoded application name with .zip appended.
            response.reset();
            response.addHeader("Content-Disposition", "attachment;filename=\"" + URLUtil.encode(applyInfo.getName(), CharsetUtil.CHARSET_UTF_8) + ".zip\"");
            stream = response.getOutputStream();
            response.setContentType("application/octet-stream");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Only an apply-mode request whose getType equals the Download value counts as a
            // download; other modes or get types stream the same file without changing any status.
            if ("apply".equals(mode) && EnumGetType.Download.value == getType.intValue()) {
                downloadFlag = true;
            }
            byte[] buffer = new byte[1024000];
            int len = 0;
            // Copies in chunks of up to 1024000 bytes; a null stream from the service sends the
            // headers with an empty body.
            while (fis != null && (len = fis.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            stream.flush();
        } catch (Exception ex) {
            // Clearing the flag keeps a failed transfer from being recorded as downloaded; the
            // exception is rethrown to the caller after the cleanup in finally.
            downloadFlag = false;
            throw ex;
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (stream != null) {
                stream.close();
            }
            // Status updates run only after both streams are closed: the application's download
            // status becomes 1, and for DataPush applications the service also records that this
            // user received the data.
            if (downloadFlag) {
                unityServiceApplyService.setDownloadStatusByApplyId(applyId, 1);
                if (EnumServiceType.DataPush.value == applyInfo.getType().shortValue()) {
                    shareServiceUserService.setReceiveData(applyId, sysUser.getId());
                }
            }
        }
    }

    /**
     * 保存线下拷贝详情
     * 保存完成后 修改该条申请的下载状态
     **/
    @ApiOperation(value = "保存线下拷贝信息")
    @PostMapping(value = "saveShareServiceCopy", produces = "application/json;charset=UTF-8")
    public BaseResponse saveShareServiceCopy(HttpServletRequest request, @ModelAttribute ShareServiceCopy shareServiceCopy) {
        BaseResponse response = new BaseResponse();
        try {
            //如果状态为空，则默认为1
            if (ObjectUtil.isEmpty(shareServiceCopy.getStatus())) {
                shareServiceCopy.setStatus(1);
            }
            // If saving the copy throws, the status update below is skipped and the failure
            // message is returned instead.
            shareServiceCopyService.save(shareServiceCopy);
            //修改申请记录状态
            unityServiceApplyService.setDownloadStatusByApplyId(shareServiceCopy.getApplyId(), shareServiceCopy.getStatus());
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * 更新线下拷贝信息
     **/
    @ApiOperation(value = "更新线下拷贝信息")
    @PostMapping(value = "updateShareServiceCopy", produces = "application/json;charset=UTF-8")
    public BaseResponse updateShareServiceCopy(HttpServletRequest request, @ModelAttribute ShareServiceCopy shareServiceCopy) {
        BaseResponse response = new BaseResponse();
        try {
            // A blank id is rejected with a not-found message, so a record without an id never
            // reaches saveOrUpdate.
            if (!StrUtil.isNotBlank(shareServiceCopy.getId())) {
                throw new Exception("数据不存在！");
            }
            shareServiceCopyService.saveOrUpdate(shareServiceCopy);
        } catch (Exception ex) {
            response.markFailure(ex.getMessage());
        }
        return response;
    }

    /**
     * 重新提取数据
     **/
    @ApiOperation(value = "重新提取数据")
    @PostMapping(value = "reExtractDataById", produces = "application/json;charset=UTF-8")
    public BaseResponse reExtractDataById(HttpServletRequest request, @RequestParam("id") String id) {
        BaseResponse response = new BaseResponse();
        try {
            // Re-extraction is left entirely to the service; only an exception turns the response
            // into a failure.
            unityServiceApplyService.reExtractDataById(id);
        } catch (Exception ex) {
            response.markFailure(ex.getMessage());
        }
        return response;
    }

    /**
     * 设置申请为已读
     **/
    @ApiOperation(value = "设置消息为已读")
    @PostMapping(value = "setHasReadById", produces = "application/json;charset=UTF-8")
    public BaseResponse setHasReadById(HttpServletRequest request, @RequestParam("id") String id
            , @RequestParam(value = "hasRead", required = false, defaultValue = "1") Integer hasRead) {
        BaseResponse response = new BaseResponse();
        try {
            // hasRead defaults to 1 when omitted, while sending hasRead=0 passes 0 through; the
            // value is not range-checked here.
            unityServiceApplyService.setHasReadById(id, hasRead);
        } catch (Exception ex) {
            response.markFailure(ex.getMessage());
        }
        return response;
    }
}
