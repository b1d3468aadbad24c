/*
 * Extends a GLHSResult with a DatasetRenderDTO, a TbLSHSGraph and its TbLSHSTableField list, so
 * one Serializable object carries all of them together.
 */
package com.garralin.onemap4.biz.lshs.dto;

import com.garralin.adf.dms.datasource.dto.renderindex.DatasetRenderDTO;
import com.garralin.onemap4.biz.lshs.entity.TbLSHSGraph;
import com.garralin.onemap4.biz.lshs.entity.TbLSHSTableField;
import com.garralin.onemap4.geoserver3.dto.GLHSResult;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok equality here compares only these three fields, and values inherited from GLHSResult are
 * ignored.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class LSHSResultDetail extends GLHSResult implements Serializable {
    private DatasetRenderDTO render;
    private TbLSHSGraph graph;
    private List<TbLSHSTableField> fields;
}
