/*
 * Runs Elasticsearch searches against the configured monitor index through the client inherited
 * from EsUtil, and turns each response into a page of objects, raw aggregation JSON, or maps and
 * lists for callers. Each public method builds a SearchRequest on the index field, sends it once,
 * and reads either the hits or named terms aggregations out of the response. searchPage and
 * serviceMonitorGroup change the caller's SearchSourceBuilder (paging, or an added aggregation)
 * before sending it. Each public method catches any exception, prints its stack trace and returns
 * whatever result it had built so far.
 */
package com.garralin.onemap4.monitor.utils;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garralin.onemap4.base.utils.EsUtil;
import com.garralin.onemap4.monitor.constants.enums.AccessStatusType;

import java.text.DecimalFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.terms.ParsedLongTerms;
import org.elasticsearch.search.aggregations.bucket.terms.ParsedStringTerms;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.metrics.ParsedMax;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class EsUtilMonitor extends EsUtil {
    private static final Logger log = LoggerFactory.getLogger(EsUtilMonitor.class);
    
	/**
	 * Index every request in this class targets, injected from the es.monitorIndex property.
	 */
	@Value("${es.monitorIndex}")
	private String index;

    /**
     * 方法描述: 分页检索
     */
    public <T> Page<T> searchPage(SearchSourceBuilder builder, Class<T> c, Integer page, Integer size) {
        // Page numbers are 1-based: page 3 with size 20 sets from to 40, skipping the first 40
        // hits. page and size must be non-null, because they are unboxed here, outside the try
        // block.
        SearchRequest request = new SearchRequest(index);

        // 分页
        builder.from((page - 1) * size);
        builder.size(size);
        request.source(builder);

        // If the search or conversion fails, this Page is returned without the records, total,
        // current or size being set here.
        Page<T> res = new Page<>();
        try {
            SearchResponse response = client.search(request, RequestOptions.DEFAULT);

            SearchHits hits = response.getHits();
            res.setRecords(convertList(hits.getHits(),c));
            res.setTotal(hits.getTotalHits().value);
            res.setCurrent(page);
            res.setSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Parses each hit's _source JSON into the target type with fastjson, then sets its logId
     * property to the hit's document id, keeping hit order. Exceptions are not caught here;
     * searchPage's catch handles them.
     */
    protected <T> List<T> convertList(SearchHit[] hits, Class<T> target) throws Exception {
        List<T> res = new ArrayList<>(hits.length);
        for (SearchHit hit : hits) {
            T t = JSON.parseObject(hit.getSourceAsString(), target);
			BeanUtil.setProperty(t,"logId",hit.getId());
            res.add(t);
        }
        return res;
    }
    
    
    /**
     * The caller must already have put an aggregation named by group on builder; its parsed form
     * is serialized with fastjson. A failed search returns the empty string.
     */
    public String groupCounts(SearchSourceBuilder builder, String group) {
    	String result = "";
        SearchRequest request = new SearchRequest(index);
        request.source(builder);
        try {
            SearchResponse search = client.search(request, RequestOptions.DEFAULT);
            Aggregations aggregations = search.getAggregations();
            Aggregation aggregation = aggregations.get(group);
            result = JSON.toJSONString(aggregation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    
    /**
     * type 0 treats ids as service ids and keys the result by service; any other value treats them
     * as user ids and keys by user. type must be non-null. Each key maps to a list of {name: code,
     * count} entries counting exception documents per code.
     */
    public Map<String, List> queryExceptionByIds(List<String> ids, String queryId, Integer type) {
    	Map<String, List> result = new HashMap<>();
        SearchRequest request = new SearchRequest(index);
        SearchSourceBuilder builder = new SearchSourceBuilder();
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        query.filter(type == 0 ? QueryBuilders.termsQuery("serviceId", ids) : QueryBuilders.termsQuery("userId.keyword", ids));
        // queryId narrows to the other side: one user when grouping by service, or one service
        // when grouping by user.
        if (StrUtil.isNotBlank(queryId)) {
        	query.filter(type == 0 ? QueryBuilders.matchQuery("userId.keyword", queryId) : QueryBuilders.matchQuery("serviceId.keyword", queryId));
        }
        query.filter(QueryBuilders.matchQuery("exception", AccessStatusType.EXCEPTION.value));
        builder.query(query);
        
        // The large outer size lets every distinct key come back as a bucket instead of the
        // default ten.
        AggregationBuilder aggres = type == 0 ? 
        		AggregationBuilders.terms("group").field("serviceId.keyword").size(99999999) :  
        		AggregationBuilders.terms("group").field("userId.keyword").size(99999999);
        aggres.subAggregation(AggregationBuilders.terms("group_exception").field("code").size(999));
        builder.aggregation(aggres);
        request.source(builder);
        try {
            SearchResponse search = client.search(request, RequestOptions.DEFAULT);
            Aggregations aggregations = search.getAggregations();
            
            // The keyword field yields string terms, while code is read as long terms, so code
            // must be indexed as a whole-number type or the cast throws and the catch returns the
            // map filled so far.
            ParsedStringTerms aggregation = aggregations.get("group");
            if (ObjectUtils.isNotEmpty(aggregation) && aggregation.getBuckets().size() > 0) {
				for (Terms.Bucket bucket : aggregation.getBuckets()) {
					String id = bucket.getKeyAsString();
					ParsedLongTerms groupServiceException = bucket.getAggregations().get("group_exception");
					List<HashMap<String,Object>> exceptionList = new ArrayList<>();
					if (ObjectUtils.isNotEmpty(groupServiceException) && groupServiceException.getBuckets().size() > 0) {
						for (Terms.Bucket exceptionBucket : groupServiceException.getBuckets()) {
							HashMap<String, Object> exceptionMap = new HashMap<>();
							exceptionMap.put("name", exceptionBucket.getKeyAsString());
							exceptionMap.put("count", exceptionBucket.getDocCount());
							exceptionList.add(exceptionMap);
						}
					}
					result.put(id, exceptionList);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    
    /**
     * Adds a group_service aggregation to the caller's builder, keeping its query, and returns one
     * map per service id with its most frequent name and type, latest accessTime, and counts for
     * up to ten codes.
     */
    public List serviceMonitorGroup(SearchSourceBuilder builder) {
    	List<HashMap<String,Object>> result = new ArrayList<>();
        SearchRequest request = new SearchRequest(index);
        AggregationBuilder aggres = AggregationBuilders.terms("group_service").field("serviceId.keyword").size(99999999);
        aggres.subAggregation(AggregationBuilders.terms("group_service_name").field("serviceName.keyword").size(1));
        aggres.subAggregation(AggregationBuilders.terms("group_service_type").field("serviceType").size(1));
        aggres.subAggregation(AggregationBuilders.max("group_service_time").field("accessTime"));
        aggres.subAggregation(AggregationBuilders.terms("group_service_code").field("code").size(10));
        builder.aggregation(aggres);
        request.source(builder);
        try {
            SearchResponse search = client.search(request, RequestOptions.DEFAULT);
            Aggregations aggregations = search.getAggregations();
            
            ParsedStringTerms aggregation = aggregations.get("group_service");
            if (ObjectUtils.isNotEmpty(aggregation) && aggregation.getBuckets().size() > 0) {
				for (Terms.Bucket bucket : aggregation.getBuckets()) {
					HashMap<String, Object> map = new HashMap<>();
					String serviceId = bucket.getKeyAsString();
					ParsedStringTerms groupServiceName = bucket.getAggregations().get("group_service_name");
					// Name and type use size 1, so get(0) is the most frequent value; a service
					// with no serviceName value has no bucket, get(0) throws, and the catch
					// returns the services collected so far.
					String serviceName = groupServiceName.getBuckets().get(0).getKeyAsString();
					ParsedLongTerms groupServiceType = bucket.getAggregations().get("group_service_type");
					String serviceType = groupServiceType.getBuckets().get(0).getKeyAsString();
					ParsedMax groupServiceTime = bucket.getAggregations().get("group_service_time");
					// The max arrives as a double; DecimalFormat("0") writes it without decimals
					// or exponent, so 1.7E12 becomes "1700000000000" and Long.valueOf can read it
					// as epoch milliseconds.
					String accessTime = new DecimalFormat("0").format(groupServiceTime.getValue());
					// Times are shown in fixed UTC+8, not the server's zone: epoch 0 formats as
					// 1970-01-01 08:00:00.
					LocalDateTime time = Instant.ofEpochMilli(Long.valueOf(accessTime)).atZone(ZoneOffset.ofHours(8)).toLocalDateTime();
					DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
					accessTime = df.format(time);
					ParsedLongTerms groupServiceException = bucket.getAggregations().get("group_service_code");
					List<HashMap<String,Object>> exceptionList = new ArrayList<>();
					if (ObjectUtils.isNotEmpty(groupServiceException) && groupServiceException.getBuckets().size() > 0) {
						for (Terms.Bucket exceptionBucket : groupServiceException.getBuckets()) {
							HashMap<String, Object> exceptionMap = new HashMap<>();
							// Code keys are long terms rendered as text, so "500" becomes the
							// Integer 500.
							exceptionMap.put("value", Integer.valueOf(exceptionBucket.getKeyAsString()));
							exceptionMap.put("count", exceptionBucket.getDocCount());
							exceptionList.add(exceptionMap);
						}
					}
					map.put("serviceId", serviceId);
					map.put("serviceName", serviceName);
					map.put("accessTime", accessTime);
					map.put("exception", exceptionList);
					map.put("serviceType", Integer.valueOf(serviceType));
					
					result.add(map);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	
}
