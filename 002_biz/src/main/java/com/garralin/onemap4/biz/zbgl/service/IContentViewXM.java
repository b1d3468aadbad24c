package com.garralin.onemap4.biz.zbgl.service;

import com.garralin.onemap4.biz.zbgl.entity.TbIndexContentViewConfig;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Both methods expect config.getTag() to already hold an XMConfig; implementations are found
 * through ContentViewXMAnnotation.
 */
public interface IContentViewXM extends IContentView {

    /**
     * 查询项目列表
     * @param config
     * @return
     */
    List listXM(TbIndexContentViewConfig config);

    /**
     * 通过excel导出
     * @param response
     * @param config
     * @param xmmc
     */
    void contentByExcel(HttpServletResponse response, TbIndexContentViewConfig config, String xmmc) throws Exception;

}
