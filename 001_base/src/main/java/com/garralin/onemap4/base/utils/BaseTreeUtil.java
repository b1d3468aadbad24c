/*
 * Converts flat lists of records into trees and converts nested maps back into a flat list. The
 * listBuildTree overloads copy fields from the given class into the extras of each Hutool tree
 * node. The listToTree overloads use reflection on the id, parent-id, children and weight keys
 * from the TreeNodeConfig to fill each record's children field in place. treeList2List flattens
 * nested maps and rewrites each name as a slash-joined path.
 */
package com.garralin.onemap4.base.utils;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.lang.tree.TreeUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BaseTreeUtil {

    public static <T> List<Tree<String>> listBuildTree(List<T> list, Class<?> classInfo, TreeNodeConfig config) {
        return listBuildTree(list, classInfo, config, "-1");
    }

    public static <T> List<Tree<String>> listBuildTree(List<T> list, Class<?> classInfo, TreeNodeConfig config, String parentId) {
        // An empty list is returned instead of null if Hutool's build yields null.
        return ObjectUtil.defaultIfNull(TreeUtil.build(list, parentId, config, (o, t) -> {
            // Fields come from classInfo, including inherited ones, not from each element's
            // runtime class.
            Field[] fields = ReflectUtil.getFieldsDirectly(classInfo, true);
            for (Field field : fields) {
                String fieldName = field.getName();
                Object fieldValue = ReflectUtil.getFieldValue(o, field);
                // Dates become date-time strings, so those extras hold text.
                if (fieldValue instanceof Date) {
                    t.putExtra(fieldName, DateUtil.formatDateTime((Date) fieldValue));
                } else {
                    t.putExtra(fieldName, fieldValue);
                }
            }
        }), new ArrayList<>());
    }

    public static <T> List<T> listToTree(List<T> tList, TreeNodeConfig config) {
        return listToTree(tList, config, "-1");
    }

    public static <T> List<T> listToTree(List<T> tList, TreeNodeConfig config, String rootValue) {
        if (tList == null || tList.isEmpty()) {
            return new ArrayList<>();
        }
        // Roots are found with String.equals, so a parent-id field holding a non-String value such
        // as an Integer never matches rootValue.
        return tList.stream()
                .filter(root -> rootValue.equals(ReflectUtil.getFieldValue(root, config.getParentIdKey())))
                .peek(children -> ReflectUtil.setFieldValue(children, config.getChildrenKey(), getChildren(children, tList, config)))
                .sorted(Comparator.nullsLast(Comparator.comparingInt(o -> Convert.toInt(ReflectUtil.getFieldValue(o, config.getWeightKey()), 0))))
                .collect(Collectors.toList());
    }

    /**
     * Scans the whole list for records whose parent id equals root's id and recurses into each
     * match. The root's id must be non-null, since equals is called on it.
     */
    private static <T> List<T> getChildren(T root, List<T> all, TreeNodeConfig config) {
        return all.stream()
                .filter(menu -> ReflectUtil.getFieldValue(root, config.getIdKey()).equals(ReflectUtil.getFieldValue(menu, config.getParentIdKey())))
                .peek(children -> ReflectUtil.setFieldValue(children, config.getChildrenKey(), getChildren(children, all, config)))
                .sorted(Comparator.nullsLast(Comparator.comparingInt(o -> Convert.toInt(ReflectUtil.getFieldValue(o, config.getWeightKey()), 0))))
                .collect(Collectors.toList());
    }

    /**
     * tree型转list型
     */
    public static void treeList2List(List<Map> treeList, List<Map> list, StringBuffer parentName){
        // A null parentName starts an empty path.
        if(ObjectUtil.isNull(parentName)){
            parentName = new StringBuffer();
        }
        Iterator iterator = treeList.iterator();
        while (iterator.hasNext()) {
            Map t = (Map) iterator.next();
            List<Map> children = (List)t.get("children");
            // The children key is removed so the flattened maps hold no nesting.
            t.remove("children");
            if (ObjectUtil.isNotNull(children)){
                // The parent's name is appended to the shared buffer so its descendants inherit
                // the path, and replaceFirst drops the leading slash. For example, "A" under an
                // empty buffer becomes "A", and child "B" then becomes "A/B".
                t.put("name",parentName.append("/").append(t.get("name")).toString().replaceFirst("/", ""));
                list.add(t);
                treeList2List(children,list,parentName);
            }else {
                // Leaves build their name without changing the buffer.
                t.put("name",(parentName+"/"+t.get("name")).replaceFirst("/", ""));
                list.add(t);
            }
        }if(parentName.indexOf("/")!=-1){
            parentName.delete(parentName.lastIndexOf("/"),parentName.length());
        }
    }

}
