/*
 * Runtime marker on IContentViewXM classes; ContentViewXMFactoryImpl reads headerType by
 * reflection to list header types and to pick the bean matching an index's config.
 */
package com.garralin.onemap4.biz.zbgl.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentViewXMAnnotation {
    /**
     * 内容查看项目表头类型
     *
     * @return
     */
    String headerType();

    /**
     * 内容查看项目表头类型名称
     *
     * @return
     */
    String headerTypeAlias();
}
