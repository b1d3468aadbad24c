/*
 * Declares a MyBatis-Plus service for superimposed statistical records. It covers add, delete, a
 * paged query, an existence check and building query parameters. Every method takes the record
 * entity as its only input and declares Exception.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.SuperimposedStatisticalRecord;

import java.util.Map;

public interface SuperimposedStatisticalRecordService extends IService<SuperimposedStatisticalRecord> {
    /**
     * Returns Object, so the result type is not fixed by the signature.
     */
    Object addSuperimposedStatisticalRecord(SuperimposedStatisticalRecord superimposedStatisticalRecord) throws Exception;
    void deleteSuperimposedStatisticalRecord(SuperimposedStatisticalRecord superimposedStatisticalRecord) throws Exception;
    IPage<SuperimposedStatisticalRecord> getSuperimposedStatisticalRecordPage(SuperimposedStatisticalRecord superimposedStatisticalRecord) throws Exception;
    /**
     * Returns a record instead of a boolean.
     */
    SuperimposedStatisticalRecord judgeIsRecExist(SuperimposedStatisticalRecord superimposedStatisticalRecord) throws Exception;
    /**
     * Turns a record into a String-keyed parameter map.
     */
    Map<String,Object> buildQueryParam(SuperimposedStatisticalRecord superimposedStatisticalRecord) throws Exception;

}
