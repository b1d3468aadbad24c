/*
 * Boots the Spring Boot application, scanning components in every package under com.garralin and
 * registering the interfaces of any mapper package below com.garralin.onemap4 as MyBatis mappers.
 */
package com.garralin.onemap4;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * @Description onemap4 后端服务启动类
 * @ClassName Onemap4Application
 */
@SpringBootApplication(scanBasePackages = "com.garralin")
@MapperScan("com.garralin.onemap4.**.mapper")
public class Onemap4Application {

    public static void main(String[] args) {
        SpringApplication.run(Onemap4Application.class, args);
    }
}
