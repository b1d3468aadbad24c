/*
 * Declares detail-record storage (existence check, lookup by id or name, save, delete),
 * custom-entry and metadata queries, a JSON-returning analysis from an input map, and a cover-info
 * query by name.
 */
package com.garralin.onemap4.geoserver3.service;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.geoserver3.dto.ServiceMetadataDAO;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisYZFXDetail;

import java.util.Map;

public interface IYZFXService {
    boolean checkIsExist(String value);

    TbAnalysisYZFXDetail findById(String id);

    TbAnalysisYZFXDetail findByName(String name);

    TbAnalysisYZFXDetail save(TbAnalysisYZFXDetail info);

    boolean delete(String id);

    Object findCustoms();

    ServiceMetadataDAO metadata(String name);

    JSONObject analysis(Map<String, Object> inputParams, String serviceName);

    JSONObject getCoverInfo(String name);
}
