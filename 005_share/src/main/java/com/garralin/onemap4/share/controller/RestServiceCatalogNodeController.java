package com.garralin.onemap4.share.controller;

import cn.hutool.core.lang.tree.Tree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.garralin.onemap4.base.dto.BaseResponse;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.RowsResponse;
import com.garralin.onemap4.share.dto.RestServiceCatalogNodeDTO;
import com.garralin.onemap4.share.entity.RestServiceCatalogNode;
import com.garralin.onemap4.share.service.IRestServiceCatalogNodeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Nodes belong to a catalog and hang under a parent (pid). A name must be unique among nodes that
 * share both catalogId and pid.
 */
@Api(tags = "服务目录节点")
@RestController
@RequestMapping("restServiceCatalogNodeController")
public class RestServiceCatalogNodeController {
    private static final Logger log = LoggerFactory.getLogger(RestServiceCatalogNodeController.class);

    @Resource
    private IRestServiceCatalogNodeService iRestServiceCatalogNodeService;

    @ApiOperation(value = "获取目录所有节点")
    @RequestMapping(value = "/getCatalogNodes.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    public DataResponse getNodes(HttpServletRequest request, @RequestParam("catalogId") String catalogId,
                                 @RequestParam(value = "nodeType", required = false) Integer nodeType) {
        DataResponse response = new DataResponse();
        try {
            List<Tree<String>> catalogs = iRestServiceCatalogNodeService.getAllNodes(catalogId, nodeType);
            response.setResult(catalogs);
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "增加目录")
    @RequestMapping(value = "/add.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    public DataResponse add(HttpServletRequest request, RestServiceCatalogNodeDTO dto) {
        DataResponse response = new DataResponse();
        try {
            // Same uniqueness scope as update: catalogId, pid and name.
            if (iRestServiceCatalogNodeService.checkNameExist(dto.getCatalogId(), dto.getPid(), dto.getName())){
                response.markFailure();
                response.setMessage(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            RestServiceCatalogNode entity = new RestServiceCatalogNode();
            BeanUtils.copyProperties(dto, entity);
            if (iRestServiceCatalogNodeService.add(entity)) {
                // The id is read from the same entity instance passed to add, after add returns.
                response.setResult(entity.getId());
            } else {
                response.markFailure();
                response.setMessage("保存失败");
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "更新目录")
    @RequestMapping(value = "/update.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    public BaseResponse update(HttpServletRequest request, RestServiceCatalogNodeDTO dto) {
        BaseResponse response = new BaseResponse();
        try {
            // sibling node under the same parent and catalog with this name, excluding the one being updated
            QueryWrapper<RestServiceCatalogNode> queryWrapper = new QueryWrapper<>();
            // Excluding the node's own id lets it keep its name on update. Counting rather than
            // fetching one row means several existing duplicates still give a plain name-exists
            // failure instead of an exception.
            queryWrapper.lambda().eq(RestServiceCatalogNode::getName, dto.getName())
                .eq(RestServiceCatalogNode::getPid, dto.getPid())
                    .eq(RestServiceCatalogNode::getCatalogId, dto.getCatalogId())
                    .ne(RestServiceCatalogNode::getId, dto.getId());
            long count = iRestServiceCatalogNodeService.count(queryWrapper);
            if (count > 0) {
                response.markFailure();
                response.setMessage(String.format("名称【%s】已存在", dto.getName()));
                return response;
            }

            RestServiceCatalogNode entity = new RestServiceCatalogNode();
            BeanUtils.copyProperties(dto, entity);
            if (iRestServiceCatalogNodeService.update(entity)) {
            } else {
                response.markFailure();
                response.setMessage("更新失败");
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @ApiOperation(value = "删除目录")
    @RequestMapping(value = "/delete.json", method = {RequestMethod.GET, RequestMethod.POST},
        produces="application/json;charset=UTF-8")
    public BaseResponse delete(HttpServletRequest request, String id) {
        BaseResponse response = new BaseResponse();
        try {
            if (iRestServiceCatalogNodeService.deleteById(id)) {

            } else {
                response.markFailure();
                response.setMessage("删除失败");
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @ApiOperation("通过默认目录id及目录类型获取一级目录或二级目录列表")
    @PostMapping(value = "/getRestServiceCatalogNodeListByCatalogIdAndType", produces = "application/json;charset=UTF-8")
    public RowsResponse getRestServiceCatalogNodeListByCatalogIdAndType(HttpServletRequest request, @RequestParam("catalogId")
            String catalogId, @RequestParam(value = "pid",defaultValue = "-1") String pid)
    {
        RowsResponse<RestServiceCatalogNode> response = new RowsResponse<>();
        try{
            List<RestServiceCatalogNode> restServiceCatalogNodeList =
                    iRestServiceCatalogNodeService.getRestServiceCatalogNodeListByCatalogIdAndType(catalogId, pid);
            response.setRows(restServiceCatalogNodeList);
        }catch (Exception ex){
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * Both parameters are required, so a missing one fails binding before the try block. sortType
     * is not range-checked here: values other than 0 to 3 reach the service unchanged.
     */
    @ApiOperation("对数据进行排序：id：数据id，sortType：排序类型 0 置顶 1 上移 2 下移 3 置底")
    @PostMapping("sortServiceNodeCatalog")
    public BaseResponse sortServiceNodeCatalog(@RequestParam("id") String id,
                                               @RequestParam("sortType") Integer sortType){
        BaseResponse response = new BaseResponse();
        try{
            iRestServiceCatalogNodeService.sortServiceNodeCatalog(id,sortType);
            response.setMessage("数据排序操作成功");
        }catch (Exception ex){
            response.markFailure(ex.getMessage());
        }
        return response;
    }
}
