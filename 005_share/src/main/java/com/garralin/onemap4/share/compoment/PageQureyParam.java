/*
 * Base paging parameters, page number and rows per page, both boxed so an omitted value stays
 * null.
 */
package com.garralin.onemap4.share.compoment;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 分页查询参数基类
 */
@Data
public class PageQureyParam {
    @ApiModelProperty(value = "页码", example = "1", required = false)
    private Integer page;

    @ApiModelProperty(value = "每页的数量", example = "10", required = false)
    private Integer rows;
}
