/*
 * Recursive count tree in which each node holds an id, a name, a Long count and child nodes of the
 * same type, built through the Lombok builder or constructors.
 */
package com.garralin.onemap4.share.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 服务数目统计树：名称、数目及下级统计
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestStatInfo {

    private String id;

    private String name;

    private Long count;

    private List<RestStatInfo> children;
}
