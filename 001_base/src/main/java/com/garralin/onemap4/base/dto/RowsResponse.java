/*
 * Reply envelope that adds a page of rows, their total count and a free map of extra values to the
 * status fields.
 */
package com.garralin.onemap4.base.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 返回列表结果
 * @ClassName RowsResponse
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RowsResponse<T> extends BaseResponse {

    private List<T> rows;

    private Long total;

    private Map<String, Object> map;
}
