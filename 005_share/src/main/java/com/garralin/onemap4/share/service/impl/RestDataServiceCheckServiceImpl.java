/*
 * Wraps the generic check service for checks on data-service applications. Paging and single reads
 * convert each check into a RestDataServiceCheck that carries the application's extract info and
 * the years of its services. check first applies the generic check. Only when the result is Pass
 * and the incoming check carries extract info does it start an extraction task for the
 * application. check and insertOne run in transactions that roll back on any exception, so a
 * failed task start also undoes the check update.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;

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
public class RestDataServiceCheckServiceImpl
    extends ServiceImpl<RestServiceCheckMapper, RestServiceCheck>
    implements IRestServiceCheckService {

  @Autowired private RestServiceCheckServiceImpl restServiceCheckService;
  @Autowired private UnityDataExtractServiceImpl extractService;

  @Autowired private UnityServiceInfoServiceImpl serviceInfoService;

  @Override
  public IPage<RestServiceCheckInfo> searchPage(RestServiceCheckQueryParams params) {
    // The generic service runs the paged query, and each record is then enriched by convertTo.
    return convertTo(restServiceCheckService.searchPage(params));
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public Boolean check(RestServiceCheckInfo checkInfo) throws Exception {

    // A false result from the generic check stops here, before any status handling or task work.
    if (!restServiceCheckService.check(checkInfo)) {
      return false;
    }

    EnumCheckStatus enumCheckStatus = EnumCheckStatus.getEnumByValue(checkInfo.getCheckStatus());

    // Any decision other than Pass, such as a rejection, ends successfully without starting a
    // task.
    if (EnumCheckStatus.Pass != enumCheckStatus) {
      return true;
    }

    // The caller must pass a RestDataServiceCheck, or this cast throws ClassCastException.
    RestDataServiceCheck restServiceCheck = (RestDataServiceCheck)checkInfo;

    // The test uses the extract info on the incoming object. It is not reloaded from storage.
    if (restServiceCheck.getExtractInfo() == null) {
      return true;
    }

    // The task is created for the application id, not the check id, and its result becomes the
    // return value of check.
    return extractService.createAndStartTask(restServiceCheck.getApplyId());
  }

  @Override
  public RestServiceCheckInfo getOneById(String id) {

    RestServiceCheckInfo serviceCheckInfo = baseMapper.searchOneById(id);

    // A missing row returns null rather than an empty conversion.
    return serviceCheckInfo == null ? null : convertTo(serviceCheckInfo);
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public Boolean insertOne(RestServiceCheckInfo checkInfo) {
    return restServiceCheckService.insertOne(checkInfo);
  }

  private IPage<RestServiceCheckInfo> convertTo(IPage<RestServiceCheckInfo> srcPage) {
    IPage<RestServiceCheckInfo> tarPage = new Page();

    tarPage.setPages(srcPage.getPages());
    tarPage.setCurrent(srcPage.getCurrent());
    tarPage.setSize(srcPage.getSize());
    tarPage.setTotal(srcPage.getTotal());

    tarPage.setRecords(convertTo(srcPage.getRecords()));

    return tarPage;
  }

  private List<RestServiceCheckInfo> convertTo(List<RestServiceCheckInfo> srcLst) {
    List<RestServiceCheckInfo> result = new ArrayList<>();

    for (RestServiceCheckInfo restServiceCheck : srcLst) {
      result.add(convertTo(restServiceCheck));
    }

    return result;
  }

  private RestDataServiceCheck convertTo(RestServiceCheckInfo src) {

    RestDataServiceCheck target = new RestDataServiceCheck();
    BeanUtil.copyProperties(src, target);

    // Extract info is keyed by the application id stored on the check, which is also the check's
    // own id when created by the apply service.
    RestDataExtractInfo extractInfo = extractService.getOneByApplyId(src.getApplyId());

    target.setExtractInfo(extractInfo);

    if (extractInfo != null && extractInfo.getTaskId() != null) {

    }

    List<String> years = new ArrayList<>();

    List<String> serviceIds = getApplyServiceIds(target);
    // Service years are joined comma-separated in the order searchByIds returns the services, and
    // each service must be a RestDataService.
    List<RestServiceInfo> serviceInfos =
        serviceInfoService.searchByIds(src.getType().shortValue(), serviceIds);

    for (RestServiceInfo serviceInfo : serviceInfos) {
      RestDataService dataServiceInfo = (RestDataService) serviceInfo;
      years.add(dataServiceInfo.getYear());
    }

    target.setServiceYears(String.join(",", years));

    return target;
  }


  /**
   * Collects the check's serviceIds and then the extract serviceIds. Duplicates are removed only
   * when extract ids exist. "a,b" with "b,c" gives [a,b,c], while "a,a" with no extract gives
   * [a,a].
   */
  private List<String> getApplyServiceIds(RestDataServiceCheck dataApplyInfo) {

    if (dataApplyInfo == null) {
      return new ArrayList<>();
    }

    String[] serviceIds = null;
    List<String> serviceIdLst = new ArrayList<>();

    if (!StringUtils.isBlank(dataApplyInfo.getServiceIds())) {
      serviceIds = dataApplyInfo.getServiceIds().split(",");

      for (String id : serviceIds) {
        serviceIdLst.add(id);
      }
    }

    if (dataApplyInfo.getExtractInfo() != null
        &&
        !StringUtils.isBlank(dataApplyInfo.getExtractInfo().getServiceIds())
    ) {

      serviceIds = dataApplyInfo.getExtractInfo().getServiceIds().split(",");

      for (String id : serviceIds) {
        serviceIdLst.add(id);
      }

      return serviceIdLst.stream().distinct().collect(Collectors.toList());
    }

    return serviceIdLst;
  }
}
