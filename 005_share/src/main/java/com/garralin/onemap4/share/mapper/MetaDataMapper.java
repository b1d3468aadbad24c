package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.MetaDataShare;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_METADATA(MetaData)表数据库访问层
*/
@Mapper
@Component("MetaDataMapper")
public interface MetaDataMapper extends BaseMapper<MetaDataShare> {
    /**
     * 条件查询全部元数据
     */
    List<MetaDataShare> queryAllMetaData(@Param("metaData") MetaDataShare metaData);

    /**
     * 根据目录节点id批量查询对应的元数据信息
     * @param metaData find pid,dataType
     */
    List<MetaDataShare> getMetaDataListByPid(@Param("metaData")MetaDataShare metaData);

    /**
     * 根据目录统计信息 找到目录下对应的数据服务信息
     * @param dataType 目录类型
     */
    List<MetaDataShare> getMetaDataListByDataType(@Param("dataType")String dataType);

}
