/*
 * Handles review of data service applications. Paged and single lookups turn each review record
 * into a RestDataServiceCheck that carries its application's extraction info and a comma-joined
 * list of the years of the requested services. check hands the status change to
 * RestServiceCheckServiceImpl. Only for a passed review with extraction info does it mark list
 * items whose reviewed values differ from the JSON snapshot taken at submission, and then ask
 * UnityDataExtractServiceImpl to create and start the extraction task. The change flag written
 * into each snapshot is read back by convertTo on later loads.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.compoment.RestServiceCheckQueryParams;
import com.garralin.onemap4.share.constant.EnumCheckStatus;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestDataService;
import com.garralin.onemap4.share.entity.RestDataServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceCheckInfo;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.mapper.RestServiceCheckMapper;
import com.garralin.onemap4.share.service.IRestServiceCheckService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RestDataCenterCheckServiceImpl extends ServiceImpl<RestServiceCheckMapper, RestServiceCheck>  implements IRestServiceCheckService {

    @Autowired
    private RestServiceCheckServiceImpl restServiceCheckService;

    @Autowired
    private UnityDataExtractServiceImpl extractService;

    @Autowired
    private UnityServiceInfoServiceImpl serviceInfoService;

    @Override
    public IPage<RestServiceCheckInfo> searchPage(RestServiceCheckQueryParams params) {
        // Paging and filtering are done by RestServiceCheckServiceImpl; this layer only enriches
        // each record.
        return this.convertTo(restServiceCheckService.searchPage(params));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean check(RestServiceCheckInfo checkInfo) throws Exception {
        // A failed base check returns false before any extraction work is done.
        if (!restServiceCheckService.check(checkInfo)) {
            return false;
        }

        EnumCheckStatus enumCheckStatus = EnumCheckStatus.getEnumByValue(checkInfo.getCheckStatus());
        // Any outcome other than Pass ends here with true, and no extraction task is created.
        if(EnumCheckStatus.Pass!=enumCheckStatus){
            return true;
        }

        // The cast requires the passed object to be a RestDataServiceCheck.
        RestDataServiceCheck restServiceCheck = (RestDataServiceCheck)checkInfo;
        if (restServiceCheck.getExtractInfo() == null&&restServiceCheck.getExtractInfos() == null) {
            return true;
        }
        //多个提取信息时，标记与申请时不同的项
        if(ObjectUtil.isNotEmpty(restServiceCheck.getExtractInfos())){
            this.updateExtractInfo(checkInfo.getExtractInfos());
        }
        // The task is keyed by the application id; a review with only a single extraction record
        // skips the change marking above and comes straight here.
        return extractService.createAndStartTask(restServiceCheck.getApplyId());
    }

    @Override
    public RestServiceCheckInfo getOneById(String id) {
        RestServiceCheckInfo serviceCheckInfo = baseMapper.searchOneById(id);
        // A missing record returns null instead of being converted.
        return serviceCheckInfo == null ? null : this.convertTo(serviceCheckInfo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceCheckInfo checkInfo) {
        return restServiceCheckService.insertOne(checkInfo);
    }

    private IPage<RestServiceCheckInfo> convertTo(IPage<RestServiceCheckInfo> srcPage) {
        IPage<RestServiceCheckInfo> tarPage = new Page<>();

        tarPage.setPages(srcPage.getPages());
        tarPage.setCurrent(srcPage.getCurrent());
        tarPage.setSize(srcPage.getSize());
        tarPage.setTotal(srcPage.getTotal());
        tarPage.setRecords(this.convertTo(srcPage.getRecords()));

        return tarPage;
    }

    /**
     * The list items carry the reviewed values, and each item's applyInfo holds the snapshot from
     * submission; on a difference, change=true is written into the snapshot JSON rather than onto
     * the item, and the whole list is then saved in one batch. An empty list saves nothing and
     * returns false.
     */
    private Boolean updateExtractInfo(List<RestDataExtractInfo> extractInfos){
        if(extractInfos.size()>0){
            List<RestDataExtractInfo> list = extractInfos.stream().map(m -> {
                String applyInfo = m.getApplyInfo();
                RestDataExtractInfo extractInfo = JSON.parseObject(applyInfo, RestDataExtractInfo.class);
                if(infoChanged(m,extractInfo)){
                    extractInfo.setChange(true);
                    m.setApplyInfo(JSON.toJSONString(extractInfo));
                }
                return m;
            }).collect(Collectors.toList());
            return extractService.updateBatch(extractInfos);
        }
        return false;
    }

    /**
     * Fields are compared in a fixed order and the first difference decides, so an equal
     * applyRange with a different extent returns true without checking further. Fields and filters
     * are compared only when the reviewed value is non-null, so clearing them never counts as a
     * change; the other values are dereferenced on the reviewed side and must be non-null.
     */
    private Boolean infoChanged(RestDataExtractInfo value,RestDataExtractInfo apply){
        Boolean flag = false;
        if(!value.getApplyRange().equals(apply.getApplyRange())){
            flag = true;
        }else if(!value.getExtent().equals(apply.getExtent())){
            flag = true;
        }else if(!value.getClip().equals(apply.getClip())){
            flag = true;
        }else if(value.getFields()!=null && !value.getFields().equals(apply.getFields())){
            flag = true;
        }else if(value.getFilters()!=null && !value.getFilters().equals(apply.getFilters())){
            flag = true;
        }else if(!value.getFormat().equals(apply.getFormat())){
            flag = true;
        }else if(!value.getOgrType().equals(apply.getOgrType())){
            flag = true;
        }else if(!value.getRange().equals(apply.getRange())){
            flag = true;
        }else if(!value.getXzqGroup().equals(apply.getXzqGroup())){
            flag = true;
        }
        return flag;
    }

    private List<RestServiceCheckInfo> convertTo(List<RestServiceCheckInfo> srcLst) {
        List<RestServiceCheckInfo> result = new ArrayList<>();
        for (RestServiceCheckInfo restServiceCheck: srcLst) {
            result.add(this.convertTo(restServiceCheck));
        }
        return result;
    }

    private RestDataServiceCheck convertTo(RestServiceCheckInfo src) {
        RestDataServiceCheck target = new RestDataServiceCheck();
        BeanUtil.copyProperties(src, target);
        // The lookup is keyed by the review's applyId, which insertOne in the apply service sets
        // to the application id.
        List<RestDataExtractInfo> extractInfos = extractService.getListByApplyId(src.getApplyId());
        if (ObjectUtil.isNotEmpty(extractInfos)) {
            // Exactly one record with a blank applyRange is shown as the single extractInfo;
            // anything else, including one record that has an applyRange, is shown as a list with
            // change flags read from each snapshot.
            if(extractInfos.size()==1&& StringUtils.isBlank(extractInfos.get(0).getApplyRange())){
                target.setExtractInfo(extractInfos.get(0));
            }else {
                List<RestDataExtractInfo> collect = extractInfos.stream().map(m -> {
                    if (StringUtils.isNotBlank(m.getApplyInfo())){
                        RestDataExtractInfo extractInfo = JSON.parseObject(m.getApplyInfo(), RestDataExtractInfo.class);
                        m.setChange(extractInfo.getChange());
                    }
                    return m;
                }).collect(Collectors.toList());
                target.setExtractInfos(extractInfos);
            }
        }

        List<String> years = new ArrayList<>();
        //填充该申请中对应服务的年份信息
        List<String> serviceIds = this.getApplyServiceIds(target);
        // Each service returned must be a RestDataService, whose year is collected.
        List<RestServiceInfo> serviceInfos = serviceInfoService.searchByIds(src.getType().shortValue(), serviceIds);
        for (RestServiceInfo serviceInfo :serviceInfos) {
            RestDataService dataServiceInfo=(RestDataService)serviceInfo;
            years.add(dataServiceInfo.getYear());
        }

        // Years keep the order returned by searchByIds, so "2019" and "2020" give "2019,2020"; no
        // services give an empty string.
        target.setServiceYears(String.join(",", years));

        return target;
    }

    /**
     * Ids come from the review's serviceIds and, when a single extraction record has serviceIds,
     * from those too; duplicates are removed only in that second case, keeping first-seen order.
     * "a,b" plus "b,c" gives [a,b,c], while "a,a" alone stays [a,a], and a list of extraction
     * records adds nothing.
     */
    private List<String> getApplyServiceIds(RestDataServiceCheck dataApplyInfo) {
        if (dataApplyInfo == null) {
            return new ArrayList<>();
        }

        String[] serviceIds = null;
        List<String> serviceIdLst = new ArrayList<>();

        if (!StringUtils.isBlank(dataApplyInfo.getServiceIds())) {
            serviceIds = dataApplyInfo.getServiceIds().split(",");
            for (String id: serviceIds) {
                serviceIdLst.add(id);
            }
        }

        if (dataApplyInfo.getExtractInfo() != null && !StringUtils.isBlank(dataApplyInfo.getExtractInfo().getServiceIds())) {
            serviceIds = dataApplyInfo.getExtractInfo().getServiceIds().split(",");
            for (String id: serviceIds) {
                serviceIdLst.add(id);
            }
            return serviceIdLst.stream().distinct().collect(Collectors.toList());
        }

        return serviceIdLst;
    }
}
