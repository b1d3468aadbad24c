/*
 * Runtime marker on content view classes; the config service reads viewType and viewTypeAlias by
 * reflection to list distinct view modes, skipping empty viewType values.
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
public @interface ContentViewAnnotation {
    /**
     * 内容查看方式
     *
     * @return
     */
    String viewType();

    /**
     * 内容查看方式名称
     *
     * @return
     */
    String viewTypeAlias();
}
