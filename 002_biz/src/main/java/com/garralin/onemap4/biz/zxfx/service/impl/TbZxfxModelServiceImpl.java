/*
 * Registers analysis models under a group, keeps their parameters in step with the backing
 * service, and orders the models within each group. A model is built from a service id by the
 * analysis service that matches its type, then stored together with its parameters through the
 * parameter service, which numbers parameters per model. Deleting a model first checks that no
 * catalog node refers to it, then removes its parameters and finally the model itself. Reordering
 * uses a per-group order field with the same shift-and-batch-update scheme as the parameters.
 */
package com.garralin.onemap4.biz.zxfx.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.common.utils.BizCommonUtil;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxCatalog;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxModel;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxModelParam;
import com.garralin.onemap4.biz.zxfx.enums.ModelTypeEnum;
import com.garralin.onemap4.biz.zxfx.mapper.TbZxfxCatalogMapper;
import com.garralin.onemap4.biz.zxfx.mapper.TbZxfxModelMapper;
import com.garralin.onemap4.biz.zxfx.service.AnalysisNewService;
import com.garralin.onemap4.biz.zxfx.service.TbZxfxModelParamService;
import com.garralin.onemap4.biz.zxfx.service.TbZxfxModelService;
import com.garralin.onemap4.biz.zxfx.service.ZxfxCommonService;
import com.garralin.onemap4.biz.zxfx.vo.ZxfxModelGroupVO;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 专项分析模型 服务实现类
 * </p>
 */
@Service
public class TbZxfxModelServiceImpl extends ServiceImpl<TbZxfxModelMapper, TbZxfxModel> implements TbZxfxModelService {

    @Autowired
    private TbZxfxModelParamService tbZxfxModelParamService;

    @Autowired
    private TbZxfxModelMapper tbZxfxModelMapper;

    @Autowired
    private TbZxfxCatalogMapper zxfxCatalogMapper;

    @Autowired
    private ZxfxCommonService zxfxCommonService;
    
    @Override
    public List<TbZxfxModel> queryList(String groupId) {
        // Models of a group are listed from the highest order down, the opposite of the ascending
        // parameter lists.
        return list(Wrappers.lambdaQuery(TbZxfxModel.class)
                .eq(TbZxfxModel::getGroupId, groupId)
                .orderByDesc(TbZxfxModel::getOrder));
    }

    @Override
    public TbZxfxModel queryDetail(String id) {
        TbZxfxModel model = this.getById(id);
        BizCommonUtil.objectVerify(model, "未查询到模型！");
        // Parameters are loaded by the same id, in ascending order, and attached to the returned
        // model.
        List<TbZxfxModelParam> params = tbZxfxModelParamService.queryByModelId(id);
        model.setParams(params);
        return model;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void registerModel(Integer type, String groupId, String serviceId) {
        // A service may be registered only once per group; the same service in another group is
        // allowed.
        TbZxfxModel zxfxModel = this.getOne(Wrappers.lambdaQuery(TbZxfxModel.class)
                .eq(TbZxfxModel::getGroupId, groupId)
                .eq(TbZxfxModel::getServiceId, serviceId));
        if (ObjectUtil.isNotEmpty(zxfxModel)) {
            throw new RuntimeException("该分组已注册过相同模型！");
        }
        // The analysis service is chosen by type and turns the service id into a model with its
        // parameters.
        AnalysisNewService analysisNewService = zxfxCommonService.findAnalysisService(type);
        TbZxfxModel model = analysisNewService.convertToModel(serviceId);
        model.setGroupId(groupId);
        model.setRegisterTime(new Date());
        // The model is saved before its parameters so that, on the insert path, its id and order
        // are set and the parameters can refer to that id.
        this.saveOrUpdateInfo(model);
        int order = 1;
        // Parameters get new ids and orders 1, 2, 3 … in the order the service listed them,
        // replacing whatever ids they came with.
        for (TbZxfxModelParam param : model.getParams()) {
            param.setModelId(model.getId());
            param.setId(UUID.randomUUID().toString());
            param.setOrder(order++);
        }
        // Runs inside the same transaction as the model save, so a failure here also undoes the
        // model row.
        tbZxfxModelParamService.saveBatch(model.getParams());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncModel(String id) {
        // 查询已经注册的模型信息
        TbZxfxModel existModel = queryDetail(id);
        List<TbZxfxModelParam> existParams = existModel.getParams();
        // The stored type picks the analysis service, and the stored service id is read again to
        // get its current parameters.
        AnalysisNewService analysisNewService = zxfxCommonService.findAnalysisService(existModel.getType());
        // 查询服务当前的模型信息
        TbZxfxModel newModel = analysisNewService.convertToModel(existModel.getServiceId());
        List<TbZxfxModelParam> newParams = newModel.getParams();
        // 需要删除的参数
        List<String> delParamIds = existParams.stream()
                .filter(exist -> newParams.stream().noneMatch(newP -> Objects.equals(exist.getName(), newP.getName()) &&
                        Objects.equals(exist.getParam(), newP.getParam())))
                .map(TbZxfxModelParam::getId).collect(Collectors.toList());
        // 需要新增的参数
        List<TbZxfxModelParam> addParams = newParams.stream()
                .filter(newP -> existParams.stream()
                        .noneMatch(exist -> Objects.equals(exist.getName(), newP.getName()) &&
                                Objects.equals(exist.getParam(), newP.getParam())))
                .collect(Collectors.toList());
        // Counts upward through the stored orders, which come sorted ascending; e.g. orders 1, 2,
        // 3 give 4, so the added parameters take 4, 5 and so on after the existing ones.
        Integer maxOrder = 1;
        for (TbZxfxModelParam exist : existParams) {
            if (exist.getOrder() >= maxOrder) maxOrder += 1;
        }
        for (TbZxfxModelParam param : addParams) {
            param.setModelId(id);
            param.setId(UUID.randomUUID().toString());
            param.setOrder(maxOrder++);
        }
        // 保存需要新增的参数
        tbZxfxModelParamService.saveBatch(addParams);
        // 删除需要删除的参数
        tbZxfxModelParamService.removeByIds(delParamIds);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOrUpdateInfo(TbZxfxModel zxfxModel) {
        if (StringUtils.isBlank(zxfxModel.getName())) {
            throw new RuntimeException("名称不能为空");
        }
        if (StringUtils.isBlank(zxfxModel.getGroupId())) {
            throw new RuntimeException("分组不能为空");
        }
        // Only the two known model type values are accepted.
        if (!Objects.equals(zxfxModel.getType(), ModelTypeEnum.ATLAS.value) && !Objects.equals(zxfxModel.getType(), ModelTypeEnum.GEOSERVER.value)) {
            throw new RuntimeException("类型错误，必须为1（atlas）,或者2（geoserver3）");
        }
        if (StringUtils.isBlank(zxfxModel.getServiceId())) {
            throw new RuntimeException("serviceId不能为空");
        }

        // A new model gets a UUID and goes after the highest order in its group, or takes order 1
        // when the mapper returns null for an empty group; e.g. max 3 gives 4.
        if (StringUtils.isEmpty(zxfxModel.getId())) {
            zxfxModel.setId(UUID.randomUUID().toString());
            Integer order = tbZxfxModelMapper.selectMaxOrder(zxfxModel.getGroupId());
            order = order == null ? 1 : order + 1;
            zxfxModel.setOrder(order);
            return this.save(zxfxModel);
        } else {
            // On update the parameters carried by the model are saved by id as well, in the same
            // transaction as the model.
            tbZxfxModelParamService.updateBatchById(zxfxModel.getParams());
            return this.updateById(zxfxModel);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteById(String id) {
        // Refuses the delete while any catalog node points at this model and names the first one
        // found in the message.
        TbZxfxCatalog catalog = zxfxCatalogMapper.selectOne(Wrappers.lambdaQuery(TbZxfxCatalog.class)
                .eq(TbZxfxCatalog::getModelId, id).last("limit 1"));
        if (ObjectUtil.isNotEmpty(catalog)) {
            throw new RuntimeException("删除失败，已挂接目录节点【" + catalog.getName() + "】");
        }
        // Parameters are removed before the model, and both steps share the transaction so a
        // failure leaves both in place.
        tbZxfxModelParamService.deleteByModel(id);
        return this.removeById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteMulti(String ids) {
        // Runs all deletions in one transaction, so a model refused for its catalog node rolls
        // back the ones already deleted in this call.
        if (StringUtils.isEmpty(ids)) {
            return false;
        }
        String[] idsArray = ids.split(",");
        for (String id : idsArray) {
            deleteById(id);
        }
        return true;
    }

    @Override
    public boolean deleteByGroupId(String groupId) {
        // Each model of the group is deleted through deleteById, so the catalog check applies to
        // every one, and the first refused model stops the loop with its exception.
        List<TbZxfxModel> models = queryList(groupId);
        for (TbZxfxModel model : models) {
            this.deleteById(model.getId());
        }
        return true;
    }

    @Override
    public boolean moveToFirst(String id) {
        return sort(id, 1);
    }

    @Override
    public boolean moveToLast(String id) {
        TbZxfxModel curModel = this.getById(id);
        if (curModel == null) {
            return false;
        }

        // The highest-ordered model of the same group gives the last position.
        TbZxfxModel maxModel = list(Wrappers.lambdaQuery(TbZxfxModel.class)
                .eq(TbZxfxModel::getGroupId, curModel.getGroupId())
                .orderByDesc(TbZxfxModel::getOrder)).get(0);

        return sort(id, maxModel.getOrder());
    }

    @Override
    public boolean moveToPre(String id) {
        TbZxfxModel curModel = this.getById(id);
        if (curModel == null) {
            return false;
        }

        if (curModel.getOrder().equals(1)) {
            return true;
        } else {
            return sort(id, curModel.getOrder() - 1);
        }
    }

    @Override
    public boolean moveToNext(String id) {
        TbZxfxModel curModel = this.getById(id);
        if (curModel == null) {
            return false;
        }

        // The current maximum order of the group marks the last position; a model already there is
        // left in place.
        int maxOrder = tbZxfxModelMapper.selectMaxOrder(curModel.getGroupId());
        if (curModel.getOrder().equals(maxOrder)) {
            return true;
        } else {
            return sort(id, curModel.getOrder() + 1);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean sort(String id, int order) {
        TbZxfxModel curModel = this.getById(id);
        // An unknown id is treated as success, while the move methods return false for it.
        if (curModel == null) {
            return true;
        }

        if (curModel.getOrder().equals(order)) {
            return true;
        }

        List<TbZxfxModel> needUpdateList = null;
        // Moving up, e.g. from 4 to 1: models with order 1, 2 and 3 become 2, 3 and 4, and the
        // moved model takes 1.
        if (curModel.getOrder() > order) {
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZxfxModel.class)
                    .eq(TbZxfxModel::getGroupId, curModel.getGroupId())
                    .ge(TbZxfxModel::getOrder, order)
                    .lt(TbZxfxModel::getOrder, curModel.getOrder())
                    .orderByAsc(TbZxfxModel::getOrder));

            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order + i + 1);
            }
        } else {
            // Moving down, e.g. from 1 to 3: models with order 2 and 3 become 1 and 2, and the
            // moved model takes 3.
            needUpdateList = this.list(Wrappers.lambdaQuery(TbZxfxModel.class)
                    .eq(TbZxfxModel::getGroupId, curModel.getGroupId())
                    .gt(TbZxfxModel::getOrder, curModel.getOrder())
                    .le(TbZxfxModel::getOrder, order)
                    .orderByAsc(TbZxfxModel::getOrder));
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(curModel.getOrder() + i);
            }
        }
        curModel.setOrder(order);
        needUpdateList.add(curModel);

        return updateBatchById(needUpdateList);
    }

    @Override
    public List<ZxfxModelGroupVO> sourceList(Integer type, String name) {
        // The model list is taken from the analysis service for the given type, passing the name
        // through to it.
        AnalysisNewService analysisService = zxfxCommonService.findAnalysisService(type);
        return analysisService.getModelList(name);
    }
}
