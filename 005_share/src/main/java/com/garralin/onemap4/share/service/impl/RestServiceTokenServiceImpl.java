/*
 * Registers the generic MyBatis-Plus CRUD service for RestServiceToken rows as a Spring bean with
 * no methods of its own; RestServiceServiceImpl lists a service's tokens through it.
 */
package com.garralin.onemap4.share.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.RestServiceToken;
import com.garralin.onemap4.share.mapper.RestServiceTokenMapper;
import com.garralin.onemap4.share.service.IRestServiceTokenService;

import org.springframework.stereotype.Service;

@Service
public class RestServiceTokenServiceImpl extends ServiceImpl<RestServiceTokenMapper, RestServiceToken> implements IRestServiceTokenService {
}
