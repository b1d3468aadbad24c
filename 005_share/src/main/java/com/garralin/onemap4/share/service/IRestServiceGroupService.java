/*
 * Declares a MyBatis-Plus service for RestServiceGroup rows. It covers a name check and listing by
 * type, a transactional insert, and separate transactional deletion of a group's icon and content
 * images.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestServiceGroup;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface IRestServiceGroupService extends IService<RestServiceGroup> {
    Boolean checkNameExsits(int type, String name);

    @Transactional(rollbackFor = Exception.class)
    Boolean insertOne(RestServiceGroup record);

    /**
     * Icon and content images are removed by two distinct methods; each takes the group id.
     */
    @Transactional(rollbackFor = Exception.class)
    void deleteIconImageById(String id);

    @Transactional(rollbackFor = Exception.class)
    void deleteContentImageById(String id);

    /**
     * Filters by a primitive int type together with a name string.
     */
    List<RestServiceGroup> listByType(int type, String name);

}
