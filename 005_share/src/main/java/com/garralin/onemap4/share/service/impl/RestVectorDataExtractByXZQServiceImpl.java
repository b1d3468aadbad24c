package com.garralin.onemap4.share.service.impl;

import org.springframework.stereotype.Service;

/**
 * 按行政区划范围（EnumRangeType.Xzq）的矢量数据提取信息
 */
@Service("RestVectorDataExtractByXZQServiceImpl")
public class RestVectorDataExtractByXZQServiceImpl extends RestVectorDataExtractBaseServiceImpl {
}
