package com.garralin.onemap4.monitor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.monitor.dto.result.RollResultDTO;
import com.garralin.onemap4.monitor.entity.AccessRoll;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
 * 访问量
 *
 */
@Mapper
@Component("AccessRollMapper")
public interface AccessRollMapper extends BaseMapper<AccessRoll> {
    //将用户名与服务名赋给该资源
    IPage<RollResultDTO> selectPages(Page<AccessRoll> page);
}
