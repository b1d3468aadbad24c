/*
 * STAND-IN for the UIS sign-in server (unified identity service) that UISRestAPIServiceImpl posts
 * to. It is not rebuilt: this small server on the JDK's com.sun.net.httpserver answers
 * /rest/user/getUserInfo for the users of a data file (stubs/uis-users.tsv), looked up by the
 * token, in the JSON shape that TokenServiceImpl reads for sso.version 1.0.
 *
 * Run: java -cp stubs/target/classes com.garralin.uis.standin.UisStandInServer stubs/uis-users.tsv 18081
 */
package com.garralin.uis.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UisStandInServer {

    /** user lines of the data file, by token */
    private final Map<String, String[]> usersByToken = new HashMap<>();

    public UisStandInServer(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] user = line.split("\t", -1);
            usersByToken.put(user[0], user);
        }
    }

    public static void main(String[] args) throws IOException {
        UisStandInServer standIn = new UisStandInServer(Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
        server.createContext("/rest/user/getUserInfo", standIn::getUserInfo);
        server.start();
        System.out.println("UIS stand-in listening on " + server.getAddress());
    }

    private void getUserInfo(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String[] user = usersByToken.get(queryParam(exchange.getRequestURI().getRawQuery(), "token"));
        String body = user == null
                ? "{\"status\":\"FAILURE\",\"message\":\"无效token或token已过期\",\"data\":[]}"
                : "{\"status\":\"OK\",\"message\":\"\",\"data\":[" + userJson(user) + "]}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** columns: token, id, username, rname, regioncode, email, telphone, orgIds, roles (id:name,...) */
    private static String userJson(String[] user) {
        StringBuilder roles = new StringBuilder();
        for (String role : user[8].split(",")) {
            String[] idName = role.split(":", 2);
            roles.append(roles.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(quote(idName[0])).append(",\"name\":").append(quote(idName[1])).append('}');
        }
        return "{\"id\":" + quote(user[1]) + ",\"username\":" + quote(user[2]) + ",\"rname\":" + quote(user[3])
                + ",\"regioncode\":" + quote(user[4]) + ",\"email\":" + quote(user[5]) + ",\"telphone\":" + quote(user[6])
                + ",\"orgIds\":" + quote(user[7]) + ",\"roles\":[" + roles + "]}";
    }

    private static String queryParam(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals(name) && keyValue.length == 2) {
                    return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
