package com.garralin.onemap4.share.constant;

/**
 * 数据获取方式：0 在线下载（downloadFileByApplyId 的 getType 缺省值），线下拷贝另由 saveShareServiceCopy 记录
 */
public enum EnumGetType {
    /**
     * 0 is the default getType for online download.
     */
    Download("在线下载", 0);

    public final String description;
    public final int value;

    EnumGetType(String description, int value) {
        this.description = description;
        this.value = value;
    }
}
