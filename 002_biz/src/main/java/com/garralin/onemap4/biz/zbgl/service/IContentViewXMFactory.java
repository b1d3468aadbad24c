package com.garralin.onemap4.biz.zbgl.service;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Resolves the view for an indexId from its stored config, then delegates to it.
 */
public interface IContentViewXMFactory {

    /**
     * 获取所有支持的headerType
     * @return
     */
    public List headerTypes();

    /**
     * 获取项目列表
     * @param indexId
     * @return
     */
    public List listXM(String indexId);

    /**
     * 内容查看(excel导出)
     * @param response
     * @param indexId
     * @param xmmc
     * @throws Exception
     */
    public void contentByExcel(HttpServletResponse response, String indexId, String xmmc) throws Exception;

}
