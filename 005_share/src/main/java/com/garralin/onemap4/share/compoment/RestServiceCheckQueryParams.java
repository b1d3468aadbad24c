/*
 * Query parameters for listing service reviews, adding to the inherited paging fields a required
 * service type code, a user id hidden from the API docs, and an optional sort field and direction.
 */
package com.garralin.onemap4.share.compoment;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class RestServiceCheckQueryParams extends PageQureyParam {
    @ApiModelProperty(value = "服务类型：4代表数据，5代表分析服务，6代表组件服务", example = "4", required = true)
    private Integer type;

    @ApiModelProperty(hidden = true)
    private String userId;

    @ApiModelProperty(value = "排序字段", example = "f_createtime", required = false)
    private String order;

    @ApiModelProperty(value = "排序方法：ASC,DESC", example = "desc", required = false)
    private String orderType;
}
