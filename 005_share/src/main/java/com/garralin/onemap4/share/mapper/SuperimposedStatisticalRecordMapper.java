package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.entity.SuperimposedStatisticalRecord;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_SUPERIMPOSED_STATISTICAL_RECORD(SuperimposedStatisticalRecord)表数据库访问层
*/
@Mapper
@Component("SuperimposedStatisticalRecordMapper")
public interface SuperimposedStatisticalRecordMapper extends BaseMapper<SuperimposedStatisticalRecord> {

    /**
     * 根据条件查询列表
     * @param page 分页条件
     * @param superimposedStatisticalRecord 查询条件实体
     * @return 叠加统计信息
     */
    IPage<SuperimposedStatisticalRecord> getSuperimposedStatisticalRecordPage(Page<SuperimposedStatisticalRecord> page
            ,@Param("superimposedStatisticalRecord") SuperimposedStatisticalRecord superimposedStatisticalRecord);

}
