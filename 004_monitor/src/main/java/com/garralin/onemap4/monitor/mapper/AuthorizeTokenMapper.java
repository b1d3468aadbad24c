package com.garralin.onemap4.monitor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.monitor.entity.AuthorizeToken;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
 * 资源授权配置表
 */
@Mapper
@Component("AuthorizeTokenMapper")
public interface AuthorizeTokenMapper extends BaseMapper<AuthorizeToken> {

}
