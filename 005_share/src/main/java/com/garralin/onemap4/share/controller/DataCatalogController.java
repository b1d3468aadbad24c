/*
 * Exposes POST endpoints under dataCatalog for maintaining catalog categories and their per-role
 * catalog permissions. Category endpoints bind form fields into a DataCatalog, check the required
 * values, then hand the object to DataCatalogService. Permission endpoints take plain request
 * parameters and delegate to DataCatalogRoleService. Each handler wraps its service call in
 * try/catch and reports any exception message through markFailure, so callers see failures in the
 * response body rather than as an HTTP error. List endpoints fill rows and set total to the size
 * of the returned list.
 */
package com.garralin.onemap4.share.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.share.entity.CatalogRoleInfo;
import com.garralin.onemap4.share.entity.DataCatalog;
import com.garralin.onemap4.share.entity.DataCatalogRole;
import com.garralin.onemap4.share.service.DataCatalogRoleService;
import com.garralin.onemap4.share.service.DataCatalogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @classname: DataCatalogController
 * @description: 数据管理目录分类
 */
@Api(tags = "数据管理目录分类接口")
@RestController
@RequestMapping("dataCatalog")
public class DataCatalogController {

	private static final Logger log = LoggerFactory.getLogger(DataCatalogController.class);

	@Resource
	private DataCatalogService dataCatalogService;
	/**
	 * Injected by type, and used only by the three permission endpoints at the bottom.
	 */
	@Autowired
	private DataCatalogRoleService dataCatalogRoleService;

	/**
	 *
	 * 新建目录分类
	 */
	@ApiOperation(value = "新增目录分类:pid(父id，默认先传-1)、name(目录分类名称)、必填")
	@PostMapping(value = "addDataCatalog", produces = "application/json;charset=UTF-8")
	public BaseResponse addDataCatalog(HttpServletRequest request, @ModelAttribute DataCatalog dataCatalog){
		// When pid or name is blank, the service is skipped and this response is returned
		// untouched, with neither a success message nor a failure mark.
		BaseResponse response = new BaseResponse();
		if (StrUtil.isNotBlank(dataCatalog.getPid()) && StrUtil.isNotBlank(dataCatalog.getName())){
			try {
				// Creation time and isDefault=0 are set on the server and override any submitted
				// values, so a new category never starts as the default.
				dataCatalog.setCreateTime(new Date());
				dataCatalog.setIsDefault(0);
				dataCatalogService.addDataCatalog(dataCatalog);
				response.setMessage("目录分类新建成功");
			} catch (Exception e) {
				response.markFailure(e.getMessage());
			}
		}
		return response;
	}

	/**
	 *
	 * 删除目录分类
	 */
	@ApiOperation(value = "删除目录分类:id(目录分类id)必填")
	@PostMapping(value = "deleteDataCatalog", produces = "application/json;charset=UTF-8")
	public BaseResponse deleteDataCatalog(HttpServletRequest request, @ModelAttribute DataCatalog dataCatalog){
		BaseResponse response = new BaseResponse();
		// Only id is required, but the whole bound object is passed to the service.
		if (StrUtil.isNotBlank(dataCatalog.getId())){
			try {
				dataCatalogService.deleteDataCatalog(dataCatalog);
				response.setMessage("目录分类删除成功");
			} catch (Exception e) {
				response.markFailure(e.getMessage());
			}
		}
		return response;
	}

	/**
	 *
	 * 修改目录分类
	 */
	@ApiOperation(value = "修改目录分类：id(目录分类id)、pid(目录分类父id)、name(目录分类名称)必填")
	@PostMapping(value = "updateDataCatalog", produces = "application/json;charset=UTF-8")
	public BaseResponse updateDataCatalog(HttpServletRequest request, @ModelAttribute DataCatalog dataCatalog){
		BaseResponse response = new BaseResponse();
		// Requires pid and name; id is passed through as bound and is not checked here.
		if (StrUtil.isNotBlank(dataCatalog.getPid()) && StrUtil.isNotBlank(dataCatalog.getName())){
			try {
				dataCatalogService.updateDataCatalog(dataCatalog);
				response.setMessage("目录分类修改成功");
			} catch (Exception e) {
				response.markFailure(e.getMessage());
			}
		}
		return response;
	}

	/**
	 *
	 * 查询所有目录分类
	 */
	@ApiOperation(value = "查询所有目录分类：name(目录分类名称)选填")
	@PostMapping(value = "queryDataCatalogList", produces = "application/json;charset=UTF-8")
	public RowsResponse queryDataCatalogList(HttpServletRequest request, @ModelAttribute DataCatalog dataCatalog){
		RowsResponse<DataCatalog> response = new RowsResponse<>();
		try {
			List<DataCatalog> dataCatalogList = dataCatalogService.queryDataCatalogList(dataCatalog);
			response.setRows(dataCatalogList);
			// Total equals the number of rows returned, since no paging is applied here; for
			// example, 7 matches give a total of 7.
			response.setTotal((long)dataCatalogList.size());
		} catch (Exception e) {
			response.markFailure(e.getMessage());
		}
		return response;
	}


	/**
	 *
	 * 设置该目录为默认目录
	 */
	@ApiOperation(value = "设置该目录为默认目录：id(目录分类id)、pid(目录分类父id)必填")
	@PostMapping(value = "setDataCatalogDefault", produces = "application/json;charset=UTF-8")
	public BaseResponse setDataCatalogDefault(HttpServletRequest request, @ModelAttribute DataCatalog dataCatalog){
		BaseResponse response = new BaseResponse();
		// Both id and pid must be non-blank before the service is called; otherwise the empty
		// default response is returned.
		if (StrUtil.isNotBlank(dataCatalog.getPid()) && StrUtil.isNotBlank(dataCatalog.getId())){
			try {
				dataCatalogService.setDataCatalogDefault(dataCatalog);
				response.setMessage("设置该目录为默认目录成功");
			} catch (Exception e) {
				response.markFailure(e.getMessage());
			}
		}
		return response;
	}

	@ApiOperation("查询目录权限")
	@PostMapping(value = "queryDataCatalogRole", produces = "application/json;charset=UTF-8")
	public RowsResponse queryDataCatalogRole(String roleId){
		RowsResponse<DataCatalogRole> response = new RowsResponse<>();
		try {
			// Selects every DataCatalogRole row whose roleId equals the request parameter, which
			// is bound by its plain name rather than through a model object.
			List<DataCatalogRole> list = dataCatalogRoleService.list(Wrappers.lambdaQuery(DataCatalogRole.class)
					.eq(CatalogRoleInfo::getRoleId,roleId));
			response.setRows(list);
			response.setTotal((long) list.size());
		} catch (Exception e) {
			response.markFailure(e.getMessage());
		}
		return response;	
	}

	@ApiOperation("保存目录权限")
	@PostMapping(value = "saveDataCatalogRole", produces = "application/json;charset=UTF-8")
	public BaseResponse saveDataCatalogRole(String param){
		BaseResponse response = new BaseResponse();
		try {
			// param is forwarded as a raw string, so its parsing and any validation happen inside
			// saveInfo.
			dataCatalogRoleService.saveInfo(param);
			response.setMessage("保存成功！");
		} catch (Exception e) {
			response.markFailure(e.getMessage());
		}
		return response;
	}

	@ApiOperation("设置展示目录")
	@PostMapping(value = "showCatalog", produces = "application/json;charset=UTF-8")
	public BaseResponse showCatalog(String roleId,String catalogId){
		BaseResponse response = new BaseResponse();
		try {
			// Neither parameter is checked here, so a blank roleId or catalogId reaches the
			// service as it is.
			dataCatalogRoleService.saveShowCatalog(roleId,catalogId);
			response.setMessage("保存成功！");
		} catch (Exception e) {
			response.markFailure(e.getMessage());
		}
		return response;
	}



}
