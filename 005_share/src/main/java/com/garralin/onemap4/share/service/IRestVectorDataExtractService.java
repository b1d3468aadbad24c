package com.garralin.onemap4.share.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;

/**
 * <p>
 * 共享服务信息表 服务类
 * </p>
 *
 */
public interface IRestVectorDataExtractService extends IService<RestDataExtractInfo>, IRestDataExtractService {
}
