/*
 * Declares a MyBatis-Plus service for ShareServiceUser rows, adding one operation keyed by both an
 * apply id and a user id.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.ShareServiceUser;

/**
 * <p>
 * 数据申请表 服务类
 * </p>
 *
 */
public interface ShareServiceUserService extends IService<ShareServiceUser> {
    void setReceiveData(String applyId,String userId);
}
