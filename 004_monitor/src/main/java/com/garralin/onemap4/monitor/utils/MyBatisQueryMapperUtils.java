/*
 * Turns a semicolon-separated filter string into a MyBatis-Plus QueryWrapper, using reflection on
 * the entity class. queryMapper splits the string into segments; each segment with an underscore
 * goes to query as field, operator and up to two values, and a lone OR segment puts or() between
 * neighbouring conditions. query maps the field to its column with findTableField and converts the
 * value text to the field's Java type with valueOfType before calling the matching wrapper method.
 * Other conditions join with AND in the order they appear.
 */
package com.garralin.onemap4.monitor.utils;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @description ：查询条件封装
 */
public class MyBatisQueryMapperUtils<T> {


    /**
     * @description ：方法描述  将前台参数封装成mybatisPlus的类，登高查询
     * @method ：queryMapper
     * @param ：[filterparams, entityClass]
     * @return ：com.baomidou.mybatisplus.core.conditions.query.QueryWrapper
     */

    public QueryWrapper queryMapper(String filterparams, Class entityClass) throws Exception {
        QueryWrapper<T> queryWrapper = new QueryWrapper<T>();
        // A null or blank string yields a wrapper with no conditions.
        if (StringUtils.isBlank(filterparams)) {
            return queryWrapper;
        }

        try {
            // Example: "name_LIKE_abc;OR;age_BETWEEN_10_20" becomes name LIKE '%abc%' OR age
            // BETWEEN 10 AND 20. Segments split on "_", so a value containing an underscore is cut
            // at it.
            String[] filtersSplit = filterparams.split(";");

            for (int i = 0; i < filtersSplit.length; i++) {
                String[] filter = filtersSplit[i].split("_");
                // A segment of only underscores such as "_" splits to an empty array and is
                // skipped; an empty segment splits to one empty string, which is not OR and is
                // ignored.
                if (filter.length == 0) {
                    continue;
                }
                if (filter.length > 1) {
                    // getDeclaredField throws NoSuchFieldException for a name not declared on
                    // entityClass itself, inherited fields included, so one unknown field aborts
                    // the whole parse; the catch prints and rethrows it.
                    if (entityClass.getDeclaredField(filter[0]) != null) {
                        queryWrapper = query(filter, queryWrapper, entityClass);
                    }
                } else if ("OR".equals(filter[0])) {
                    queryWrapper.or();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return queryWrapper;

    }

    /**
     * @description ：方法描述 封装具体查询
     * @method ：query
     * @param ：[filter, queryWrapper, entityClass]
     * @return ：com.baomidou.mybatisplus.core.conditions.query.QueryWrapper<T>
     */

    private QueryWrapper<T> query(String[] filter, QueryWrapper<T> queryWrapper, Class entityClass) throws Exception {
        // filter[1] is the operator; filter[2] and filter[3] are optional values left null when
        // absent, so "status_ISNULL" carries no value.
        Field field = entityClass.getDeclaredField(filter[0]);
        // A field createTime without a @TableField value becomes column create_time.
        String column = findTableField(field);
        String type = filter[1];
        String value = null;
        String values = null;
        if (filter.length >= 3) {
            value = filter[2];
        }
        if (filter.length >= 4) {
            values = filter[3];
        }

        Object result = valueOfType(field, value);
        Object results = valueOfType(field, values);

        // Operator names are case-sensitive, and one not listed leaves the wrapper unchanged, so
        // "eq" adds nothing.
        switch (type) {
            case "EQ":
                queryWrapper.eq(column, result);
                break;
            case "NE":
                queryWrapper.ne(column, result);
                break;
            case "GT":

                queryWrapper.gt(column, result);
                break;
            case "GE":

                queryWrapper.ge(column, result);
                break;

            case "LT":

                queryWrapper.lt(column, result);
                break;
            case "LE":

                queryWrapper.le(column, result);
                break;

            case "BETWEEN":

                // Uses the third and fourth parts; if the fourth is missing, the upper bound is
                // null.
                queryWrapper.between(column, result, results);
                break;
            case "NOTBETWEEN":

                queryWrapper.notBetween(column, result, results);
                break;
            case "LIKE":

                queryWrapper.like(column, result);
                break;
            case "NOTLIKE":

                queryWrapper.notLike(column, result);
                break;
            case "LIKELEFT":

                queryWrapper.likeLeft(column, result);
                break;
            case "LIKERIGHT":

                queryWrapper.likeRight(column, result);
                break;
            case "ISNULL":
                queryWrapper.isNull(column);
                break;
            case "ISNOTNULL":
                queryWrapper.isNotNull(column);
                break;
        }

        return queryWrapper;
    }


    /**
     * @description ：方法描述 类型转换
     * @method ：valueOfType
     * @param ：[field, value]
     * @return ：java.lang.Object
     */

    private Object valueOfType(Field field, String value) throws Exception {
        // Dispatches on the field's declared type name. Parse errors such as NumberFormatException
        // or ParseException propagate to queryMapper, which rethrows them. Unlisted types, for
        // example BigDecimal or LocalDateTime, receive the raw string.
        String valueType = field.getType().getName();
        Object result = value;
        if (value == null) {
            return result;
        }

        if ("java.lang.String".equals(valueType)) {
            return result;
        } else if ("int".equals(valueType) || "java.lang.Integer".equals(valueType)) {
            result = Integer.parseInt(value);
        } else if ("long".equals(valueType) || "java.lang.Long".equals(valueType)) {
            result = Long.parseLong(value);
        } else if ("short".equals(valueType) || "java.lang.Short".equals(valueType)) {
            result = Short.parseShort(value);
        } else if ("double".equals(valueType) || "java.lang.Double".equals(valueType)) {
            result = Double.parseDouble(value);
        } else if ("float".equals(valueType) || "java.lang.Float".equals(valueType)) {
            result = Float.parseFloat(value);
        } else if ("byte".equals(valueType) || "java.lang.Byte".equals(valueType)) {
            result = Byte.parseByte(value);
        } else if ("java.lang.Boolean".equals(valueType) || "boolean".equals(valueType)) {


            // parseBoolean gives true only for "true" in any case; any other text becomes false.
            result = Boolean.parseBoolean(value);
        } else if ("java.util.Date".equals(valueType)) {

            // Date fields use Spring's @DateTimeFormat pattern when present, else this default; a
            // pattern other than the four below, including an empty one, leaves the value as a
            // string.
            String dateType = "yyyy-MM-dd HH:mm:ss";
            boolean isTableField = field.isAnnotationPresent(DateTimeFormat.class);
            if (isTableField) {
                DateTimeFormat tableField = field.getAnnotation(DateTimeFormat.class);
                dateType = tableField.pattern();
            }

            if ("yyyy-MM-dd HH:mm:ss".equals(dateType)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                result = sdf.parse(value);
            } else if ("yyyy-MM-dd".equals(dateType)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result = sdf.parse(value);
            } else if ("yyyy年MM月dd日 HH时mm分ss秒".equals(dateType)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
                result = sdf.parse(value);
            } else if ("yyyy年MM月dd日".equals(dateType)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                result = sdf.parse(value);
            }


        }
        return result;
    }

    /**
     * @description ：方法描述  解析字段注解
     * @method ：findTableField
     * @param ：[field]
     * @return ：java.lang.String
     */

    private String findTableField(Field field) {
        // A non-blank @TableField value wins; otherwise the camelCase field name is converted to
        // underscores.
        String fieldValue = null;
        boolean isTableField = field.isAnnotationPresent(TableField.class);
        if (isTableField) {
            TableField tableField = field.getAnnotation(TableField.class);
            fieldValue = tableField.value();
        }
        if (StringUtils.isBlank(fieldValue)) {
            fieldValue = StringUtils.camelToUnderline(field.getName());
        }
        return fieldValue;
    }

}
