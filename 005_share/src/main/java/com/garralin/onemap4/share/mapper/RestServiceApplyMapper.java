package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.entity.RestServiceApply;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_REST_SERVICE_APPLY(RestServiceApply)表数据库访问层
*/
@Mapper
@Component("RestServiceApplyMapper")
public interface RestServiceApplyMapper extends BaseMapper<RestServiceApply> {
    /**
     * 多条件查询服务申请
     * @param page 分页对象
     * @param queryParams 查询条件
     * @return 服务申请列表
     */
    IPage<RestServiceApply> searchPage(Page<RestServiceApply> page,
                                       @Param("queryParams") RestServiceApplyQueryParams queryParams);

    /**
     * 根据id查询详情
     * @param id 主键值
     * @return 服务申请信息
     */
    RestServiceApply searchOneById(@Param("id") String id);

    /**
     * 根据申请id设置服务下载状态
     *
     * @param restServiceApplyInfo 服务申请传输对象
     */
    void setDownloadStatusByApplyId(@Param("restServiceApplyInfo") RestServiceApplyInfo restServiceApplyInfo);
}
