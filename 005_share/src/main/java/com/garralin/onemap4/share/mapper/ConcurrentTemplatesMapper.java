package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.entity.ConcurrentTemplates;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_CONCURRENT_TEMPLATES(concurrentTemplates)表数据库访问层
*/
@Mapper
@Component("ConcurrentTemplatesMapper")
public interface ConcurrentTemplatesMapper extends BaseMapper<ConcurrentTemplates> {
    /**
     * 根据名称进行模糊搜索, 分页返回
     * @param page 分页对象
     * @param concurrentTemplates 场景模板对象
     * @return 场景模板分页集合
     */
    IPage<ConcurrentTemplates> queryConcurrentTemplatesList(Page<ConcurrentTemplates> page, @Param("concurrentTemplates") ConcurrentTemplates concurrentTemplates);
}
