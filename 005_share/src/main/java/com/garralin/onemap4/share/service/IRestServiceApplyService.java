/*
 * Joins MyBatis-Plus CRUD for RestServiceApply with the IServiceApplyInfoService contract. It adds
 * no methods of its own.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestServiceApply;

public interface IRestServiceApplyService extends IService<RestServiceApply>, IServiceApplyInfoService {
}
