/*
 * Shared constants for building responses and messages: status labels, response map keys, numeric
 * result codes, Chinese failure texts, module names and date format patterns.
 */
package com.garralin.onemap4.base.constants;

/**
 * Declared abstract so it cannot be instantiated directly with new; its members are all static.
 */
public abstract class CommonConstants {

    public final static String RESPONSE_STATUS_OK = "OK";

    public final static String RESPONSE_STATUS_FAILURE = "FAILURE";

    public final static String RESPONSE_STATUS_LOGINOUT = "NEEDLOGIN";

    /**
     * Key names for a response map, meant to hold the status labels above and the codes and
     * messages below.
     */
    public final static String STATUS = "status";

    public final static String CODE = "code";

    public final static String MESSAGE = "message";

    /*状态 返回状态码********************************************************************************/
    public final static int STATUS_SUCCESS = 200;      // 成功

    /**
     * Holds the same values as StatusConstants.SUCCESS and FAILURE, so the two sets of codes must
     * be changed together.
     */
    public final static int STATUS_FAIL = 1000;         // 失败

    /*常用语 **********************************************************************************/
    public final static String ADD_FAIL = "添加失败";        // 添加失败

    public final static String UPDATE_FAIL = "修改失败";     // 修改失败

    public final static String DELETE_FAIL = "删除失败";     // 删除失败

    public final static String OPERATION_FAIL = "操作失败"; // 操作失败

    /*********************************************************************************************************/
    /*分析服务引擎**********************************************************************************************/
    public final static String GEO_SERVER = "分析服务引擎";

    public final static String ONE_MAP = "一张图";

    /**
     * Date pattern syntax in which HH is the 24-hour clock, so 2 pm formats as 14, not 02.
     */
    public final static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public final static String YYYY_MM_DD = "yyyy-MM-dd";
}
