/*
 * Holds one layer's accounting statistics across current, previous and multiple years, sorted by
 * Order. Results defaults to an empty list.
 */
package com.garralin.onemap4.geoserver3.dto;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理核算-核算统计
 */
@Data
public class GLHSResult implements Comparable<GLHSResult>
{
    private String ServiceType;

    private String LayerName;

    private String LayerAlias;

    private String CurrentYear;

    private String PreYear;

    private List<String> MultiYears;

    private Integer Order;

    private Object Results = new ArrayList<>();

    private String primaryField;

    @Override
    public int compareTo(GLHSResult result)
    {
        // Both Integers are unboxed here, so a null Order on either side throws
        // NullPointerException.
        return this.Order - result.getOrder();
    }

}
