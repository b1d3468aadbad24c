package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.ShareServiceCopy;

/**
 * <p>
 * 收藏服务
 * </p>
 *
 */
public interface ShareServiceCopyService extends IService<ShareServiceCopy> {

}
