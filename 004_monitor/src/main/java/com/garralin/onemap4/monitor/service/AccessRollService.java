package com.garralin.onemap4.monitor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.monitor.dto.result.RollResultDTO;
import com.garralin.onemap4.monitor.entity.AccessRoll;

/**
 * 服务访问量
 *
 */
public interface AccessRollService extends IService<AccessRoll>  {
    /**
     * 获取访问量列表
     *
     * */
    IPage<RollResultDTO> list(Integer page, Integer size);

    /**
     * 记录访问对象(用户或者应用程序id)
     * @param : 参数
     * */
    String addRoll(AccessRoll accessRoll)throws Exception;
    /**
     * 删除访问量记录
     *
     * */
    void delete(String id);
}
