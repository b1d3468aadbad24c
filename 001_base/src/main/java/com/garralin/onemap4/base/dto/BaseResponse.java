/*
 * Common reply envelope: a new instance reports success with an empty message, and the mark
 * methods switch status and code to failure or to not-logged-in in place.
 */
package com.garralin.onemap4.base.dto;

import com.garralin.onemap4.base.constants.CommonConstants;
import com.garralin.onemap4.base.constants.StatusConstants;

import lombok.Data;

/**
 * @Description 统一返回结果
 * @ClassName BaseResponse
 */
@Data
public class BaseResponse {

    private String status = CommonConstants.RESPONSE_STATUS_OK;

    private int code = StatusConstants.SUCCESS;

    private String message = "";

    public void markFailure() {
        // With no text given, the shared operation-failure message is used.
        markFailure(CommonConstants.OPERATION_FAIL);
    }

    public void markFailure(String message) {
        this.status = CommonConstants.RESPONSE_STATUS_FAILURE;
        this.code = StatusConstants.FAILURE;
        this.message = message;
    }

    public void markNoLogin() {
        // Only status and code change here; the message keeps whatever it held.
        this.status = CommonConstants.RESPONSE_STATUS_LOGINOUT;
        this.code = StatusConstants.NOLOGIN;
    }
}
