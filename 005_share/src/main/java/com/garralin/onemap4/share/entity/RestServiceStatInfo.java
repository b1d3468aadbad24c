/*
 * Holds three lists of strings that summarize a service query result; Lombok generates the
 * accessors.
 */
package com.garralin.onemap4.share.entity;

import java.util.List;

import lombok.Data;

/**
 * 服务查询结果的统计信息：年份、行政区、分组的唯一值
 */
@Data
public class RestServiceStatInfo {

    private List<String> year;

    private List<String> xzq;

    private List<String> groups;
}
