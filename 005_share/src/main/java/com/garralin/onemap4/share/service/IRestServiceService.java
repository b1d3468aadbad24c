/*
 * Joins MyBatis-Plus CRUD for RestService with the shared IServiceInfoService contract. It adds no
 * methods.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestService;

public interface IRestServiceService extends IService<RestService>, IServiceInfoService {
}
