/*
 * Holds a named group of model parameters: a vid, a group name, a list of TbZxfxModelParam rows
 * and a list of parameter types as JSON objects. Lombok generates the accessors, equals/hashCode,
 * a builder, and no-args and all-args constructors. The all-args constructor takes the fields in
 * declaration order.
 */
package com.garralin.onemap4.biz.zxfx.dto;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.biz.zxfx.entity.TbZxfxModelParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@ApiModel(value = "模型参数分组")
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ZxfxParamGroupDTO implements Serializable{
    /**
     * vid
     */
    @ApiModelProperty(value = "vid")
    private String vid;

    /**
     * 分组名
     */
    @ApiModelProperty(value = "分组名")
    private String name;

    /**
     * 参数列表
     */
    @ApiModelProperty(value = "参数列表")
    private List<TbZxfxModelParam> params;

    /**
     * 参数类型列表
     */
    @ApiModelProperty(value = "参数类型列表")
    private List<JSONObject> paramTypes;
}
