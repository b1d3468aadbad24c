package com.garralin.onemap4.base.constants;

import lombok.Data;

/**
 * @Description 授权编码
 * @ClassName LicenseCodeConstants
 */
@Data
public class LicenseCodeConstants {

    //授权模块名
    public final static int LICENSE_ONEMAP = 65033;//一张图网站授权模块名

    /**
     * Checked by the API interceptor on every request; a failed check refuses the request.
     */
    public final static int LICENSE_XXPT = 65034;//数资云信息平台授权模块名

    public final static int LICENSE_ANALY_ENIGINE = 65035;//数资云分析引擎

    public final static int LICENSE_3D_SCENSE = 65035;//数资云3D场景
}
