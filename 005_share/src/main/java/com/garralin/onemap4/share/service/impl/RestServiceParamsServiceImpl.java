/*
 * Exposes the standard MyBatis-Plus CRUD service methods for RestServiceParam rows through
 * IRestServiceParamsService and adds no methods of its own.
 */
package com.garralin.onemap4.share.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.RestServiceParam;
import com.garralin.onemap4.share.mapper.RestServiceParamsMapper;
import com.garralin.onemap4.share.service.IRestServiceParamsService;

import org.springframework.stereotype.Service;

@Service
public class RestServiceParamsServiceImpl extends ServiceImpl<RestServiceParamsMapper, RestServiceParam> implements IRestServiceParamsService {
}
