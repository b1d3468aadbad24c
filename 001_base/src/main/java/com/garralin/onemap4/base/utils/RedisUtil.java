/*
 * Spring component giving string-valued Redis access: a key check, a read and a write with expiry,
 * all through the injected StringRedisTemplate.
 */
package com.garralin.onemap4.base.utils;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * @Description Redis 缓存工具
 * @ClassName RedisUtil
 */
@Component
public class RedisUtil {

    @Autowired
    private StringRedisTemplate redisTemplate;

    public boolean hasKey(String key) {
        // hasKey may return null, for example inside a pipeline, and the comparison turns that
        // into false.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    public Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value, long seconds) {
        // The value is stored as its String.valueOf text, so get hands back a String and a null
        // value is stored as the text "null"; the key expires after the given seconds.
        redisTemplate.opsForValue().set(key, String.valueOf(value), seconds, TimeUnit.SECONDS);
    }
}
