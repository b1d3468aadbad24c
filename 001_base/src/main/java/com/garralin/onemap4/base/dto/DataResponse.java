/*
 * Reply envelope that adds one result of any type to the common status fields.
 */
package com.garralin.onemap4.base.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 返回单个结果
 * @ClassName DataResponse
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DataResponse<T> extends BaseResponse {

    private T result;
}
