/*
 * Registers the MyBatis-Plus interceptor chain as a Spring bean with a single inner interceptor
 * for pagination, so mapper queries given a page object are rewritten into paged SQL.
 */
package com.garralin.onemap4.base.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description MyBatis-Plus 分页插件
 * @ClassName MybatisPlusConfig
 */
@Configuration
public class MybatisPlusConfig {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The dialect decides the paging syntax the generated SQL gets, so it has to match the
        // database in use, here PostgreSQL.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.POSTGRE_SQL));
        return interceptor;
    }
}
