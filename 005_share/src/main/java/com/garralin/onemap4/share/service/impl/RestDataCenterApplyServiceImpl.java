/*
 * Handles applications for data services: paged and single lookups, saving a new application
 * together with its pending review record and its extraction requests, and checking download
 * rights. Reads go through the convertTo overloads, which copy each stored application into a
 * RestDataServiceApply and attach its extraction info, either as one record or as a list whose
 * change flags come from JSON snapshots. insertOne writes those snapshots, and
 * RestDataCenterCheckServiceImpl later compares them with the reviewed values. Single-record
 * lookup goes to RestServiceApplyServiceImpl, extraction storage to UnityDataExtractServiceImpl
 * and review records to UnityServiceCheckServiceImpl.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.constant.EnumCheckStatus;
import com.garralin.onemap4.share.entity.DataTree;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestDataServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.mapper.DataTreeMapper;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.service.IRestServiceApplyService;
import com.garralin.onemap4.share.service.TaskService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Its inherited baseMapper is RestServiceApplyMapper, used for the paged search here and, through
 * save and updateById, for writes.
 */
@Service
public class RestDataCenterApplyServiceImpl extends ServiceImpl<RestServiceApplyMapper, RestServiceApply>
        implements IRestServiceApplyService {

    @Resource
    private UnityDataExtractServiceImpl unityDataExtractService;

    @Resource
    private TaskService taskService;

    @Resource
    private RestServiceApplyServiceImpl restServiceApplyService;

    @Resource
    private UnityServiceCheckServiceImpl unityServiceCheckService;

    @Resource
    private DataTreeMapper dataTreeMapper;

    @Override
    public IPage<RestServiceApplyInfo> searchPage(RestServiceApplyQueryParams params) {
        // Page number and size come straight from the query params; the mapper fills the records
        // and totals, and convertTo then copies them into a page of RestServiceApplyInfo.
        Page<RestServiceApply> dataServicePage = new Page(params.getPage(), params.getRows());
        IPage<RestServiceApply> result = baseMapper.searchPage(dataServicePage, params);
        return convertTo(result);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceApplyInfo applyInfo) {
        // The cast requires the caller to pass a RestDataServiceApply; any other
        // RestServiceApplyInfo subtype fails here with ClassCastException before anything is
        // written.
        RestDataServiceApply restDataServiceApply = (RestDataServiceApply) applyInfo;

        restDataServiceApply.setCreateTime(new Date());
        // Every new application starts as not yet checked; the id read back after save is reused
        // below for the review record and the extraction records.
        restDataServiceApply.setCheckStatus(EnumCheckStatus.NotCheck.value);
        save(restDataServiceApply);

        // The review record uses the application's id both as its own id and as its applyId, so
        // the review can be found by the application id.
        RestServiceCheck restServiceCheck = new RestServiceCheck();
        restServiceCheck.setType(applyInfo.getType());
        restServiceCheck.setApplyId(restDataServiceApply.getId());
        restServiceCheck.setId(restDataServiceApply.getId());
        unityServiceCheckService.insertOne(restServiceCheck);

        //复制提取信息至数据提取模块
        RestDataExtractInfo singleExtractInfo = restDataServiceApply.getExtractInfo();
        // A single extraction record takes precedence; the list is used only when that record is
        // empty, and the list itself must then be non-null.
        if (ObjectUtil.isNotEmpty(singleExtractInfo)) {
            singleExtractInfo.setApplyId(applyInfo.getId());
            unityDataExtractService.insertOne(singleExtractInfo);
        } else {
            List<RestDataExtractInfo> extractInfos = restDataServiceApply.getExtractInfos();
            if (extractInfos.size() > 0) {
                for (RestDataExtractInfo extractInfo : extractInfos) {
                    extractInfo.setApplyId(applyInfo.getId());
                    // Each list item stores a JSON snapshot of itself, taken after its applyId is
                    // set; updateExtractInfo in the check service later parses this snapshot to
                    // detect values changed during review, and convertTo reads its change flag
                    // back.
                    extractInfo.setApplyInfo(JSON.toJSONString(extractInfo));
                    unityDataExtractService.insertOne(extractInfo);
                }

            }
        }

        // Any exception from the inserts above rolls back the whole transaction, so true is the
        // only value returned normally.
        return true;
    }

    @Override
    public RestServiceApplyInfo getOneById(String id) {
        // A null lookup result stays null, because convertTo returns null for it.
        return convertTo(restServiceApplyService.getOneById(id));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateOne(RestServiceApplyInfo applyInfo) {
        // Properties are copied into a fresh RestDataServiceApply, so the update goes through the
        // data-apply entity type rather than the incoming object.
        RestDataServiceApply temp = new RestDataServiceApply();
        BeanUtil.copyProperties(applyInfo, temp);
        return updateById(temp);
    }

    @Override
    public InputStream getDownloadFileStream(String id, String userId, String mode) throws Exception {
        RestServiceApplyInfo restServiceApplyInfo = this.getOneById(id);
        RestDataServiceApply dataServiceApply=(RestDataServiceApply) restServiceApplyInfo;
        // In check mode both the ownership check and the expiry check are skipped.
        if (!"check".equals(mode)) {
            if (!userId.equals(dataServiceApply.getUserId())) {
                throw new IllegalAccessException("当前用户无此数据下载权限！");
            }
            // The deadline is the service end time plus one day (1000*60*60*24 = 86,400,000 ms);
            // with an end time of midnight, downloads still pass until midnight of the next day,
            // and a request at exactly that instant still passes.
            long endTime = dataServiceApply.getServiceEndTime().getTime() + 1000 * 60 * 60 * 24;
            long currentTime = System.currentTimeMillis();
            if (currentTime > endTime) {
                throw new IllegalAccessException("数据下载时间已超期！");
            }
        }
        //仅做权限校验，不返回文件流
        return null;
    }

    @Override
    public List<Object> searchApplyDetails(String id) throws Exception {
        RestServiceApplyInfo restServiceApplyInfo  = this.getOneById(id);
        if(restServiceApplyInfo==null){
            return new ArrayList<>();
        }
        List<Object> objects=new ArrayList<>();
        RestDataServiceApply dataServiceApply=(RestDataServiceApply) restServiceApplyInfo;
        if (StrUtil.isBlank(dataServiceApply.getServiceIds())) {
            return objects;
        }
        // The comma-separated ids become the idList filter for the data tree query; "a,b" gives
        // ["a","b"], and no trimming is done, so "a, b" gives " b".
        List<String> idLst= Arrays.asList(dataServiceApply.getServiceIds().split(","));
        DataTree dataTree = DataTree.builder().idList(idLst).build();
        List<DataTree> dataTreeList =dataTreeMapper.queryDataTreeList(dataTree, null);
        if(ObjectUtil.isNotEmpty(dataTreeList)){
            objects.addAll(dataTreeList);
        }
        return objects;
    }

    @Override
    public void setDownloadStatusByApplyId(String applyId, Integer status) {

    }

    private IPage<RestServiceApplyInfo> convertTo(IPage<RestServiceApply> srcPage) {
        // Only the paging metadata and the converted records are carried over to the new page.
        IPage<RestServiceApplyInfo> tarPage = new Page();

        tarPage.setPages(srcPage.getPages());
        tarPage.setCurrent(srcPage.getCurrent());
        tarPage.setSize(srcPage.getSize());
        tarPage.setTotal(srcPage.getTotal());
        tarPage.setRecords(convertTo(srcPage.getRecords()));

        return tarPage;
    }

    private List<RestServiceApplyInfo> convertTo(List<RestServiceApply> srcLst) {
        List<RestServiceApplyInfo> result = new ArrayList<>();
        // Each record goes through the single-record convertTo, which runs its own extraction
        // lookups, so a page of n rows makes at least n extraction queries.
        for (RestServiceApply restServiceApply : srcLst) {
            result.add(convertTo(restServiceApply));
        }
        return result;
    }

    private RestServiceApplyInfo convertTo(RestServiceApplyInfo restServiceApplyInfo){
        if (restServiceApplyInfo==null) {
            return null;
        }
        RestDataServiceApply restDataServiceApply = new RestDataServiceApply();
        BeanUtil.copyProperties(restServiceApplyInfo, restDataServiceApply);

        //填充数据提取信息
        List<RestDataExtractInfo> extractInfos = unityDataExtractService.getListByApplyId(restServiceApplyInfo.getId());
        if(extractInfos==null) {
            RestDataExtractInfo extractInfo = unityDataExtractService.getOneByApplyId(restServiceApplyInfo.getId());
            restDataServiceApply.setExtractInfo(extractInfo);

            if (extractInfo == null || StrUtil.isBlank(extractInfo.getTaskId())) {
                return restDataServiceApply;
            }
        }else {
            // Each record whose applyInfo holds a JSON snapshot gets its change flag from that
            // snapshot; elements are updated in place, so the attached list carries the flags.
            List<RestDataExtractInfo> collect = extractInfos.stream().map(m -> {
                if (StringUtils.isNotBlank(m.getApplyInfo())){
                    RestDataExtractInfo extractInfo = JSON.parseObject(m.getApplyInfo(), RestDataExtractInfo.class);
                    m.setChange(extractInfo.getChange());
                }
                return m;
            }).collect(Collectors.toList());
            restDataServiceApply.setExtractInfos(extractInfos);

            if(ObjectUtil.isEmpty(extractInfos.get(0))|| StringUtils.isBlank(extractInfos.get(0).getTaskId())){
                return restDataServiceApply;
            }
        }

        return restDataServiceApply;
    }

}
