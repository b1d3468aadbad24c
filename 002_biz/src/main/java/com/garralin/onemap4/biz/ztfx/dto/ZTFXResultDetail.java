/*
 * Bundles one catalog's id, name, chart settings and field list with per-year results, each
 * holding a render description, a task id and an untyped payload; Lombok generates accessors,
 * equals and hashCode.
 */
package com.garralin.onemap4.biz.ztfx.dto;

import com.garralin.adf.dms.datasource.dto.renderindex.DatasetRenderDTO;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXField;
import com.garralin.onemap4.biz.ztfx.entity.TbZTFXGraph;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class ZTFXResultDetail implements Serializable {
    private String catalogId;
    private String catalogName;

    private TbZTFXGraph graph;
    private List<TbZTFXField> fields;
    /**
     * Starts empty rather than null, so results can be appended directly.
     */
    private List<YearResult> results = new ArrayList<>();

    @Data
    public static class YearResult {
        private String year;
        private DatasetRenderDTO render;
        private String uniqueTaskId;
        private Object Results;
    }
}
