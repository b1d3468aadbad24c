/*
 * RestServiceHotTag mapper that adds one batch statement, addWeight, which receives a list of tag
 * ids bound under the name ids.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.RestServiceHotTag;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RestServiceHotTagMapper extends BaseMapper<RestServiceHotTag> {

    void addWeight(@Param("ids") List<String> ids);
}
