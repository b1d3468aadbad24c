/*
 * Parsed from a config's otherConfig JSON; findContentView requires both fields non-empty.
 */
package com.garralin.onemap4.biz.zbgl.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class XMConfig implements Serializable {
    /**
     * 表头样式
     */
    private String headerType;
    /**
     * 项目名称字段名
     */
    private String xmmcFieldName;
}
