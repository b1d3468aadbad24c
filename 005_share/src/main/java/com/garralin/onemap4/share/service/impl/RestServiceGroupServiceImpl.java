/*
 * Manages service groups by type. Names are checked within a type, icon or content images can be
 * cleared while the group row stays, and groups can be listed by type, optionally filtered by a
 * name fragment.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.RestServiceGroup;
import com.garralin.onemap4.share.mapper.RestServiceGroupMapper;
import com.garralin.onemap4.share.service.IRestServiceGroupService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务分组
 */
@Service
public class RestServiceGroupServiceImpl extends ServiceImpl<RestServiceGroupMapper, RestServiceGroup> implements IRestServiceGroupService {

    @Override
    public Boolean checkNameExsits(int type, String name) {
        // Only a match within the same type counts, so two types may each have a group with the
        // same name.
        return count(Wrappers.<RestServiceGroup>lambdaQuery()
                .eq(RestServiceGroup::getType, type).eq(RestServiceGroup::getName, name)) > 0;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceGroup record) {
        return save(record);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteIconImageById(String id) {
        // Sets only the icon column to null. The group row and its content image are kept.
        update(Wrappers.<RestServiceGroup>lambdaUpdate()
                .eq(RestServiceGroup::getId, id).set(RestServiceGroup::getIconImage, null));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteContentImageById(String id) {
        // Same as clearing the icon, but for the content image column only.
        update(Wrappers.<RestServiceGroup>lambdaUpdate()
                .eq(RestServiceGroup::getId, id).set(RestServiceGroup::getContentImage, null));
    }

    @Override
    public List<RestServiceGroup> listByType(int type, String name) {
        // A blank name applies no name filter. Otherwise the name must contain the fragment, for
        // example "road" matches "Main road". Results are oldest first.
        return list(Wrappers.<RestServiceGroup>lambdaQuery()
                .eq(RestServiceGroup::getType, type)
                .like(StrUtil.isNotBlank(name), RestServiceGroup::getName, name)
                .orderByAsc(RestServiceGroup::getCreateTime));
    }
}
