/*
 * Keeps one content view configuration per index and lists the offered view modes. Reads and
 * deletes select rows by indexId through MyBatis-Plus lambda wrappers, and config assigns a random
 * UUID id when none is set before saving. viewTypes is built on each call from the IContentViewXM
 * beans in the Spring context, reading ContentViewAnnotation from each bean's class.
 */
package com.garralin.onemap4.biz.zbgl.service.imp;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.biz.zbgl.annotation.ContentViewAnnotation;
import com.garralin.onemap4.biz.zbgl.entity.TbIndexContentViewConfig;
import com.garralin.onemap4.biz.zbgl.mapper.TbIndexContentViewConfigMapper;
import com.garralin.onemap4.biz.zbgl.service.IContentViewXM;
import com.garralin.onemap4.biz.zbgl.service.TbIndexContentViewConfigService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 指标内容查看配置 服务实现类
 * </p>
 *
 */
@Service
public class TbIndexContentViewConfigServiceImpl extends ServiceImpl<TbIndexContentViewConfigMapper, TbIndexContentViewConfig> implements TbIndexContentViewConfigService {

    @Override
    public TbIndexContentViewConfig findConfig(String indexId) {
        // Returns null when the index has no config, which the factory turns into an error.
        return getOne(Wrappers.<TbIndexContentViewConfig>lambdaQuery().eq(TbIndexContentViewConfig::getIndexId,indexId));
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean config(TbIndexContentViewConfig viewConfig) {
        if(viewConfig==null){
            return false;
        }
        // A null or empty id gets a fresh UUID so saveOrUpdate inserts a new row; a supplied id is
        // kept and decides update versus insert.
        if(StringUtils.isEmpty(viewConfig.getId())){
            viewConfig.setId(UUID.randomUUID().toString());
        }
        return saveOrUpdate(viewConfig);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean deleteConfig(String indexId) {
        // Removes every row with this indexId; false when nothing matched.
        return remove(Wrappers.<TbIndexContentViewConfig>lambdaQuery().eq(TbIndexContentViewConfig::getIndexId,indexId));
    }


    @Override
    public List viewTypes() {
        // Keyed by viewType, so when several beans share one viewType only the first one met is
        // listed.
        Map<String,JSONObject> mapViewTypes=new HashMap<>();
        Map<String, IContentViewXM> mapContentViews = SpringUtil.getBeansOfType(IContentViewXM.class);
        JSONObject objViewType=null;
        IContentViewXM contentView=null;
        ContentViewAnnotation annotation=null;
        for (String key : mapContentViews.keySet()) {
            contentView = mapContentViews.get(key);
            annotation=contentView.getClass().getAnnotation(ContentViewAnnotation.class);
            if(annotation!=null && !StringUtils.isEmpty(annotation.viewType()) && !mapViewTypes.containsKey(annotation.viewType())){
                objViewType=new JSONObject();
                objViewType.put("name",annotation.viewType());
                objViewType.put("alias",annotation.viewTypeAlias());
                mapViewTypes.put(annotation.viewType(),objViewType);
            }
        }

        // Order follows HashMap iteration, not bean order, and the returned list is fixed-size.
        return Arrays.asList(mapViewTypes.values().toArray());
    }


}
