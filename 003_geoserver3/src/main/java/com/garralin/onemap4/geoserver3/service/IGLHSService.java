/*
 * Declares detail-record storage by id or name (existence check, save, delete) and an analysis
 * call that turns an input map into a result list.
 */
package com.garralin.onemap4.geoserver3.service;

import com.garralin.onemap4.geoserver3.dto.GLHSResult;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLHSDetail;

import java.util.List;
import java.util.Map;

public interface IGLHSService {

    boolean checkIsExist(String serviceName);

    TbAnalysisGLHSDetail findById(String id);

    TbAnalysisGLHSDetail findByName(String name);

    TbAnalysisGLHSDetail save(TbAnalysisGLHSDetail glhs);

    boolean delete(String id);

    List<GLHSResult> analysis(Map<String, Object> inputParams, String id);
}
