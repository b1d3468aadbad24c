/*
 * Records, lists and deletes access-roll entries through MyBatis-Plus. list turns page and size
 * into a Page and hands it to the mapper's custom selectPages, which returns RollResultDTO rows.
 * addRoll rejects entries without an authorizer id, fills in a default resource id, saves, and
 * returns the id. delete removes a row through the inherited base mapper.
 */
package com.garralin.onemap4.monitor.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.monitor.dto.result.RollResultDTO;
import com.garralin.onemap4.monitor.entity.AccessRoll;
import com.garralin.onemap4.monitor.mapper.AccessRollMapper;
import com.garralin.onemap4.monitor.service.AccessRollService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 资源访问量
 */
@Service
public class AccessRollServiceImpl extends ServiceImpl<AccessRollMapper, AccessRoll> implements AccessRollService {
    /**
     * Same mapper type as the inherited baseMapper; the custom selectPages query is reached
     * through this field, while delete goes through baseMapper.
     */
    @Autowired
    private AccessRollMapper rollMapper;

    @Override
    public IPage<RollResultDTO> list(Integer page, Integer size) {
        // Page takes primitive longs, so a null page or size fails with a NullPointerException
        // during unboxing before any query runs.
        Page<AccessRoll> accessRollPage = new Page<>(page , size);
        return rollMapper.selectPages(accessRollPage);
    }

    @Override
    public String addRoll(AccessRoll accessRoll)throws Exception {
        //访问对象的用户id/应用id
        if(StringUtils.isBlank(accessRoll.getAuthorizerId())){
            // isBlank also rejects empty and whitespace-only ids, not just null.
            throw new Exception("访问对象id为null");
        }
        // A blank resource id is stored as the literal "all"; for example, "  " becomes "all",
        // while "r1" is kept unchanged.
        accessRoll.setResourceId(StringUtils.isBlank(accessRoll.getResourceId())? "all":accessRoll.getResourceId());
        save(accessRoll);
        // The id returned is whatever the save left on the entity after the insert.
        return accessRoll.getId();
    }

    @Override
    public void delete(String id) {
        // An id that matches no row deletes nothing and does not throw.
        super.baseMapper.deleteById(id);
    }
}
