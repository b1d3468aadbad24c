/*
 * Serializable holder for one layer's analysis statistics, sorted by its order field. Results
 * starts as an empty list but is typed Object.
 */
package com.garralin.onemap4.geoserver3.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 管理分析-分析统计结果类
 */
@Data
public class GLFXResult implements Comparable<GLFXResult>, Serializable
{
    private String ServiceType;

    private String LayerName;

    private String LayerAlias;

    private String CurrentYear;

    private Object Results = new ArrayList<>();

    private int order;

    @Override
    public int compareTo(GLFXResult result)
    {
        // Subtraction gives ascending order; for example, order 2 against 5 returns -3.
        return this.order - result.getOrder();
    }
}
