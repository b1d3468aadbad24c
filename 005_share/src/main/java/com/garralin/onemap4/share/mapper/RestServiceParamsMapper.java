package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.RestServiceParam;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
* @description GW_ONEMAP_REST_SERVICE_PARAMS(RestServiceParams)表数据库访问层
*/
@Mapper
@Component("RestServiceParamsMapper")
public interface RestServiceParamsMapper extends BaseMapper<RestServiceParam> {

}
