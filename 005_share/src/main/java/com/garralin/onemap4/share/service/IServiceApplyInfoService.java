/*
 * Declares the shared contract for service applications. It covers paged search, transactional
 * insert and update, lookup by id, per-apply details, a download stream and a download status.
 */
package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.garralin.onemap4.share.compoment.RestServiceApplyQueryParams;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;

import java.io.InputStream;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 共享服务申请基类
 *
 */
public interface IServiceApplyInfoService {


    IPage<RestServiceApplyInfo> searchPage(RestServiceApplyQueryParams queryParams);

    @Transactional(rollbackFor = Exception.class)
    Boolean insertOne(RestServiceApplyInfo record);

    RestServiceApplyInfo getOneById(String id);

    @Transactional(rollbackFor = Exception.class)
    Boolean updateOne(RestServiceApplyInfo record);

    /**
     * Returns an open InputStream, which the caller is responsible for closing; mode is passed
     * through as a plain string.
     */
    InputStream getDownloadFileStream(String applyId, String userId, String mode) throws Exception;

    /**
     * Returns List<Object>, so element types are not fixed and callers must cast.
     */
    List<Object> searchApplyDetails(String applyId) throws Exception;

    /**
     * Sets a download status for all data tied to one apply id; status is a boxed Integer.
     */
    void setDownloadStatusByApplyId(String id, Integer status);
}
