/*
 * Extends TbAnalysisBaseInfo with a list of TbAnalysisGLFX_YZFX rows; equality ignores inherited
 * fields.
 */
package com.garralin.onemap4.geoserver3.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 管理分析结果集
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class TbAnalysisGLFXDetail extends TbAnalysisBaseInfo
{
    private List<TbAnalysisGLFX_YZFX> yzfxList;
}
