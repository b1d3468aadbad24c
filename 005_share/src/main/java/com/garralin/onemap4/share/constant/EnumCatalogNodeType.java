/*
 * Catalog node kinds, each pairing a display description with an integer code: Folder is 0,
 * DataNode is 1.
 */
package com.garralin.onemap4.share.constant;

/**
 * 服务目录节点类型：0 目录，1 挂接服务的数据节点
 */
public enum EnumCatalogNodeType {
    Folder("目录", 0),
    DataNode("数据节点", 1);

    public final String description;
    public final int value;

    EnumCatalogNodeType(String description, int value) {
        this.description = description;
        this.value = value;
    }
}
