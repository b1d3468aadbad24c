/*
 * Handles data-service applications: paging, loading, creating and updating them, building
 * per-service detail rows, and gating a data download. Each apply read through convertTo is
 * rebuilt as a RestDataServiceApply that carries its extract info, found by apply id, and a
 * comma-joined list of service years. Service ids come from two comma lists: the apply's own
 * serviceIds, which mark HTTP access, and the extract info's serviceIds, which mark data
 * extraction. getAllApplyServiceIds merges the two lists. insertOne saves the apply, then a check
 * record, then any extract info, all in one transaction that rolls back on any exception.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.constant.EnumApplyType;
import com.garralin.onemap4.share.constant.EnumCheckStatus;
import com.garralin.onemap4.share.constant.EnumServiceType;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestDataService;
import com.garralin.onemap4.share.entity.RestDataServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceProxy;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.service.IRestServiceApplyService;
import com.garralin.onemap4.share.service.IRestServiceProxyAuthorizeService;
import com.garralin.onemap4.share.service.IRestServiceTokenService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RestDataServiceApplyServiceImpl
    extends ServiceImpl<RestServiceApplyMapper, RestServiceApply>
    implements IRestServiceApplyService {

  @Autowired private UnityDataExtractServiceImpl dataExtractService;
  /**
   * Generic apply service. getOneById reads the raw record through it and then enriches it here
   * with convertTo.
   */
  @Autowired private RestServiceApplyServiceImpl restServiceApplyService;
  @Autowired private UnityServiceInfoServiceImpl serviceInfoService;
  @Autowired private UnityServiceCheckServiceImpl checkService;
  @Autowired private IRestServiceTokenService restServiceTokenService;
  @Autowired
  private IRestServiceProxyAuthorizeService restServiceProxyAuthorizeService;

  @Override
  public IPage<RestServiceApplyInfo> searchPage(RestServiceApplyQueryParams params) {
    // Page number and page size come straight from the query params. The mapper fills in the
    // records and totals.
    Page<RestServiceApply> dataServicePage = new Page(params.getPage(), params.getRows());
    IPage<RestServiceApply> result =
        baseMapper.searchPage(
            dataServicePage,
            params);
    
    return convertTo(result);

  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public Boolean insertOne(RestServiceApplyInfo applyInfo) {

    // The caller must pass a RestDataServiceApply, or this cast throws ClassCastException. entity
    // and applyInfo are the same object, so fields set on one show on the other.
    RestDataServiceApply entity = (RestDataServiceApply)applyInfo;

    //服务合集，未生成名称
    if (StringUtils.isBlank(entity.getServiceNames())) {

      List<String> serviceNames = new ArrayList<>();
      List<String> groupNames = new ArrayList<>();

      // Looks up each merged id, HTTP ids first and then data ids. For ids "a,b" plus extract ids
      // "b,c", this loops over a, b, c.
      for (String id : getAllApplyServiceIds(entity)) {
        RestServiceInfo serviceInfo =
            serviceInfoService.getOneById(applyInfo.getType().shortValue(), id);
        serviceNames.add(serviceInfo.getName());
        groupNames.add(serviceInfo.getGroupName());
      }

      entity.setServiceNames(String.join(",", serviceNames));
      entity.setServiceGroupNames(String.join(",", groupNames));

      if (StringUtils.isBlank(entity.getName())) {
        // A generated name looks like "A,B&" followed by the current epoch milliseconds. The
        // timestamp keeps names unique when the same services are applied for again.
        entity.setName(String.join(",", serviceNames) + "&" + System.currentTimeMillis());
      }
    }

    entity.setCreateTime(new Date());
    // Every new apply starts as NotCheck. getDownloadFileStream later requires Pass.
    entity.setCheckStatus(EnumCheckStatus.NotCheck.value);

    save(entity);

    // The check record shares the apply's id and also stores it as applyId, so each apply gets
    // exactly one check row keyed by its own id.
    RestServiceCheck restServiceCheck = new RestServiceCheck();
    restServiceCheck.setType(applyInfo.getType());
    restServiceCheck.setApplyId(entity.getId());
    restServiceCheck.setId(entity.getId());
    checkService.insertOne(restServiceCheck);

    RestDataExtractInfo dataExtract = entity.getExtractInfo();
    if (dataExtract != null) {
      // applyInfo is the same object as entity, so this is the id that save left on the entity.
      dataExtract.setApplyId(applyInfo.getId());
      if (StrUtil.isNotBlank(dataExtract.getServiceIds())) {
        List<RestServiceInfo> restServiceInfoList = serviceInfoService.searchByIds(EnumServiceType.Data.value,
                Arrays.asList(dataExtract.getServiceIds().split(",")));
        List<RestDataService> restDataServiceList = new ArrayList<>();
        restServiceInfoList.forEach(restServiceInfo -> {
          // Each id in the extract list must resolve to a RestDataService for this cast to hold.
          RestDataService restDataService = (RestDataService)restServiceInfo;
          restDataServiceList.add(restDataService);
        });
        if (ObjectUtil.isNotEmpty(restDataServiceList)) {
          // Table ids and table names are joined in the order searchByIds returns the services, so
          // position i in both strings refers to the same service.
          dataExtract.setTableIds(restDataServiceList.stream().map(RestDataService::getTableId).collect(Collectors.joining(",")));
          dataExtract.setTableNames(restDataServiceList.stream().map(RestDataService::getTableName).collect(Collectors.joining(",")));
        }
      }
      dataExtractService.insertOne(dataExtract);
    }

    return true;
  }

  @Override
  public RestServiceApplyInfo getOneById(String id) {

    // Returns null when no apply is found, because convertTo passes null through.
    return convertTo(restServiceApplyService.getOneById(id));
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  public Boolean updateOne(RestServiceApplyInfo applyInfo) {
    RestDataServiceApply temp = new RestDataServiceApply();
    // Copies the incoming fields into a fresh data-apply entity, and updateById then writes that
    // entity by its id.
    BeanUtil.copyProperties(applyInfo, temp);
    return updateById(temp);
  }

  @Override
  public InputStream getDownloadFileStream(String id, String userId, String mode)
      throws Exception {

    // Access is granted only when four checks pass, in this order: the caller owns the apply, its
    // check status is Pass, the service end time plus one day has not passed, and extract info
    // exists.
    RestServiceApplyInfo restServiceApplyInfo = getOneById(id);

    RestDataServiceApply dataServiceApply = (RestDataServiceApply)restServiceApplyInfo;

    if (!userId.equals(dataServiceApply.getUserId())) {
      throw new IllegalAccessException("当前用户无此数据下载权限！");
    }

    EnumCheckStatus checkStatus = EnumCheckStatus.getEnumByValue(dataServiceApply.getCheckStatus());

    if (checkStatus != EnumCheckStatus.Pass) {
      throw new IllegalAccessException("当前的申请未通过审核！");
    }

    // The download window runs through one full day after serviceEndTime. An end time of T ms
    // allows downloads until T + 86,400,000 ms.
    long endTime = dataServiceApply.getServiceEndTime().getTime() + 24 * 60 * 60 * 1000L;
    long currentTime = System.currentTimeMillis();

    if (currentTime > endTime) {
      throw new IllegalAccessException("数据下载时间已超期！");
    }

    RestDataExtractInfo extractInfo = dataServiceApply.getExtractInfo();

    if (extractInfo == null) {
      throw new IllegalAccessException("没有申请数据实体！");
    }

    return null;
  }

  @Override
  public List<Object> searchApplyDetails(String id) throws Exception {
    
    RestServiceApplyInfo restServiceApplyInfo = getOneById(id);
    if(restServiceApplyInfo == null){
      return new ArrayList<>();
    }
    List<Object> objects = new ArrayList<>();
    
    RestDataServiceApply dataServiceApply = (RestDataServiceApply) restServiceApplyInfo;

    // idLst fixes the output order and the positions used to look up the xzq limits below.
    List<String> idLst = getAllApplyServiceIds(dataServiceApply);

    List<RestServiceInfo> listRestService =
        serviceInfoService.searchByIds(dataServiceApply.getType().shortValue(), idLst);
    
    List<String> applyHttpServiceIds = getApplyHttpServiceIds(dataServiceApply);
    
    List<String> applyDataServiceIds = getApplyDataServiceIds(dataServiceApply);

    // xzqLimit and xzqLimitName are parallel comma lists. Each entry lines up by position with
    // idLst.
    List<String> xzqLimits = getxzqList(restServiceApplyInfo.getXzqLimit());
    List<String> xzqLimitNames = getxzqList(restServiceApplyInfo.getXzqLimitName());
    
    for(String applyServiceId: idLst){
      // searchByIds may return services in any order, so each id is matched by value. Ids with no
      // matching service are skipped.
      RestServiceInfo restService = listRestService.stream().filter(f->applyServiceId.equals(f.getId()))
              .findFirst().orElse(null);
      if (restService == null) {
        continue;
      }
      RestDataService dataService = (RestDataService) restService;
      RestServiceProxy proxy =
          RestServiceProxy
              .builder().id(restService.getId())
              .name(restService.getName())
              .group(restService.getGroupName())
              .year(dataService.getYear())
              .xmax(dataService.getXmax())
              .xmin(dataService.getXmin())
              .ymax(dataService.getYmax())
              .ymin(dataService.getYmin())
              .url("")
              .desc(dataService.getDesc())
              .xzqName(dataService.getXzqName())
              .xzq(dataService.getXzq())
              .build();

      // The proxy URL comes from the first token issued for this service under this apply, if
      // there is one.
      QueryWrapper<RestServiceToken> restServiceTokenQueryWrapper = new QueryWrapper<>();
      restServiceTokenQueryWrapper.lambda().eq(RestServiceToken::getServiceId, restService.getId())
              .eq(RestServiceToken::getApplyId, id);
      List<RestServiceToken> restServiceTokenList = restServiceTokenService.list(restServiceTokenQueryWrapper);
      if(!restServiceTokenList.isEmpty()) {
        proxy.setProxyUrl(restServiceProxyAuthorizeService.queryProxyUrl(restServiceTokenList.get(0).getToken()));
      }
      List<Integer> items = new ArrayList<>();
      // A service can appear in both lists, so its row can carry both HTTP and Data apply types.
      if(applyHttpServiceIds.stream().filter(f->f.equals(restService.getId())).count() != 0){
        items.add(EnumApplyType.HTTP.value);
      }
      if(applyDataServiceIds.stream().filter(f->f.equals(restService.getId())).count() != 0){
        items.add(EnumApplyType.Data.value);
      }

      if(xzqLimits.size() > 0){
        String serviceId = restService.getId();
        // The limit is picked by the service's position in the merged list. With idLst [a,b,c] and
        // xzqLimit "1,2,3", service c gets "3".
        int index = idLst.indexOf(serviceId);
        proxy.setXzqLimit(xzqLimits.get(index));
        proxy.setXzqLimitName(xzqLimitNames.get(index));
      }

      proxy.setApplyItems(items);
      objects.add(proxy);
    }

    return objects;
  }

  @Override
  public void setDownloadStatusByApplyId(String applyId, Integer status) {

  }


  /**
   * Splits a comma list and returns an empty list for null or blank input, so callers can test
   * size() safely.
   */
  private List<String> getxzqList(String params) {
    List<String> list = new ArrayList<>();
    if(StringUtils.isNotBlank(params)){
      list = Arrays.asList(params.split(","));
    }

    return list;
  }

  /**
   * Copies the paging totals unchanged and converts each record, which costs one extract lookup
   * and one service lookup per record.
   */
  private IPage<RestServiceApplyInfo> convertTo(IPage<RestServiceApply> srcPage) {
    IPage<RestServiceApplyInfo> tarPage = new Page<>();

    tarPage.setPages(srcPage.getPages());
    tarPage.setCurrent(srcPage.getCurrent());
    tarPage.setSize(srcPage.getSize());
    tarPage.setTotal(srcPage.getTotal());

    tarPage.setRecords(convertTo(srcPage.getRecords()));

    return tarPage;
  }

  private List<RestServiceApplyInfo> convertTo(List<RestServiceApply> srcLst) {
    List<RestServiceApplyInfo> result = new ArrayList<>();

    for (RestServiceApply restServiceApply : srcLst) {

      result.add(convertTo(restServiceApply));
    }

    return result;
  }

  private RestServiceApplyInfo convertTo(RestServiceApplyInfo src) {

    if (src == null) {
      return null;
    }

    RestDataServiceApply temp = new RestDataServiceApply();
    BeanUtil.copyProperties(src, temp);

    // The extract info is looked up by the apply's own id, the same id that insertOne set on it.
    RestDataExtractInfo extractInfo = dataExtractService.getOneByApplyId(src.getId());

    temp.setExtractInfo(extractInfo);

    if (extractInfo != null && !StringUtils.isBlank(extractInfo.getTaskId())) {
    }

    List<String> years = new ArrayList<>();
    List<RestServiceInfo> serviceInfos = null;

    List<String> serviceIds = getAllApplyServiceIds(temp);
    // The years come back in the order searchByIds returns the services. Each service must be a
    // RestDataService for the cast below to hold.
    serviceInfos = serviceInfoService.searchByIds(src.getType().shortValue(), serviceIds);

    for (RestServiceInfo serviceInfo : serviceInfos) {
      RestDataService dataServiceInfo = (RestDataService) serviceInfo;
      years.add(dataServiceInfo.getYear());
    }

    //服务年份集合, 用逗号隔开
    temp.setServiceYears(String.join(",", years));
    return temp;
  }

  //Get the collection of ids for the applied HTTP service
  private List<String> getApplyHttpServiceIds(RestDataServiceApply dataApplyInfo) {

    // A null apply or blank serviceIds gives a new empty ArrayList, so getAllApplyServiceIds can
    // always append to the result.
    if (dataApplyInfo == null
        ||
        StringUtils.isBlank(dataApplyInfo.getServiceIds())) {
      return new ArrayList<>();
    }
    else {

      return Arrays.stream(dataApplyInfo.getServiceIds().split(","))
          .collect(Collectors.toList());
    }

  }

  //Get the collection of ids for the applied data service
  private List<String> getApplyDataServiceIds(RestDataServiceApply dataApplyInfo) {

    // Returns an empty list when there is no extract info or its serviceIds is blank. Otherwise it
    // returns a fixed-size list, which callers here only read.
    if (
        dataApplyInfo == null ||
        dataApplyInfo.getExtractInfo() == null ||
        StringUtils.isBlank(dataApplyInfo.getExtractInfo().getServiceIds())
    ) {
      return new ArrayList<>();
    }
    else {
      return Arrays.asList(dataApplyInfo.getExtractInfo().getServiceIds().split(",").clone());
    }

  }

  //Get all application service ids
  private List<String> getAllApplyServiceIds(RestDataServiceApply dataApplyInfo) {

    List<String> applyHttpServiceIds = getApplyHttpServiceIds(dataApplyInfo);

    List<String> applyDataServiceIds = getApplyDataServiceIds(dataApplyInfo);

    // Appends the data ids after the HTTP ids. distinct keeps each id's first position, so "a,b"
    // with "b,c" gives [a,b,c].
    applyDataServiceIds.forEach(f -> applyHttpServiceIds.add(f));

    return applyHttpServiceIds.stream().distinct().collect(Collectors.toList());
  }
}
