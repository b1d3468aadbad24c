package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.MetaDataTemplate;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 元数据模板(MetaDataTemplate)表数据库访问层
 * </p>
 */

@Mapper
@Component("MetaDataTemplateMapper")
public interface MetaDataTemplateMapper extends BaseMapper<MetaDataTemplate> {
    /**
     * 获取最大sort
     */
    Integer getMetaDataTemplateSort(@Param("pid")String pid);

    /**
     * 条件查询
     * @param metaDataTemplate pid,templateId,isSearch
     */
    List<MetaDataTemplate> queryMetaDataTemplateList(@Param("metaDataTemplate") MetaDataTemplate metaDataTemplate);

    /**
     * 根据元数据模板查询对应的父级元数据模板(可包括自己本身)
     * @param metaDataId 元数据模板id
     */
    List<MetaDataTemplate> queryParentMetaDataTemplateListByMetaDataId(@Param("metaDataId")String metaDataId);

}
