/*
 * Enumerates task status codes 0 to 4 with Chinese display names and exposes them as a list of
 * code-name pairs.
 */
package com.garralin.onemap4.biz.zxfx.enums;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public enum TaskStatusEnum {
    ALL(0,"全部"),
    QUEUE(1,"队列中"),
    RUNNING(2,"分析中"),
    SUCCESS(3,"已完成"),
    ERROR(4,"失败");

    public Integer value;
    public String name;
    TaskStatusEnum(Integer value, String name) {
        this.name = name;
        this.value = value;
    }

    /**
     * Builds a new list on each call, with one single-entry map per constant in declaration order:
     * five maps, from {0=全部} to {4=失败}.
     */
    public static List<Map<Integer, String>> getAllType() {
        List<TaskStatusEnum> list = Arrays.asList(TaskStatusEnum.values());
        return list.stream().map(m -> {
            Map<Integer, String> map = new HashMap<Integer, String>();
            map.put(m.value, m.name);
            return map;
        }).collect(Collectors.toList());
    }
}
