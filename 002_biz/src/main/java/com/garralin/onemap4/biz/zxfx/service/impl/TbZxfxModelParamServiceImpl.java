/*
 * Manages the parameters of an analysis model, each tied to a model id and kept in a per-model
 * 1-based order field. saveOrUpdateInfo validates a parameter, keeps names unique within its model
 * and appends new ones after the current highest order. The move methods work out a target
 * position and pass it to sort, which shifts the rows between the old and new positions by one and
 * saves them with the moved row in one batch update. The other methods list, group and delete
 * parameters of a model, or list the selectable parameter types.
 */
package com.garralin.onemap4.biz.zxfx.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxModelParam;
import com.garralin.onemap4.biz.zxfx.enums.ModelParamTypeEnum;
import com.garralin.onemap4.biz.zxfx.mapper.TbZxfxModelParamMapper;
import com.garralin.onemap4.biz.zxfx.service.TbZxfxModelParamService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 专项分析模型参数 服务实现类
 * </p>
 */
@Service
public class TbZxfxModelParamServiceImpl extends ServiceImpl<TbZxfxModelParamMapper, TbZxfxModelParam>
        implements TbZxfxModelParamService {

    @Autowired
    private TbZxfxModelParamMapper tbZxfxModelParamMapper;

    @Override
    public boolean saveOrUpdateInfo(TbZxfxModelParam zxfxModelParam) {
        if (StringUtils.isBlank(zxfxModelParam.getModelId())) {
            throw new RuntimeException("modelId不能为空");
        }
        if (StringUtils.isBlank(zxfxModelParam.getName())) {
            throw new RuntimeException("名称不能为空");
        }
        if (StringUtils.isBlank(zxfxModelParam.getAlias())) {
            throw new RuntimeException("别名不能为空");
        }

        ModelParamTypeEnum typeEnum = ModelParamTypeEnum.getEnumByType(zxfxModelParam.getType());
        if (typeEnum == ModelParamTypeEnum.Unknown) {
            throw new RuntimeException("参数类型不正确");
        }

        // The lookup is by name within the same model, so the same name may appear under different
        // models; it serves both the insert check and the update check below.
        TbZxfxModelParam exist = this.getOne(Wrappers.lambdaQuery(TbZxfxModelParam.class)
                .eq(TbZxfxModelParam::getName, zxfxModelParam.getName())
                .eq(TbZxfxModelParam::getModelId, zxfxModelParam.getModelId()));
        if (StringUtils.isEmpty(zxfxModelParam.getId())) {
            if (exist != null) {
                throw new RuntimeException("参数已经存在");
            }
            zxfxModelParam.setId(UUID.randomUUID().toString());
            // A new parameter goes after the highest order in its model; with no parameters yet
            // the mapper returns null and the first one gets order 1, e.g. max 4 gives 5.
            Integer order = tbZxfxModelParamMapper.selectMaxOrder(zxfxModelParam.getModelId());
            order = order == null ? 1 : order + 1;
            zxfxModelParam.setOrder(order);
            return this.save(zxfxModelParam);
        } else {
            // On update the same name is allowed only when it belongs to the row being updated, so
            // renaming to another parameter's name is rejected.
            if (exist != null && !exist.getId().equals(zxfxModelParam.getId())) {
                throw new RuntimeException("同名参数已经存在");
            }
            return this.updateById(zxfxModelParam);
        }
    }

    @Override
    public List<TbZxfxModelParam> queryByModelId(String modelId) {
        return list(Wrappers.lambdaQuery(TbZxfxModelParam.class)
                .eq(TbZxfxModelParam::getModelId, modelId)
                .orderByAsc(TbZxfxModelParam::getOrder));
    }

    @Override
    public List<String> queryGroups(String modelId) {
        List<TbZxfxModelParam> params = queryByModelId(modelId);
        // Groups come out in the order of their first appearance in the order-sorted list, each
        // once; a null group would also be listed once.
        return params.stream().map(p -> p.getGroup()).distinct().collect(Collectors.toList());
    }

    @Override
    public List<Map> queryParamTypes() {
        List<Map> lstTypes = new ArrayList<Map>();
        JSONObject objType = null;
        // Every enum constant except Unknown becomes a map with name set to its type and alias set
        // to its description.
        for (ModelParamTypeEnum typeEnum : ModelParamTypeEnum.values()) {
            if (typeEnum != ModelParamTypeEnum.Unknown) {
                objType = new JSONObject();
                objType.put("name", typeEnum.type);
                objType.put("alias", typeEnum.description);
                lstTypes.add(objType);
            }
        }
        return lstTypes;
    }

    @Override
    public boolean deleteByModel(String modelId) {
        return remove(Wrappers.lambdaQuery(TbZxfxModelParam.class)
                .eq(TbZxfxModelParam::getModelId, modelId));
    }

    @Override
    public boolean deleteById(String id) {
        return removeById(id);
    }

    @Override
    public boolean deleteMulti(String ids) {
        // Ids are comma-separated; each is removed on its own and true is returned whatever each
        // removal reports.
        if (StringUtils.isEmpty(ids)) {
            return false;
        }

        String[] idsArray = ids.split(",");
        for (String id : idsArray) {
            removeById(id);
        }
        return true;
    }

    @Override
    public boolean moveToFirst(String id) {
        return sort(id, 1);
    }

    @Override
    public boolean moveToLast(String id) {
        TbZxfxModelParam curParam = getById(id);
        if (curParam == null) {
            return false;
        }

        // The highest-ordered parameter of the same model gives the last position.
        TbZxfxModelParam maxParam = list(Wrappers.lambdaQuery(TbZxfxModelParam.class)
                .eq(TbZxfxModelParam::getModelId, curParam.getModelId())
                .orderByDesc(TbZxfxModelParam::getOrder)).get(0);

        return sort(id, maxParam.getOrder());
    }

    @Override
    public boolean moveToPre(String id) {
        TbZxfxModelParam curParam = getById(id);
        if (curParam == null) {
            return false;
        }

        // Already first, so nothing is written and the call counts as done.
        if (curParam.getOrder().equals(1)) {
            return true;
        } else {
            return sort(id, curParam.getOrder() - 1);
        }
    }

    @Override
    public boolean moveToNext(String id) {
        TbZxfxModelParam curParam = getById(id);
        if (curParam == null) {
            return false;
        }

        // The current maximum order of the model marks the last position; a parameter already
        // there is left in place.
        int maxOrder = tbZxfxModelParamMapper.selectMaxOrder(curParam.getModelId());
        if (curParam.getOrder().equals(maxOrder)) {
            return true;
        } else {
            return sort(id, curParam.getOrder() + 1);
        }
    }

    @Override
    public boolean sort(String id, int order) {
        TbZxfxModelParam curParam = getById(id);
        // An unknown id is treated as success, unlike the move methods, which return false for it.
        if (curParam == null) {
            return true;
        }

        if (curParam.getOrder().equals(order)) {
            return true;
        }

        List<TbZxfxModelParam> needUpdateList = null;
        // Moving up, e.g. from 5 to 2: rows with order 2, 3 and 4 become 3, 4 and 5, and the moved
        // row takes 2.
        if (curParam.getOrder() > order) {
            needUpdateList = list(Wrappers.lambdaQuery(TbZxfxModelParam.class)
                    .eq(TbZxfxModelParam::getModelId, curParam.getModelId())
                    .ge(TbZxfxModelParam::getOrder, order)
                    .lt(TbZxfxModelParam::getOrder, curParam.getOrder())
                    .orderByAsc(TbZxfxModelParam::getOrder));

            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(order + i + 1);
            }
        } else {
            needUpdateList = list(Wrappers.lambdaQuery(TbZxfxModelParam.class)
                    .eq(TbZxfxModelParam::getModelId, curParam.getModelId())
                    .gt(TbZxfxModelParam::getOrder, curParam.getOrder())
                    .le(TbZxfxModelParam::getOrder, order)
                    .orderByAsc(TbZxfxModelParam::getOrder));
            // Moving down, e.g. from 2 to 5: rows with order 3, 4 and 5 become 2, 3 and 4, and the
            // moved row takes 5. In both directions contiguous orders stay contiguous.
            for (int i = 0; i < needUpdateList.size(); i++) {
                needUpdateList.get(i).setOrder(curParam.getOrder() + i);
            }
        }
        curParam.setOrder(order);
        // The moved row is saved in the same batch as the shifted rows.
        needUpdateList.add(curParam);

        return updateBatchById(needUpdateList);
    }
}
