package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.ShareServiceUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_SHARE_SERVICE_USER(ShareServiceUser)表数据库访问层
*/
@Mapper
@Component("ShareServiceUserMapper")
public interface ShareServiceUserMapper extends BaseMapper<ShareServiceUser> {
    /**
     * 根据 服务申请id 得到服务用户关联实体
     * @param applyId 服务申请id
     * @return 服务用户关联实体集合
     */
    List<ShareServiceUser> QueryShareServiceUserByApplyId(@Param("applyId") String applyId);

}
