/*
 * Manages data-push service applications: paging through them, creating one together with a
 * pre-approved check record, user access rows and an optional extraction task, updating them, and
 * checking download rights. Every read goes through the convertTo overloads. These copy each
 * record into a RestDataServiceApply and attach the extraction info stored under the same
 * application id. insertOne runs as one transaction. The application, check, user and extraction
 * rows are rolled back together if any later step throws, including starting the extraction task.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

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
import com.garralin.onemap4.share.entity.ShareServiceUser;
import com.garralin.onemap4.share.mapper.DataTreeMapper;
import com.garralin.onemap4.share.mapper.RestServiceApplyMapper;
import com.garralin.onemap4.share.service.IRestServiceApplyService;
import com.garralin.onemap4.share.service.ShareServiceUserService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RestDataPushApplyServiceImpl extends ServiceImpl<RestServiceApplyMapper, RestServiceApply> implements IRestServiceApplyService {
    @Resource
    private UnityDataExtractServiceImpl unityDataExtractService;
    @Resource
    private RestServiceApplyServiceImpl restServiceApplyService;
    @Resource
    private UnityServiceCheckServiceImpl unityServiceCheckService;
    @Resource
    private ShareServiceUserService shareServiceUserService;
    @Resource
    private DataTreeMapper dataTreeMapper;

    @Override
    public IPage<RestServiceApplyInfo> searchPage(RestServiceApplyQueryParams params) {
        // Page number and row count come straight from the query params, so both must be non-null
        // before intValue is called.
        Page<RestServiceApply> temp = new Page<>(params.getPage().intValue(), params.getRows().intValue());

        // The custom mapper query fills the page's records and its paging totals, which convertTo
        // then copies over.
        IPage<RestServiceApply> result = baseMapper.searchPage(temp, params);

        return convertTo(result);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceApplyInfo applyInfo) {
        // The incoming info must really be a RestDataServiceApply, or the cast throws. It must
        // also carry a check object, whose end time becomes the application's service end time.
        RestDataServiceApply restDataServiceApply = (RestDataServiceApply)applyInfo;
        RestServiceCheck restServiceCheck = applyInfo.getRestServiceCheck();

        restDataServiceApply.setCreateTime(new Date());
        restDataServiceApply.setServiceEndTime(restServiceCheck.getServiceEndTime());

        // The id read below comes from the saved entity, so saving must happen before the check
        // and user rows are linked to it.
        this.save(restDataServiceApply);

        restServiceCheck.setApplyId(restDataServiceApply.getId());
        restServiceCheck.setType(applyInfo.getType());
        // The check row reuses the application id as its own id as well as its applyId, so there
        // is one check row per application.
        restServiceCheck.setId(restDataServiceApply.getId());
        // The check is stored as already passed, so applications created here skip a separate
        // review step.
        restServiceCheck.setCheckStatus(EnumCheckStatus.Pass.value);
        unityServiceCheckService.insertOne(restServiceCheck);

        // 插入数据使用限制
        List<ShareServiceUser> shareServiceUserList = applyInfo.getShareServiceUserList();
        // applyInfo and restDataServiceApply are the same object, so getId returns the id assigned
        // by the save above. The user list must be non-null.
        shareServiceUserList.forEach(shareServiceUser -> {
            shareServiceUser.setApplyId(applyInfo.getId());
        });
        shareServiceUserService.saveBatch(shareServiceUserList);

        // 插入数据抽取对象
        RestDataExtractInfo restDataExtractInfo = restDataServiceApply.getExtractInfo();
        // Extraction is optional; without extract info only the application, check and user rows
        // are written.
        if (restDataExtractInfo != null){
            restDataExtractInfo.setApplyId(applyInfo.getId());
            unityDataExtractService.insertOne(restDataExtractInfo);
            // Task start failures are rethrown unchecked, which makes the transaction roll back
            // every row inserted above.
            try {
                unityDataExtractService.createAndStartTask(applyInfo.getId());
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return true;
    }

    @Override
    public RestServiceApplyInfo getOneById(String id) {
        return convertTo(restServiceApplyService.getOneById(id));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateOne(RestServiceApplyInfo applyInfo) {
        // Properties are copied into a fresh data-apply entity, and updateById locates the row by
        // the copied id.
        RestDataServiceApply temp = new RestDataServiceApply();
        BeanUtil.copyProperties(applyInfo,temp);
        return this.updateById(temp);
    }

    @Override
    public void setDownloadStatusByApplyId(String applyId, Integer status) {

    }

    @Override
    public InputStream getDownloadFileStream(String id, String userId, String mode) throws Exception {
        RestServiceApplyInfo restServiceApplyInfo = this.getOneById(id);
        RestDataServiceApply dataServiceApply = (RestDataServiceApply)restServiceApplyInfo;

        // Mode "check" skips the user and expiry checks below; any other mode, including null,
        // applies them.
        if (!"check".equals(mode)) {
            //访问控制
            List<ShareServiceUser> shareServiceUserList = dataServiceApply.getShareServiceUserList();
            // Access requires the caller's userId to appear among the application's permitted
            // users; an empty list denies everyone.
            if(shareServiceUserList.isEmpty() || shareServiceUserList.stream().noneMatch(shareServiceUser -> shareServiceUser.getUserId().equals(userId)))
                throw new IllegalAccessException("当前用户无此数据下载权限！");
            // One day (86,400,000 ms) of grace is added. For example, an end time at midnight
            // starting day D allows downloads until midnight starting day D+1.
            long endTime = dataServiceApply.getServiceEndTime().getTime()+24*60*60*1000;
            long currentTime = System.currentTimeMillis();
            if (currentTime > endTime)
                throw new IllegalAccessException("数据下载时间已超期！");
        }

        RestDataExtractInfo extractInfo = dataServiceApply.getExtractInfo();
        if(extractInfo == null)
            throw new IllegalAccessException("没有申请数据实体！");

        // An extraction record with blank table ids is treated the same as having no extraction
        // record at all.
        if (StrUtil.isBlank(extractInfo.getTableIds()))
            throw new IllegalAccessException("没有申请数据实体！");



        return null;
    }

    @Override
    public List<Object> searchApplyDetails(String id) throws Exception {
        RestServiceApplyInfo restServiceApplyInfo = this.getOneById(id);
        // A missing application yields an empty list rather than null.
        if (restServiceApplyInfo == null) {
            return new ArrayList<>();
        }

        List<Object> objects = new ArrayList<>();

        RestDataServiceApply dataServiceApply = (RestDataServiceApply) restServiceApplyInfo;
        if (StrUtil.isBlank(dataServiceApply.getServiceIds())) {
            return objects;
        }
        // Ids are split on commas without trimming, so "a,b" gives [a, b], but "a, b" keeps the
        // leading space in " b".
        List<String> idLst = Arrays.asList(dataServiceApply.getServiceIds().split(","));
        DataTree dataTree = DataTree.builder().idList(idLst).build();
        List<DataTree> dataTreeList = dataTreeMapper.queryDataTreeList(dataTree, null);

        if (ObjectUtil.isNotEmpty(dataTreeList)) {
            objects.addAll(dataTreeList);
        }

        return objects;
    }

    /**
     * Only paging metadata is copied here; each record is converted by the list overload.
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

    /**
     * Records are converted one to one in their original order, with one extraction lookup per
     * record.
     */
    private List<RestServiceApplyInfo> convertTo(List<RestServiceApply> srcLst) {
        List<RestServiceApplyInfo> result = new ArrayList<>();

        for (RestServiceApply restServiceApply : srcLst) {
            result.add(convertTo(restServiceApply));
        }

        return result;
    }

    private RestServiceApplyInfo convertTo(RestServiceApplyInfo restServiceApplyInfo) {
        // A null input returns null, so lookups for unknown ids pass through as null.
        if(restServiceApplyInfo==null)return null;
        RestDataServiceApply restDataServiceApply = new RestDataServiceApply();
        BeanUtil.copyProperties(restServiceApplyInfo, restDataServiceApply);
        RestDataExtractInfo extractInfo = unityDataExtractService.getOneByApplyId(restServiceApplyInfo.getId());
        restDataServiceApply.setExtractInfo(extractInfo);
        if (extractInfo!=null && StrUtil.isNotBlank(extractInfo.getTaskId())) {

        }
        return restDataServiceApply;
    }
}
