package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestServiceToken;

/**
 * <p>
 * REST服务授权token表 服务类
 * </p>
 *
 */
public interface IRestServiceTokenService extends IService<RestServiceToken> {
}
