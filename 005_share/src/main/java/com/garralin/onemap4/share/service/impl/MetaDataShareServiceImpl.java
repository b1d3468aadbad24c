/*
 * Maintains metadata items in a two-level tree where pid "-1" marks a top-level group, with
 * create, update, cascading delete and tree queries. Writes go through judgeSameName, which
 * requires a name and pid and keeps names unique. Queries produce flat lists that BaseTreeUtil
 * turns into nested trees, using the same pid and createTime keys as the data tree.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.base.utils.BaseTreeUtil;
import com.garralin.onemap4.share.entity.MetaDataShare;
import com.garralin.onemap4.share.mapper.MetaDataMapper;
import com.garralin.onemap4.share.service.MetaDataShareService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MetaDataShareServiceImpl extends ServiceImpl<MetaDataMapper, MetaDataShare> implements MetaDataShareService {

    /**
     * 树的配置项设置
     */
    private final TreeNodeConfig treeNodeConfig = new TreeNodeConfig()
            .setParentIdKey("pid")
            .setWeightKey("createTime")
            .setIdKey("id");

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addMetaData(MetaDataShare metaDataShare) throws Exception {
        judgeSameName(metaDataShare);
        save(metaDataShare);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteMetaData(MetaDataShare metaDataShare) throws Exception {
        // The row itself is removed by id first; children are removed below only when the given
        // pid marks it as a group.
        removeById(metaDataShare.getId());
        //如果是父级删除
        if (StrUtil.isNotBlank(metaDataShare.getPid()) && "-1".equals(metaDataShare.getPid())) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("pid", metaDataShare.getId());
            removeByMap(map);
        }
    }

    @Override
    public void updateMetaData(MetaDataShare metaDataShare) throws Exception {
        judgeSameName(metaDataShare);
        saveOrUpdate(metaDataShare);
    }

    @Override
    public List<Tree<String>> queryAllMetaData(MetaDataShare metaDataShare) throws Exception {
        List<Tree<String>> treeList = new ArrayList<>();
        List<MetaDataShare> metaDataShareList = baseMapper.queryAllMetaData(metaDataShare);
        if (ObjectUtil.isNotEmpty(metaDataShareList)) {
            // When a name or template filter narrows the result, the parents of the matches are
            // looked up by their distinct pids and appended, so matched items keep their group
            // node in the tree.
            if (StrUtil.isNotBlank(metaDataShare.getName()) || StrUtil.isNotBlank(metaDataShare.getMetaDataTemplateId())) {
                //存在多个目录的找父目录
                List<String> ids = metaDataShareList.stream().map(MetaDataShare::getPid).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<MetaDataShare> metaDataQueryWrapper = Wrappers.lambdaQuery();
                metaDataQueryWrapper.in(MetaDataShare::getId, ids);
                metaDataShareList.addAll(this.list(metaDataQueryWrapper));
            }
            treeList = BaseTreeUtil.listBuildTree(metaDataShareList, MetaDataShare.class, treeNodeConfig);
        }

        return treeList;
    }

    @Override
    public List<MetaDataShare> getMetaDataListByPid(MetaDataShare metaDataShare) {
        List<MetaDataShare> metaDataShareList = new ArrayList<>();
        // A blank pid returns an empty list without querying.
        if (StrUtil.isNotBlank(metaDataShare.getPid())) {
            metaDataShareList = baseMapper.getMetaDataListByPid(metaDataShare);
        }
        return metaDataShareList;
    }

    public void judgeSameName(MetaDataShare metaDataShare) throws Exception {
        // Name and pid are both required; otherwise the method throws.
        if (StrUtil.isNotBlank(metaDataShare.getName()) && StrUtil.isNotBlank(metaDataShare.getPid())) {
            QueryWrapper<MetaDataShare> metaDataQueryWrapper = new QueryWrapper<>();
            // The name check spans all rows, not just one parent, so a name may appear only once
            // in the whole table; the record's own id is excluded on update.
            metaDataQueryWrapper.lambda()
                    .eq(MetaDataShare::getName, metaDataShare.getName());

            if (StrUtil.isNotBlank(metaDataShare.getId())) {
                metaDataQueryWrapper.lambda().ne(MetaDataShare::getId, metaDataShare.getId());
            }
            long countRule = this.count(metaDataQueryWrapper);
            if (countRule > 0) {
               // The message depends on the level: level 1 reports a duplicate group, and any
               // other level reports a duplicate item.
               if (metaDataShare.getLevel()==1){
                   throw new Exception("新建失败：存在同名一级分类，请确认！");
               }else{
                   throw new Exception("新建失败：存在同名元数据，请确认！");
               }
            }
        } else {
            throw new Exception("新建失败：元数据名称为空或元数据不存在，请确认！");
        }
    }

}
