/*
 * Holds one Elasticsearch high-level REST client built from the es.host, es.port and es.scheme
 * settings once injection is done, and closes it when the bean is destroyed; subclasses query
 * through the protected field. The settings and lifecycle hooks only apply to an instance Spring
 * creates.
 */
package com.garralin.onemap4.base.utils;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Value;

/**
 * @Description Elasticsearch 客户端，由 es.* 配置创建
 * @ClassName EsUtil
 */
public class EsUtil {

    /**
     * Without es.* settings the client targets the local host on port 9200 over http.
     */
    @Value("${es.host:127.0.0.1}")
    private String host;

    @Value("${es.port:9200}")
    private int port;

    @Value("${es.scheme:http}")
    private String scheme;

    protected RestHighLevelClient client;

    @PostConstruct
    public void init() {
        // Until init runs the client field is null.
        client = new RestHighLevelClient(RestClient.builder(new HttpHost(host, port, scheme)));
    }

    @PreDestroy
    public void close() throws Exception {
        client.close();
    }
}
