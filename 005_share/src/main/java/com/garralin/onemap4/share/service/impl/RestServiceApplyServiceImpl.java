/*
 * Stores REST service applications and builds their detail views. insertOne fills in service and
 * group names from the unified service info service when an application carries only ids. It then
 * saves the application as not checked and creates a check record that shares the application's
 * id. searchApplyDetails turns an application's service ids into proxy views, taking each proxy
 * URL from the token issued for that service under that application. Paging and updates go through
 * the mapper and the MyBatis-Plus base methods.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.constant.EnumApplyType;
import com.garralin.onemap4.share.constant.EnumCheckStatus;
import com.garralin.onemap4.share.entity.RestDataServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.RestServiceInfo;
import com.garralin.onemap4.share.entity.RestServiceProxy;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.service.IRestServiceApplyService;
import com.garralin.onemap4.share.service.IRestServiceGroupService;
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
public class RestServiceApplyServiceImpl extends ServiceImpl<RestServiceApplyMapper, RestServiceApply> implements IRestServiceApplyService {


    @Autowired
    private UnityServiceInfoServiceImpl serviceInfoService;

    @Autowired
    private IRestServiceGroupService groupService;

    @Autowired
    private UnityServiceCheckServiceImpl checkService;

    @Autowired
    private IRestServiceTokenService restServiceTokenService;

    @Autowired
    private IRestServiceProxyAuthorizeService restServiceProxyAuthorizeService;


    @Override
    public IPage<RestServiceApplyInfo> searchPage(RestServiceApplyQueryParams params) {
        Page<RestServiceApply> dataServicePage = new Page<>(params.getPage(), params.getRows());
        IPage<RestServiceApply> result = baseMapper.searchPage(dataServicePage, params);
        // Mapper records are retyped to RestServiceApplyInfo by convertTo, keeping the page count,
        // current page, size and total.
        return convertTo(result);
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceApplyInfo applyInfo) {
        // The cast requires the argument to be a RestServiceApply. That same object is saved, so
        // the names, create time and status set here are visible to the caller.
        RestServiceApply entity=(RestServiceApply)applyInfo;
        // Names are resolved only when serviceNames is blank, and serviceIds must then be a
        // comma-separated list. Example: "a,b" gives two lookups and serviceNames "nameA,nameB".
        if(StringUtils.isBlank(entity.getServiceNames())) {
            List<String> serviceNames = new ArrayList<>();
            List<String> groupNames = new ArrayList<>();
            String[] serviceIds = entity.getServiceIds().split(",");
            for (String id : serviceIds) {
                RestServiceInfo serviceInfo = serviceInfoService.getOneById(applyInfo.getType().shortValue(), id);
                serviceNames.add(serviceInfo.getName());
                groupNames.add(serviceInfo.getGroupName());
            }
            entity.setServiceNames(String.join(",", serviceNames));
            entity.setServiceGroupNames(String.join(",", groupNames));
            // A blank name is generated from the joined service names, then '&', then the current
            // epoch milliseconds.
            if(StringUtils.isBlank(entity.getName())) {
                entity.setName(String.join(",", serviceNames) + "&" + System.currentTimeMillis());
            }
        }
        entity.setCreateTime(new Date());
        // Every new application starts as not checked, whatever status the caller set.
        entity.setCheckStatus(EnumCheckStatus.NotCheck.value);
        save(entity);
        // The check record uses the application id both as its own id and as its applyId. The
        // whole insert returns the result of the check insert.
        RestServiceCheck restServiceCheck =new RestServiceCheck();
        restServiceCheck.setType(applyInfo.getType());
        restServiceCheck.setApplyId(entity.getId());
        restServiceCheck.setId(entity.getId());
        return checkService.insertOne(restServiceCheck);
    }

    @Override
    public RestServiceApplyInfo getOneById(String id) {
        return baseMapper.searchOneById(id);
    }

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
        return srcLst.stream().map(f -> (RestServiceApplyInfo) f).collect(Collectors.toList());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateOne(RestServiceApplyInfo applyInfo) {
        // Properties are copied into a fresh RestDataServiceApply, so updateById receives a
        // RestServiceApply whatever subtype the caller passed. Under MyBatis-Plus defaults, null
        // fields are not written.
        RestServiceApply temp =new RestDataServiceApply();
        BeanUtil.copyProperties(applyInfo,temp);
        return updateById(temp);
    }


    @Override
    public InputStream getDownloadFileStream(String id, String userId, String mode) throws Exception {
        return null;
    }

    @Override
    public void setDownloadStatusByApplyId(String applyId, Integer status) {

    }


    @Override
    public List<Object> searchApplyDetails(String id) throws Exception {
        RestServiceApplyInfo restServiceApplyInfo = getOneById(id);
        // A missing application and blank serviceIds both yield an empty list.
        if (restServiceApplyInfo != null ) {
            if(StringUtils.isBlank(restServiceApplyInfo.getServiceIds())) {
                return new ArrayList<>();
            }
            List<Object> objects=new ArrayList<>();
            String[] idLst=restServiceApplyInfo.getServiceIds().split(",");
            // Services are fetched by type and by the split ids. Ids that match no service are
            // simply absent from the result.
            List<RestServiceInfo> listRestService = serviceInfoService.searchByIds(restServiceApplyInfo.getType().shortValue(), Arrays.stream(idLst).collect(Collectors.toList()));
            for(RestServiceInfo restService:listRestService){
                RestServiceProxy proxy=new RestServiceProxy();
                proxy.setId(restService.getId());
                proxy.setName(restService.getName());
                proxy.setDesc(restService.getDesc());
                proxy.setGroup(restService.getGroupName());
                //这里一个服务只用返回一次 不用返回多次
                QueryWrapper<RestServiceToken> tokenWrapper=new QueryWrapper<>();
                // Tokens are matched on both the service and this application. Only the first
                // token's proxy URL is used, and with no token the proxy URL stays unset.
                tokenWrapper.lambda().eq(RestServiceToken::getServiceId,restService.getId()).eq(RestServiceToken::getApplyId,id);
                List<RestServiceToken> restServiceTokenList =   restServiceTokenService.list(tokenWrapper);
                if (!restServiceTokenList.isEmpty()){
                    proxy.setProxyUrl(restServiceProxyAuthorizeService.queryProxyUrl(restServiceTokenList.get(0).getToken()));
                }
                List<Integer> items=new ArrayList<>();
                // Every proxy lists HTTP as its only apply item.
                items.add(EnumApplyType.HTTP.value);
                proxy.setApplyItems(items);
                objects.add(proxy);
            }
            return objects;
        }
        return new ArrayList<>();
    }


}
