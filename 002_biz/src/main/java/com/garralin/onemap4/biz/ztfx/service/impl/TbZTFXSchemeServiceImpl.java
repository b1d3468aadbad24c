/*
 * Keeps thematic analysis schemes in the database through MyBatis-Plus and runs analyses on a
 * remote engine. Saving a scheme first makes sure the engine service exists. It then checks that
 * the name is unique, demotes any earlier default and gives new rows the next order number. Both
 * analysis paths follow the same steps: a check method loads each catalog entry and attaches it to
 * the request, the request is turned into an engine parameter map, and the engine's reply is
 * rebuilt per catalog and year with display and render settings. The check step must run first,
 * because every later step reads the catalog that it attaches.
 */
package com.garralin.onemap4.biz.ztfx.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogDataNodeDTO;
import com.garralin.adf.dms.catalog.dto.res.ResCatalogNodeDTO;
import com.garralin.adf.dms.catalog.service.impl.ResCatalogNodeServiceImpl;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.onemap4.biz.ztfx.dto.SingleZTFXRequestData;
import com.garralin.onemap4.biz.ztfx.dto.SingleZTFXResult;
import com.garralin.onemap4.biz.ztfx.dto.VersionTableMapping;
import com.garralin.onemap4.biz.ztfx.dto.ZTFXGraphAndFields;
import com.garralin.onemap4.biz.ztfx.dto.ZTFXRequestData;
import com.garralin.onemap4.biz.ztfx.dto.ZTFXResultDetail;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXCatalog;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXScheme;
import com.garralin.onemap4.biz.ztfx.mapper.TbZTFXSchemeMapper;
import com.garralin.onemap4.biz.ztfx.service.TbZTFXCatalogService;
import com.garralin.onemap4.biz.ztfx.service.TbZTFXSchemeService;
import com.garralin.onemap4.geoserver3.dto.GLFXResult;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLFXDetail;
import com.garralin.onemap4.geoserver3.service.IGLFXService;
import com.garralin.onemap4.geoserver3.service.IYZFXService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TbZTFXSchemeServiceImpl extends ServiceImpl<TbZTFXSchemeMapper, TbZTFXScheme> implements TbZTFXSchemeService {

    //专题分析服务相关变量
    private final String ztfx_service_name = "onemap4-ztfx";
    /**
     * Used as both the alias and the description when publishZTFXService registers the engine
     * service. The name above is also the service name passed to glfxService.analysis.
     */
    private final String ztfx_service_alias = "一张图4.0-专题分析（请勿手动删除和停止）";

    @Autowired
    private DataSourceService dataSourceService;

    /**
     * Supplies the catalog node detail whose render setting is copied into results; callers cast
     * that detail to the data-node type.
     */
    @Autowired
    private ResCatalogNodeServiceImpl resCatalogService;

    @Autowired
    private TbZTFXSchemeMapper ztfxSchemeMapper;

    /**
     * Serves catalog lookups for validation, display configuration for results, and deletion of a
     * scheme's catalog entries.
     */
    @Autowired
    private TbZTFXCatalogService ztfxCatalogService;

    /**
     * Runs multi-item analyses under the fixed service name and also checks or saves the engine
     * service registration.
     */
    @Autowired
    private IGLFXService glfxService;

    /**
     * Runs single-item analyses against the service name stored on one catalog entry.
     */
    @Autowired
    private IYZFXService yzfxService;

    /**
     * Rolls back on any exception, so a default demoted below is restored when the later
     * duplicate-name check throws.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOrUpdateInfo(TbZTFXScheme ztfxScheme) {
        //先检查分析引擎中是否有专题分析服务，没有就自动添加
        publishZTFXService();

        // A blank or whitespace-only name is rejected, while the alias falls back to the name only
        // when it is null or empty.
        if (StringUtils.isBlank(ztfxScheme.getName())) {
            throw new RuntimeException("名称不能为空");
        }
        if (StringUtils.isEmpty(ztfxScheme.getAlias())) {
            ztfxScheme.setAlias(ztfxScheme.getName());
        }
        //当前是不是设置为默认方案
        if (ztfxScheme.getIsDefault() == null) {
            // A null default flag becomes 0 so the equals call below cannot fail on null.
            ztfxScheme.setIsDefault(0);
        }
        // Only a scheme saved as default demotes the current default. For example, if scheme A has
        // isDefault 1 and B is saved with 1, A is set to 0 before B is written.
        if (ztfxScheme.getIsDefault().equals(1)) {
            //先把原来的默认方案移除
            TbZTFXScheme originDefault = getOne(Wrappers.lambdaQuery(TbZTFXScheme.class)
                    .eq(TbZTFXScheme::getIsDefault, 1));
            if (originDefault != null) {
                originDefault.setIsDefault(0);
                updateById(originDefault);
            }
        }
        //检查同名
        TbZTFXScheme exist = getOne(Wrappers.lambdaQuery(TbZTFXScheme.class)
                .eq(TbZTFXScheme::getName, ztfxScheme.getName()));

        // An empty id means insert, and any existing scheme with the same name blocks it.
        if (StringUtils.isEmpty(ztfxScheme.getId())) {
            if (exist != null) {
                throw new RuntimeException("同名方案已经存在");
            }
            //获取顺序号
            Integer order = ztfxSchemeMapper.selectMaxOrder();
            // The order is one past the current maximum: no rows gives 1, and a maximum of 5 gives
            // 6.
            order = order == null ? 1 : order + 1;
            ztfxScheme.setOrder(order);
            return save(ztfxScheme);
        } else {
            // On update, a scheme with the same name is allowed only when it is this same record.
            if (exist != null && !exist.getId().equals(ztfxScheme.getId())) {
                throw new RuntimeException("同名方案已经存在");
            }
            return updateById(ztfxScheme);
        }
    }

    /**
     * Sorted ascending by the order value assigned at insert.
     */
    @Override
    public List<TbZTFXScheme> queryList() {
        //按照order字段进行排序
        return list(Wrappers.lambdaQuery(TbZTFXScheme.class).orderByAsc(TbZTFXScheme::getOrder));
    }

    /**
     * Returns null when no scheme is marked default.
     */
    @Override
    public TbZTFXScheme queryDefault() {
        return getOne(Wrappers.lambdaQuery(TbZTFXScheme.class)
                .eq(TbZTFXScheme::getIsDefault, 1));
    }

    /**
     * Demotes the old default before loading the target, and a missing id then throws and rolls
     * the demotion back. If the id is already the default, it is set to 0 and then reloaded and
     * set back to 1.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean setDefault(String id) {
        TbZTFXScheme originDefault = getOne(Wrappers.lambdaQuery(TbZTFXScheme.class)
                .eq(TbZTFXScheme::getIsDefault, 1));
        if (originDefault != null) {
            originDefault.setIsDefault(0);
            updateById(originDefault);
        }
        TbZTFXScheme tbZTFXScheme = getById(id);
        if (tbZTFXScheme == null) {
            throw new RuntimeException("方案不存在");
        }
        tbZTFXScheme.setIsDefault(1);
        return updateById(tbZTFXScheme);
    }

    /**
     * Catalog entries tied to the scheme are deleted before the scheme row itself.
     */
    @Override
    public boolean deleteById(String id) {
        //删除专题方案关联的分析项数据
        ztfxCatalogService.deleteBySchemeId(id);
        return removeById(id);
    }

    /**
     * The request object is shared by all three steps, and the check step attaches the catalog
     * that both converters read.
     */
    @Override
    public List<ZTFXResultDetail> analysis(ZTFXRequestData requestData) {
        //检查参数
        checkZTFXRequestData(requestData);

        //组装为Geoserver引擎需要的参数
        Map geoserverRequestParams = convertToGeoserverRequestMap(requestData);
        //调用Geoserver引擎进行专题分析
        List<GLFXResult> glfxResults = glfxService.analysis(geoserverRequestParams, ztfx_service_name);

        //构造返回结果
        return convertResult(requestData, glfxResults);
    }

    /**
     * Uses one catalog entry and one year, so the engine is called by that entry's own service
     * name instead of the fixed multi-item service.
     */
    @Override
    public SingleZTFXResult singleAnalysis(SingleZTFXRequestData requestData) {
        //检查参数
        checkSingleZTFXRequestData(requestData);

        // The last three flags are the same for every single-item call, and YearMonth carries the
        // request's year string unchanged.
        Map geoserverRequestParams = new HashMap();
        geoserverRequestParams.put("AnalysisID", requestData.getAnalysisId());
        geoserverRequestParams.put("Blocks", requestData.getBlocks());
        geoserverRequestParams.put("saverecord", true);
        geoserverRequestParams.put("SFFHTX", true);
        geoserverRequestParams.put("unCovered", false);
        geoserverRequestParams.put("YearMonth", requestData.getYear());
        //调用专题引擎单项分析服务
        JSONObject yzfxResponse = yzfxService.analysis(geoserverRequestParams, requestData.getTbZTFXCatalog().getServiceName());
        // Any status other than 200 is logged and rethrown with the engine's message.
        if (!yzfxResponse.getInteger("StatusCode").equals(200)) {
            log.error(yzfxResponse.getString("Message"));
            throw new RuntimeException(yzfxResponse.getString("Message"));
        }
        //数据转换
        SingleZTFXResult ztfxResult = new SingleZTFXResult();
        ztfxResult.setCatalogId(requestData.getCatalogId());
        ztfxResult.setCatalogName(requestData.getTbZTFXCatalog().getName());
        ztfxResult.setYear(requestData.getYear());
        ztfxResult.setUniqueTaskId(yzfxResponse.getString("UniqueTaskID"));
        ztfxResult.setResults(yzfxResponse.getJSONArray("Results"));
        //查询展示配置
        ZTFXGraphAndFields ztfxGraphAndFields = ztfxCatalogService.queryDisplayConfig(requestData.getCatalogId());
        ztfxResult.setGraph(ztfxGraphAndFields.getGraph());
        ztfxResult.setFields(ztfxGraphAndFields.getFields());
        //查询版本表信息
        VersionTableMapping curVersion = VersionTableMapping.findByYear(requestData.getTbZTFXCatalog().getVersionTableMappings(), requestData.getYear());
        ResCatalogNodeDTO resCatalogNodeDTO = resCatalogService.getNodeDetail(curVersion.getNodeId());
        // The node for a version mapping is expected to be a data node, and any other node type
        // fails this cast.
        ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) resCatalogNodeDTO;
        ztfxResult.setRender(resCatalogDataNodeDTO.getRender());
        return ztfxResult;
    }

    /**
     * Besides validating, this attaches the loaded catalog to each item. Items are checked in
     * order, so earlier items may already carry a catalog when a later one throws.
     */
    private void checkZTFXRequestData(ZTFXRequestData requestData) {
        if (requestData == null) {
            throw new RuntimeException("请求参数不能为空!");
        }
        if (requestData.getBlocks() == null || requestData.getBlocks().size() == 0) {
            throw new RuntimeException("分析范围不能为空!");
        }
        if (requestData.getAnalysisItems() == null || requestData.getAnalysisItems().size() == 0) {
            throw new RuntimeException("分析项不能为空!");
        }
        TbZTFXCatalog tbZTFXCatalog = null;
        //检查分析项配置
        for (ZTFXRequestData.AnalysisItem analysisItem : requestData.getAnalysisItems()) {
            tbZTFXCatalog = ztfxCatalogService.queryDetail(analysisItem.getCatalogId());
            // Only catalog entries of type 2 are accepted as analysis items.
            if (tbZTFXCatalog == null || !tbZTFXCatalog.getType().equals(2)) {
                throw new RuntimeException("分析项设置错误：分析项不存在或者分析项类型不对!");
            }
            if (tbZTFXCatalog.getVersionTableMappings() == null || tbZTFXCatalog.getVersionTableMappings().size() == 0) {
                throw new RuntimeException("分析项【" + tbZTFXCatalog.getName() + "】的分析数据不能为空！");
            }
            if (analysisItem.getYears() == null || analysisItem.getYears().size() == 0) {
                throw new RuntimeException("分析项【" + tbZTFXCatalog.getName() + "】的待分析版本未设置！");
            }
            analysisItem.setTbZTFXCatalog(tbZTFXCatalog);
        }
    }

    /**
     * Matches the multi-item check but takes a single year string instead of a year list per item.
     */
    private void checkSingleZTFXRequestData(SingleZTFXRequestData requestData) {
        if (requestData == null) {
            throw new RuntimeException("请求参数不能为空!");
        }
        if (requestData.getBlocks() == null || requestData.getBlocks().size() == 0) {
            throw new RuntimeException("分析范围不能为空!");
        }
        if (StringUtils.isEmpty(requestData.getCatalogId())) {
            throw new RuntimeException("分析ID不能为空!");
        }
        if (StringUtils.isEmpty(requestData.getYear())) {
            throw new RuntimeException("分析版本未设置！");
        }
        //检查分析项配置
        TbZTFXCatalog tbZTFXCatalog = ztfxCatalogService.queryDetail(requestData.getCatalogId());
        if (tbZTFXCatalog == null || !tbZTFXCatalog.getType().equals(2)) {
            throw new RuntimeException("分析项设置错误：分析项不存在或者分析项类型不对!");
        }
        if (tbZTFXCatalog.getVersionTableMappings() == null || tbZTFXCatalog.getVersionTableMappings().size() == 0) {
            throw new RuntimeException("分析项【" + tbZTFXCatalog.getName() + "】的分析数据不能为空！");
        }
        requestData.setTbZTFXCatalog(tbZTFXCatalog);
    }

    /**
     * Flattens items into one engine entry per catalog and year. For example, items with years
     * [2020, 2021] and [2021] produce three entries.
     */
    private Map convertToGeoserverRequestMap(ZTFXRequestData requestData) {
        Map requestParams = new HashMap();
        requestParams.put("AnalysisID", requestData.getAnalysisId());
        requestParams.put("Blocks", requestData.getBlocks());
        List<Map> geoserverAnalysisItems = new ArrayList<>();
        Map geoserverAnalysisItem = null;
        for (ZTFXRequestData.AnalysisItem analysisItem : requestData.getAnalysisItems()) {
            for (String year : analysisItem.getYears()) {
                geoserverAnalysisItem = new HashMap();
                geoserverAnalysisItem.put("serviceName", analysisItem.getTbZTFXCatalog().getServiceName());
                geoserverAnalysisItem.put("year", year);
                geoserverAnalysisItems.add(geoserverAnalysisItem);
            }
        }
        requestParams.put("analysisItems", geoserverAnalysisItems);
        return requestParams;
    }

    /**
     * Builds one detail per requested item and one year result per requested year, both in request
     * order. Display configuration is queried once per item.
     */
    private List<ZTFXResultDetail> convertResult(ZTFXRequestData requestData, List<GLFXResult> glfxResults) {
        List<ZTFXResultDetail> ztfxResultDetails = new ArrayList<>();
        ZTFXResultDetail ztfxResultDetail = null;
        ZTFXResultDetail.YearResult yearResult = null;
        ZTFXGraphAndFields ztfxGraphAndFields = null;
        for (ZTFXRequestData.AnalysisItem analysisItem : requestData.getAnalysisItems()) {
            ztfxGraphAndFields = ztfxCatalogService.queryDisplayConfig(analysisItem.getCatalogId());
            ztfxResultDetail = new ZTFXResultDetail();
            ztfxResultDetail.setCatalogId(analysisItem.getCatalogId());
            ztfxResultDetail.setCatalogName(analysisItem.getTbZTFXCatalog().getName());
            ztfxResultDetail.setGraph(ztfxGraphAndFields.getGraph());
            ztfxResultDetail.setFields(ztfxGraphAndFields.getFields());
            for (String year : analysisItem.getYears()) {
                yearResult = new ZTFXResultDetail.YearResult();
                yearResult.setYear(year);
                //查询版本表信息
                VersionTableMapping curVersion = VersionTableMapping.findByYear(analysisItem.getTbZTFXCatalog().getVersionTableMappings(), year);
                ResCatalogNodeDTO resCatalogNodeDTO = resCatalogService.getNodeDetail(curVersion.getNodeId());
                ResCatalogDataNodeDTO resCatalogDataNodeDTO = (ResCatalogDataNodeDTO) resCatalogNodeDTO;
                yearResult.setRender(resCatalogDataNodeDTO.getRender());
                //查找GLFXResult
                Optional<GLFXResult> optionalGLFXResult = glfxResults.stream().filter(p -> p.getServiceType().equals(analysisItem.getTbZTFXCatalog().getServiceName()) && Objects.equals(p.getCurrentYear(), year)).findFirst();
                // When no engine result matches, the year entry is still added with its render
                // setting but without results.
                if (optionalGLFXResult != null && optionalGLFXResult.isPresent()) {
                    yearResult.setResults(optionalGLFXResult.get().getResults());
                }
                ztfxResultDetail.getResults().add(yearResult);
            }
            ztfxResultDetails.add(ztfxResultDetail);
        }
        return ztfxResultDetails;
    }

    /**
     * 添加专题分析Geoserver引擎服务（服务已存在时不作处理）
     */
    private void publishZTFXService() {
        // Registration happens only when the engine does not already report the service, so
        // repeated saves create it once.
        if (glfxService.checkIsExist(ztfx_service_name)) {
            return;
        }
        TbAnalysisGLFXDetail glfxDetail = new TbAnalysisGLFXDetail();
        glfxDetail.setName(ztfx_service_name);
        glfxDetail.setAlias(ztfx_service_alias);
        glfxDetail.setGroup("一张图4.0");
        glfxDetail.setDesc(ztfx_service_alias);
        glfxDetail.setYzfxList(new ArrayList<>());
        // Registered with an empty single-item list and status 1 so that it starts enabled.
        glfxDetail.setStatus(1);//服务自动启用

        glfxDetail = glfxService.save(glfxDetail);
        // A null from save is treated as a failed registration, and the exception rolls back the
        // caller's transaction.
        if (glfxDetail == null) {
            throw new RuntimeException("分析服务引擎：添加专题分析服务失败");
        }
    }
}
