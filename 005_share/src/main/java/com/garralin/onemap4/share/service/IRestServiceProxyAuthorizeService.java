package com.garralin.onemap4.share.service;

import com.garralin.onemap4.share.dto.AccessStatInfo;
import com.garralin.onemap4.share.entity.RestServiceProxyAuthorize;

/**
 * <p>
 * REST服务授权接口
 * </p>
 *
 */
public interface IRestServiceProxyAuthorizeService {

    /**
     * 申请服务代理token
     * @param dto
     * @return
     * @throws Exception
     */
    String applyToken(RestServiceProxyAuthorize dto) throws Exception;

    /**
     * 申请修改服务代理url
     * @param id
     * @param url
     * @return
     * @throws Exception
     */
    Boolean updateUrl(String id,String url) throws Exception;

    /**
     * 查询REST服务代理url
     * @param id
     * @return
     * @throws Exception
     */
    String queryProxyUrl(String id) throws Exception;

    /**
     * 统计服务授权信息
     * @return
     */
    AccessStatInfo getStatInfo(int type);

}
