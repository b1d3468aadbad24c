/*
 * Manages the data catalog tree, where each catalog has a pid naming its parent. Both add and
 * update first call judgeSameName, which rejects a name already used under the same parent.
 * setDataCatalogDefault keeps at most one default among the siblings it touches.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.DataCatalog;
import com.garralin.onemap4.share.mapper.DataCatalogMapper;
import com.garralin.onemap4.share.service.DataCatalogService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataCatalogServiceImpl extends ServiceImpl<DataCatalogMapper, DataCatalog> implements DataCatalogService {

    @Override
    public void addDataCatalog(DataCatalog dataCatalog) throws Exception {
        // Checks for the name clash before saving, so a duplicate name throws and no row is
        // written.
        judgeSameName(dataCatalog);
        save(dataCatalog);
    }

    @Override
    public void deleteDataCatalog(DataCatalog dataCatalog) {
        // Only the id is read from the argument; rows whose pid points to this id are not changed
        // here.
        removeById(dataCatalog.getId());
    }

    @Override
    public void updateDataCatalog(DataCatalog dataCatalog) throws Exception {
        judgeSameName(dataCatalog);
        // Runs the same name check as add. Because the record carries its id, the check excludes
        // the record itself.
        updateById(dataCatalog);
    }

    @Override
    public List<DataCatalog> queryDataCatalogList(DataCatalog dataCatalog) throws Exception {
        return baseMapper.queryDataCatalogList(dataCatalog);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setDataCatalogDefault(DataCatalog dataCatalog) {
        // Both updates run in one transaction: first every sibling under the same pid goes to 0,
        // then the chosen catalog goes to 1.
        update(Wrappers.lambdaUpdate(DataCatalog.class).eq(DataCatalog::getPid, dataCatalog.getPid())
                .ne(DataCatalog::getId, dataCatalog.getId()).set(DataCatalog::getIsDefault, 0));
        update(Wrappers.lambdaUpdate(DataCatalog.class).eq(DataCatalog::getId, dataCatalog.getId())
                .set(DataCatalog::getIsDefault, 1));
    }

    /**
     * 同一父目录下不能有同名目录分类
     */
    private void judgeSameName(DataCatalog dataCatalog) throws Exception {
        // Matches name and parent together. When the id is blank (a new catalog), no row is
        // excluded; otherwise the catalog's own row is excluded, so saving it unchanged does not
        // count as a clash.
        LambdaQueryWrapper<DataCatalog> wrapper = Wrappers.lambdaQuery(DataCatalog.class)
                .eq(DataCatalog::getName, dataCatalog.getName())
                .eq(DataCatalog::getPid, dataCatalog.getPid())
                .ne(StrUtil.isNotBlank(dataCatalog.getId()), DataCatalog::getId, dataCatalog.getId());
        // Any match blocks the operation. Example: a new "Roads" under P clashes if P already has
        // a "Roads". Renaming catalog X to "Roads" clashes only if some other row under P has that
        // name.
        if (count(wrapper) > 0) {
            throw new Exception("存在同名目录分类，请确认！");
        }
    }
}
