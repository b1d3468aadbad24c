package com.garralin.onemap4.monitor;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap4.monitor.entity.AccessStatistics;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Rows and access-log documents as the service proxy writes them, made by the monitor tests. */
public class MonitorData {

    /** a fresh id in the form of the program's ids (32 hex digits: one token for Elasticsearch) */
    public static String uid() {
        // UUID.toString gives 36 characters with four hyphens; dropping them leaves the 32 hex
        // digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** an access-log document; exception is 1 for codes from 400 on */
    public static Map<String, Object> log(String serviceId, String serviceName, int serviceType,
                                          String userId, int userType, int code, long accessTime) {
        // A LinkedHashMap keeps the fields in the order they are put, so the JSON written for a
        // document has them in that order too.
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("serviceId", serviceId);
        doc.put("serviceName", serviceName);
        doc.put("serviceType", serviceType);
        doc.put("userId", userId);
        doc.put("userType", userType);
        doc.put("code", code);
        // For example 404 gives 1 and 399 gives 0.
        doc.put("exception", code >= 400 ? 1 : 0);
        doc.put("accessTime", accessTime);
        return doc;
    }

    /** indexes the documents into the log index (dynamic mapping) and makes them searchable at once */
    @SafeVarargs
    public static void indexLogs(String esUrl, String index, Map<String, Object>... docs) throws Exception {
        StringBuilder bulk = new StringBuilder();
        for (Map<String, Object> doc : docs) {
            // Each document follows an index action with no _id, so Elasticsearch chooses the id.
            // Every line, the last included, must end in a newline, or the bulk API refuses the
            // body.
            bulk.append("{\"index\":{}}\n").append(JSON.toJSONString(doc)).append('\n');
        }
        // refresh=true returns only after the new documents are visible to search, so a query made
        // right after finds them.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(esUrl + "/" + index + "/_bulk?refresh=true"))
                .header("Content-Type", "application/x-ndjson")
                .POST(HttpRequest.BodyPublishers.ofString(bulk.toString())).build(), HttpResponse.BodyHandlers.ofString());
        // A bulk request can answer 200 while single documents failed; only the "errors":true flag
        // in the body shows that, so both are checked.
        if (response.statusCode() != 200 || response.body().contains("\"errors\":true")) {
            throw new IllegalStateException(response.body());
        }
    }

    /** an access statistics row: precision 0 (all time) or 1 (the day of accessTime) */
    public static AccessStatistics row(String serviceId, int serviceType, String serviceName, String accessId, int accessType,
                                       String userName, int precision, long count, long exception, double costTime, Date accessTime) {
        // The service id and type become the resource; params holds name and user as JSON, e.g.
        // {"name":"S","user":"U"}.
        return AccessStatistics.builder().resourceId(serviceId).resourceType(serviceType).accessId(accessId).accessType(accessType)
                .precision(precision).accessCount(count).exception(exception).costTime(costTime).accessTime(accessTime)
                .params("{\"name\":\"" + serviceName + "\",\"user\":\"" + userName + "\"}").build();
    }
}
