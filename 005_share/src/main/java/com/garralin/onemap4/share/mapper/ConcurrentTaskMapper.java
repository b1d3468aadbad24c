package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.entity.ConcurrentTask;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_CONCURRENT_TASK(ConcurrentTask)表数据库访问层
*/
@Mapper
@Component("ConcurrentTaskMapper")
public interface ConcurrentTaskMapper extends BaseMapper<ConcurrentTask> {

    /**
     * 针对任务名称和场景实体名称进行模糊查询
     * @param page 分页对象
     * @param concurrentTask 任务实体
     */
    IPage<ConcurrentTask> queryConcurrentTaskPage(Page<ConcurrentTask> page, @Param("concurrentTask") ConcurrentTask concurrentTask);

}
