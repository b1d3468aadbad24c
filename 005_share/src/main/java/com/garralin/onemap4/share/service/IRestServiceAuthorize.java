package com.garralin.onemap4.share.service;

import com.garralin.onemap4.share.dto.RestServiceAuthorizeDTO;

/**
 * <p>
 * REST服务授权接口
 * </p>
 *
 */
public interface IRestServiceAuthorize {

    /**
     * 批量授权
     */
    public Boolean batchAuth(RestServiceAuthorizeDTO dto) throws Exception;

}
