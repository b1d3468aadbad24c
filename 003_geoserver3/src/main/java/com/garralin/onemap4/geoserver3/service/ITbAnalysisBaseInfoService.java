/*
 * Declares base-info lookups by type or id, and metadata built from a type and service name;
 * FlowServiceImpl passes the type flow.
 */
package com.garralin.onemap4.geoserver3.service;

import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisBaseInfo;

import java.util.List;

public interface ITbAnalysisBaseInfoService {
    List<TbAnalysisBaseInfo> findByType(String value);

    TbAnalysisBaseInfo findById(String id);

    ServiceMetadataDAO metadata(String type, String serviceName);
}
