package com.garralin.onemap4.biz.zbgl.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.biz.zbgl.entity.TbIndexContentViewConfig;

import java.util.List;

/**
 * <p>
 * 指标内容查看配置 服务类
 * </p>
 *
 */
public interface TbIndexContentViewConfigService extends IService<TbIndexContentViewConfig> {

    /**
     * 查找指标内容查看配置
     * @param indexId
     * @return
     */
    public TbIndexContentViewConfig findConfig(String indexId);

    /**
     * 配置指标内容查看
     * @param viewConfig
     * @return
     */
    public boolean config(TbIndexContentViewConfig viewConfig);

    /**
     * 删除指标内容查看配置
     * @param indexId
     * @return
     */
    public boolean deleteConfig(String indexId);

    /**
     * 获取内容查看所有支持的方式
     * @return
     */
    public List viewTypes();


}
