/*
 * Mapper for RestAnalysisService records with paged search, distinct-value lookup, group listing,
 * access counters and a per-catalog list. The searches take RestServiceInfoQueryParams, and two of
 * them also take a role data id list.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.share.compoment.RestServiceInfoQueryParams;
import com.garralin.onemap4.share.entity.RestAnalysisService;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RestAnalysisServiceMapper extends BaseMapper<RestAnalysisService> {

    IPage<RestAnalysisService> searchPage(Page<RestAnalysisService> page, @Param("queryParams") RestServiceInfoQueryParams queryParams,
                                          @Param("roleDataList") List<String> roleDataList);

    /**
     * Unlike searchPage, takes no role data list.
     */
    IPage<RestAnalysisService> searchPageInCatalog(Page<RestAnalysisService> page, @Param("queryParams") RestServiceInfoQueryParams queryParams);

    /**
     * fieldName names the column whose distinct values are listed.
     */
    List<String> searchDistinctValues(@Param("fieldName") String fieldName, @Param("queryParams") RestServiceInfoQueryParams queryParams,
                                      @Param("roleDataList") List<String> roleDataList);

    List<String> searchAllGroups();

    int getAccessCount();

    int getTodayAccessCount();

    List<RestAnalysisService> getRestAnalysisServiceListByCatalogIdAndType(String catalogId);
}
