/*
 * Extends TbAnalysisBaseInfo with a list of TbAnalysisGLHS_YZFX rows; equality ignores inherited
 * fields.
 */
package com.garralin.onemap4.geoserver3.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 管理核算结果集
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class TbAnalysisGLHSDetail extends TbAnalysisBaseInfo
{
    private List<TbAnalysisGLHS_YZFX> yzfxList;
}
