/*
 * A MyBatis-Plus fill hook, registered as a Spring bean, that stamps createTime with the current
 * time on insert and leaves updates unchanged.
 */
package com.garralin.onemap4.base.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.util.Date;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * @Description 数据填充，插入数据时自动填充
 * @ClassName MyMetaObjectHandler
 */
@Component
public class MyMetaObjectHandler implements MetaObjectHandler {
    @Override
    public void insertFill(MetaObject metaObject) {
        // The strict variant applies only when the entity declares createTime as a Date and that
        // field is still null.
        this.strictInsertFill(metaObject, "createTime", Date.class, new Date());
    }

    @Override
    public void updateFill(MetaObject metaObject) {

    }
}
