/*
 * Routes project-list and Excel-export requests for an index to the IContentViewXM bean chosen by
 * its stored header type, and lists the available header types. Each request loads the index's
 * config, parses its otherConfig JSON into an XMConfig cached in the config's tag, checks that
 * header type and project name field are set, then takes the first bean whose
 * ContentViewXMAnnotation headerType equals the configured one. A missing config, setting or
 * matching bean ends in a RuntimeException.
 */
package com.garralin.onemap4.biz.zbgl.service.imp.contentview;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSON;
import com.garralin.onemap4.biz.zbgl.annotation.ContentViewXMAnnotation;
import com.garralin.onemap4.biz.zbgl.dto.XMConfig;
import com.garralin.onemap4.biz.zbgl.entity.TbIndexContentViewConfig;
import com.garralin.onemap4.biz.zbgl.service.IContentViewXM;
import com.garralin.onemap4.biz.zbgl.service.IContentViewXMFactory;
import com.garralin.onemap4.biz.zbgl.service.TbIndexContentViewConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ContentViewXMFactoryImpl implements IContentViewXMFactory {

    @Autowired
    private TbIndexContentViewConfigService indexContentViewConfigService;

    @Override
    public List headerTypes() {
        Map<String, IContentViewXM> mapContentViews = SpringUtil.getBeansOfType(IContentViewXM.class);
        JSONObject objHeaderType=null;
        List<JSONObject> lstHeaderTypes=new ArrayList<>();
        IContentViewXM contentView=null;
        ContentViewXMAnnotation annotation=null;
        for (String key : mapContentViews.keySet()) {
            contentView = mapContentViews.get(key);
            annotation=contentView.getClass().getAnnotation(ContentViewXMAnnotation.class);
            // Unlike viewTypes in the config service, entries are not de-duplicated, so two beans
            // with the same headerType give two entries.
            if(annotation!=null && !StringUtils.isEmpty(annotation.headerType())){
                objHeaderType=new JSONObject();
                objHeaderType.put("name",annotation.headerType());
                objHeaderType.put("alias",annotation.headerTypeAlias());
                lstHeaderTypes.add(objHeaderType);
            }
        }
        return lstHeaderTypes;
    }

    @Override
      public List listXM(String indexId) {

        // Lookup and resolution match contentByExcel; findContentView throws for missing settings
        // and returns null when no bean carries the configured headerType.
        TbIndexContentViewConfig config = indexContentViewConfigService.findConfig(indexId);
        if(config==null){
            throw new RuntimeException("指标不存在");
        }
        IContentViewXM contentView = findContentView(config);
        if(contentView==null){
            throw new RuntimeException("指标挂接的内容查看方式不存在");
        }
        return contentView.listXM(config);
    }

    @Override
    public void contentByExcel(HttpServletResponse response, String indexId, String xmmc) throws Exception {
        TbIndexContentViewConfig config = indexContentViewConfigService.findConfig(indexId);
        if(config==null){
            throw new RuntimeException("指标不存在");
        }
        IContentViewXM contentView = findContentView(config);
        if(contentView==null){
            throw new RuntimeException("指标挂接的内容查看方式不存在");
        }

        // The response goes to the chosen bean, which produces the workbook download.
        contentView.contentByExcel(response,config,xmmc);
    }

    private IContentViewXM findContentView(TbIndexContentViewConfig config){
        XMConfig xmConfig=null;
        // The parsed XMConfig is kept in the tag because BaseContentViewXM reads it from there
        // instead of parsing otherConfig again.
        if(config.getTag()==null && !StringUtils.isEmpty(config.getOtherConfig())) {
            xmConfig= JSON.parseObject(config.getOtherConfig(),XMConfig.class);
            config.setTag(xmConfig);
        }
        // An empty header type or project name field stops resolution with a message naming the
        // missing setting.
        if(xmConfig==null || StringUtils.isEmpty(xmConfig.getHeaderType())){
            throw new RuntimeException("未配置表头样式");
        }
        if(xmConfig==null || StringUtils.isEmpty(xmConfig.getXmmcFieldName())){
            throw new RuntimeException("未配置项目名称字段");
        }
        Map<String, IContentViewXM> mapContentViews = SpringUtil.getBeansOfType(IContentViewXM.class);
        IContentViewXM contentView=null;
        ContentViewXMAnnotation annotation=null;
        // Matching uses exact, case-sensitive equality; the first matching bean in the Spring bean
        // map wins when several share a headerType.
        for (String key : mapContentViews.keySet()) {
            contentView = mapContentViews.get(key);
            annotation=contentView.getClass().getAnnotation(ContentViewXMAnnotation.class);
            if(annotation!=null && !StringUtils.isEmpty(annotation.headerType())
                    && Objects.equals(annotation.headerType(),xmConfig.getHeaderType())){
                return contentView;
            }
        }
        // Both callers turn this null into a RuntimeException.
        return null;
    }


}
