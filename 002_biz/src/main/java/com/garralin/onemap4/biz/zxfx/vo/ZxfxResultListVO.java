/*
 * Serializable name/value pair for one result entry; Lombok generates accessors, builder and
 * constructors, while Swagger annotations describe it in API documentation.
 */
package com.garralin.onemap4.biz.zxfx.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ApiModel("结果列表")
public class ZxfxResultListVO implements Serializable {
    @ApiModelProperty( "结果名称")
    private String resultName;

    /**
     * Stored as text, so callers format any numeric value themselves.
     */
    @ApiModelProperty( "结果值")
    private String resultValue;

}
