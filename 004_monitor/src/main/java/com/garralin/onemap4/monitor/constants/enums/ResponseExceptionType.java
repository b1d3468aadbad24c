/*
 * Failure kinds of a proxied response with the code an access record stores: NotException uses 0
 * and each other kind uses the matching HTTP status, such as 429 for a rate limit.
 */
package com.garralin.onemap4.monitor.constants.enums;

/**
 * 服务代理响应的异常类型，value 为访问记录的 code
 *
 */
public enum ResponseExceptionType {
    NotException("无异常", 0),
    TokenInvalid("授权令牌无效", 401),
    Forbidden("禁止访问", 403),
    NotFound("服务不存在", 404),
    FrequencyLimit("访问频率超限", 429),
    ServerError("服务内部错误", 500),
    Timeout("服务响应超时", 504);

    public String name;
    public Integer value;

    ResponseExceptionType(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
