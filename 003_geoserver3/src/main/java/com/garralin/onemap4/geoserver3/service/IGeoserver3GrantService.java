/*
 * Declares one grant query by application and service id, returning response data.
 */
package com.garralin.onemap4.geoserver3.service;

import com.garralin.onemap4.geoserver3.dto.BaseResponseData;

public interface IGeoserver3GrantService {
    BaseResponseData grantedById(String appId, String serviceId);
}
