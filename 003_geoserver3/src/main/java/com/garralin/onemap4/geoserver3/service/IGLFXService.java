/*
 * Declares detail-record storage by id or name (existence check, save, delete) and an analysis
 * call that turns an input map into a result list.
 */
package com.garralin.onemap4.geoserver3.service;

import com.garralin.onemap4.geoserver3.dto.GLFXResult;
import com.garralin.onemap4.geoserver3.dto.TbAnalysisGLFXDetail;

import java.util.List;
import java.util.Map;

public interface IGLFXService {

    boolean checkIsExist(String serviceName);

    TbAnalysisGLFXDetail findById(String id);

    TbAnalysisGLFXDetail findByName(String name);

    TbAnalysisGLFXDetail save(TbAnalysisGLFXDetail glfx);

    boolean delete(String id);

    List<GLFXResult> analysis(Map<String, Object> inputParams, String id);
}
