/*
 * Plain MyBatis-Plus CRUD service for RestServiceParam rows; it declares nothing beyond IService.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestServiceParam;

public interface IRestServiceParamsService extends IService<RestServiceParam> {
}
