/*
 * Makes the API permission interceptor a Spring bean and places it in front of every request path,
 * so its check runs before any controller handles a call.
 */
package com.garralin.onemap4.base.config;

import com.garralin.onemap4.base.interceptor.ApiPermissionInterceptorAdapter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * @Description 注册接口授权拦截器（系统授权检查）
 * @ClassName WebMvcConfig
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Bean
    public ApiPermissionInterceptorAdapter apiPermissionInterceptorAdapter() {
        return new ApiPermissionInterceptorAdapter();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(apiPermissionInterceptorAdapter()).addPathPatterns("/**");
    }
}
