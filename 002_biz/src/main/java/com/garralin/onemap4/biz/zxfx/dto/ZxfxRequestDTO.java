/*
 * Carries an analysis request, made of a tool id and a list of ZxfxParamDTO entries, with
 * Lombok-generated accessors.
 */
package com.garralin.onemap4.biz.zxfx.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel(value = "在线分析请求参数结构")
@Data
public class ZxfxRequestDTO {
    @ApiModelProperty(value = "工具id")
    private String toolId;
    private List<ZxfxParamDTO> param;
}
