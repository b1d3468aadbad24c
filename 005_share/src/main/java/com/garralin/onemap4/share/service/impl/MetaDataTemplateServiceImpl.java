/*
 * Manages metadata templates stored as a two-level tree. Top-level templates have pid "-1". Their
 * children are rows whose pid is the template id and whose metaDataId points at a shared metadata
 * item. Adding a top-level template also copies every MetaDataShare under the fixed parent
 * "yzml-yzml" into its children, and deleting one removes it together with those children. Child
 * order lives in the sort column: new rows are appended after the current maximum, and
 * sortMetaData moves them. judgeSameName guards both add and update, so name and pid must be set
 * before either is called.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.MetaDataShare;
import com.garralin.onemap4.share.entity.MetaDataTemplate;
import com.garralin.onemap4.share.mapper.MetaDataTemplateMapper;
import com.garralin.onemap4.share.service.MetaDataShareService;
import com.garralin.onemap4.share.service.MetaDataTemplateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 元数据保存模板 服务实现类
 * </p>
 */
@Service
public class MetaDataTemplateServiceImpl extends ServiceImpl<MetaDataTemplateMapper, MetaDataTemplate> implements MetaDataTemplateService {

    /**
     * Supplies the shared metadata list that is copied into each new top-level template.
     */
    @Resource
    private MetaDataShareService metaDataShareService;

    /**
     * @param metaDataTemplate
     * @Description 添加元数据模板
     **/
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void addMetaDataTemplate(MetaDataTemplate metaDataTemplate) throws Exception {
        // Runs first, so a blank name, blank pid or duplicate name aborts before any sort lookup
        // or insert.
        this.judgeSameName(metaDataTemplate);
        // The new row goes one after the mapper's maximum sort for siblings under this pid; a
        // maximum of 7 gives sort 8.
        Integer maxSort = this.baseMapper.getMetaDataTemplateSort(metaDataTemplate.getPid());
        metaDataTemplate.setSort(maxSort + 1);
        // Top-level templates are containers, so they carry no metadata link.
        if ("-1".equals(metaDataTemplate.getPid())) {
            metaDataTemplate.setMetaDataId(null);
        }
        // save fills in the generated id, which the children built below use as their pid.
        this.save(metaDataTemplate);
        if ("-1".equals(metaDataTemplate.getPid())) {
            QueryWrapper<MetaDataShare> metaDataQueryWrapper = new QueryWrapper();
            // Newest shares come first, so they receive the lowest sort numbers.
            metaDataQueryWrapper.lambda()
                    .eq(MetaDataShare::getPid, "yzml-yzml")
                    .orderByDesc(MetaDataShare::getCreateTime);
            List<MetaDataShare> metaDataShareList = this.metaDataShareService.list(metaDataQueryWrapper);
            if (ObjectUtil.isNotEmpty(metaDataShareList)) {
                // Children are numbered from 1, independently of the parent's own sort; three
                // shares get 1, 2 and 3 in descending creation time.
                AtomicInteger sort = new AtomicInteger(1);
                List<MetaDataTemplate> metaDataTemplateList = new ArrayList<>();
                metaDataShareList.forEach(metaData -> {
                    MetaDataTemplate template = MetaDataTemplate.builder().createTime(metaDataTemplate.getCreateTime()).metaDataId(metaData.getId()).pid(metaDataTemplate.getId()).sort(sort.getAndIncrement()).build();
                    metaDataTemplateList.add(template);
                });
                saveBatch(metaDataTemplateList);
            }
        }
    }


    /**
     * @param metaDataTemplate
     * @Description 删除元数据
     **/
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteMetaDataTemplate(MetaDataTemplate metaDataTemplate) throws Exception {
        // A blank pid deletes nothing.
        if (StrUtil.isNotBlank(metaDataTemplate.getPid())) {
            Map<String, Object> map = new HashMap<>(8);
            // For a top-level template, the row itself is removed by id, and the map then removes
            // every child whose f_pid is that id.
            if ("-1".equals(metaDataTemplate.getPid())) {
                map.put("f_pid", metaDataTemplate.getId());
                removeById(metaDataTemplate.getId());
            } else {
                // For a child, the parent id and metadata id together select the link rows to
                // drop; the shared metadata itself is untouched.
                map.put("f_pid", metaDataTemplate.getPid());
                map.put("f_metadataid", metaDataTemplate.getMetaDataId());
            }
            this.removeByMap(map);
        }
    }

    /**
     * Uses the same name check as add, with the row's own id excluded, so keeping an unchanged
     * name passes.
     */
    @Override
    public void updateMetaDataTemplate(MetaDataTemplate metaDataTemplate) throws Exception {
        judgeSameName(metaDataTemplate);
        this.saveOrUpdate(metaDataTemplate);
    }

    /**
     * Without a pid, an empty list is returned and nothing is queried.
     */
    @Override
    public List<MetaDataTemplate> queryMetaDataTemplateList(MetaDataTemplate metaDataTemplate) {
        List<MetaDataTemplate> metaDataTemplateList = new ArrayList<>();
        if (StrUtil.isNotBlank(metaDataTemplate.getPid())) {
            metaDataTemplateList = this.baseMapper.queryMetaDataTemplateList(metaDataTemplate);
        }
        return metaDataTemplateList;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void sortMetaData(String id, Integer sortType) throws Exception {
        // Returns the siblings of the entry whose metaDataId equals id, in the mapper's order; the
        // positions used below refer to that order.
        List<MetaDataTemplate> metaDataTemplateList = this.baseMapper.queryParentMetaDataTemplateListByMetaDataId(id);
        if (ObjectUtil.isNotEmpty(metaDataTemplateList)) {
            // A single entry has nothing to move past.
            if (metaDataTemplateList.size() == 1) {
                return;
            }
            // index is the position of the entry being moved.
            int index = IntStream.range(0, metaDataTemplateList.size()).filter(i -> id.equals(metaDataTemplateList.get(i).getMetaDataId())).findFirst().orElse(-1);
            // Types 0 and 1 work against the start of the list and types 2 and 3 against the end.
            // Asking the first entry to go toward the start, or the last toward the end, returns
            // without change.
            boolean moveFlag = (index == 0 && (sortType == 0 || sortType == 1));
            boolean downFlag = (index == metaDataTemplateList.size() - 1 && (sortType == 2 || sortType == 3));
            if (moveFlag || downFlag) {
                return;
            }
            int sort = 0;
            UpdateWrapper<MetaDataTemplate> metaDataTemplateUpdateWrapper = new UpdateWrapper();
            // Types 0 and 3 update by column rather than by entity. They match the link row by its
            // metadata id and the siblings' shared pid.
            if (sortType == 0 || sortType == 3) {
                String pid = metaDataTemplateList.get(0).getPid();
                metaDataTemplateUpdateWrapper.lambda().eq(MetaDataTemplate::getMetaDataId, id).eq(MetaDataTemplate::getPid, pid);
            }
            switch (sortType) {
                case 0:
                    // Sets this row's sort to the first entry's sort plus one; a first entry at 9
                    // gives 10.
                    sort = metaDataTemplateList.get(0).getSort();
                    metaDataTemplateUpdateWrapper.lambda().set(MetaDataTemplate::getSort, sort + 1);
                    update(metaDataTemplateUpdateWrapper);
                    break;
                case 1:
                    // Types 1 and 2 swap sort values with the neighbour and save both rows. For
                    // example, sorts 5 and 4 at positions 0 and 1 become 4 and 5.
                    sort = metaDataTemplateList.get(index - 1).getSort();
                    metaDataTemplateList.get(index - 1).setSort(metaDataTemplateList.get(index).getSort());
                    metaDataTemplateList.get(index).setSort(sort);
                    saveOrUpdate(metaDataTemplateList.get(index));
                    saveOrUpdate(metaDataTemplateList.get(index - 1));
                    break;
                case 2:
                    sort = metaDataTemplateList.get(index).getSort();
                    metaDataTemplateList.get(index).setSort(metaDataTemplateList.get(index + 1).getSort());
                    metaDataTemplateList.get(index + 1).setSort(sort);
                    saveOrUpdate(metaDataTemplateList.get(index));
                    saveOrUpdate(metaDataTemplateList.get(index + 1));
                    break;
                case 3:
                    // Mirrors type 0 at the other end: the row gets the last entry's sort minus
                    // one.
                    sort = metaDataTemplateList.get(metaDataTemplateList.size() - 1).getSort();
                    metaDataTemplateUpdateWrapper.lambda().set(MetaDataTemplate::getSort, sort - 1);
                    update(metaDataTemplateUpdateWrapper);
                    break;
            }
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void addMetaDataByPid(MetaDataTemplate metaDataTemplate) {
        Integer maxSort = this.baseMapper.getMetaDataTemplateSort(metaDataTemplate.getPid());
        List<MetaDataTemplate> metaDataTemplateList = new ArrayList<>();
        Date date = new Date();
        // incrementAndGet numbers the new rows from maxSort + 1. With a maximum of 4 and ids
        // "a,b", a gets 5 and b gets 6, and both share one createTime.
        AtomicInteger sort = new AtomicInteger(maxSort);
        Arrays.stream(metaDataTemplate.getMetaDataId().split(",")).forEach(id -> {
            MetaDataTemplate template = MetaDataTemplate.builder().pid(metaDataTemplate.getPid()).sort(sort.incrementAndGet()).metaDataId(id).createTime(date).build();
            metaDataTemplateList.add(template);
        });
        saveBatch(metaDataTemplateList);
    }

    /**
     * 判断是否存在同名元数据
     */
    public void judgeSameName(MetaDataTemplate metaDataTemplate) throws Exception {
        // Both name and pid are required; a missing one throws instead of skipping the check.
        if (StrUtil.isNotBlank(metaDataTemplate.getName()) && StrUtil.isNotBlank(metaDataTemplate.getPid())) {
            QueryWrapper<MetaDataTemplate> metaDataTemplateQueryWrapper = new QueryWrapper();
            metaDataTemplateQueryWrapper.lambda()
                    .eq(MetaDataTemplate::getName, metaDataTemplate.getName())
                    .eq(MetaDataTemplate::getPid, metaDataTemplate.getPid());
            // When an id is present, that row is excluded, so an update does not clash with its
            // own name.
            if (StrUtil.isNotBlank(metaDataTemplate.getId())) {
                metaDataTemplateQueryWrapper.lambda().ne(MetaDataTemplate::getId, metaDataTemplate.getId());
            }
            long countRule = count(metaDataTemplateQueryWrapper);
            if (countRule > 0L) {
                throw new Exception("新建失败：存在同名数据，请确认！");
            }
        } else {
            throw new Exception("新建失败：元数据模板名称为空或元数据模板不存在，请确认！");
        }
    }
}
