/*
 * Keeps hot tags per type. Each tag has a weight that addWeight raises, and both listing and
 * paging sort by weight, highest first, with creation time as the tie-breaker. New tags start with
 * a weight of 0.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.compoment.RestServiceHotTagQueryParams;
import com.garralin.onemap4.share.entity.RestServiceHotTag;
import com.garralin.onemap4.share.mapper.RestServiceHotTagMapper;
import com.garralin.onemap4.share.service.IRestServiceHotTagService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 热点标签：按权重(热度)由高到低列出
 */
@Service
public class RestServiceHotTagServiceImpl extends ServiceImpl<RestServiceHotTagMapper, RestServiceHotTag> implements IRestServiceHotTagService {

    @Override
    public Boolean checkNameExsits(int type, String name) {
        return count(Wrappers.<RestServiceHotTag>lambdaQuery()
                .eq(RestServiceHotTag::getType, type).eq(RestServiceHotTag::getName, name)) > 0;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addWeight(List<String> ids) {
        // A null or empty list returns without calling the mapper, so its statement never receives
        // an empty id list.
        if (ObjectUtil.isNotEmpty(ids)) {
            // The weight change itself is done by the mapper's addWeight statement.
            baseMapper.addWeight(ids);
        }
    }

    @Override
    public List<RestServiceHotTag> listByType(Integer type) {
        // Sorted by weight, highest first; equal weights keep creation order. Example: weights 5,
        // 2, 2 list the 5 first, then the older of the two 2s.
        return list(Wrappers.<RestServiceHotTag>lambdaQuery()
                .eq(RestServiceHotTag::getType, type)
                .orderByDesc(RestServiceHotTag::getWeight).orderByAsc(RestServiceHotTag::getCreateTime));
    }

    @Override
    public IPage<RestServiceHotTag> searchPage(RestServiceHotTagQueryParams queryParams) {
        // Without both a page number and a page size, returns an empty page without querying.
        if (ObjectUtil.isEmpty(queryParams.getPage()) || ObjectUtil.isEmpty(queryParams.getRows())) {
            return new Page<>();
        }
        // Each filter applies only when its parameter is present. notIn drops the listed ids, so a
        // caller can leave out tags it already holds.
        return page(new Page<>(queryParams.getPage(), queryParams.getRows()), Wrappers.<RestServiceHotTag>lambdaQuery()
                .eq(queryParams.getType() != null, RestServiceHotTag::getType, queryParams.getType())
                .like(StrUtil.isNotBlank(queryParams.getName()), RestServiceHotTag::getName, queryParams.getName())
                .notIn(ObjectUtil.isNotEmpty(queryParams.getExceptIds()), RestServiceHotTag::getId, queryParams.getExceptIds())
                .orderByDesc(RestServiceHotTag::getWeight).orderByAsc(RestServiceHotTag::getCreateTime));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean insertOne(RestServiceHotTag record) {
        // A missing weight becomes 0 before saving, so every stored tag has a number to sort by
        // and a base for addWeight.
        if (record.getWeight() == null) {
            record.setWeight(0);
        }
        return save(record);
    }
}
