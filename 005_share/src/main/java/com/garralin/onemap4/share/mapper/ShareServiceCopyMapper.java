package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.ShareServiceCopy;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_SHARE_SERVICE_COPY(ShareServiceCopy)表数据库访问层
*/
@Mapper
@Component("ShareServiceCopyMapper")
public interface ShareServiceCopyMapper extends BaseMapper<ShareServiceCopy> {
    /**
     * 根据 服务申请id 得到服务拷贝中间类
     * @param applyId 服务申请id
     * @return 服务拷贝中间类
     */
    ShareServiceCopy QueryShareServiceCopyByApplyId(@Param("applyId")String applyId);

}
