/*
 * Stand-in for the SDK's own server, which can't be had here: in memory, on the JDK's HTTP server,
 * at http://127.0.0.1:<port>. Start: java stubs/server/com/aldano/sdk/server/SdkServer.java <port> <price> <starting balance>
 * Requests are JSON objects; answers are {"status":200,"data":{...}} or {"status":N,"msg":"..."}.
 * - POST /yyb/login  issues a uid and token for a non-empty openid and openkey, refuses otherwise.
 * - POST /yyb/pay    refuses a uid/token it did not issue; deducts the price from the user's balance
 *                    (code 200), or answers a shortfall (code 1004) with balance = the missing amount
 *                    in tenths, as the client recharges balance/10.
 * - POST /yyb/query  confirms an order that it saw in pay, refuses others.
 * - POST /role       accepts and prints the role JSON.
 */
package com.aldano.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer implements HttpHandler {
    private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    private final HttpServer server;
    private final int price;
    private final int startBalance;
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final Set<String> orders = new HashSet<>();
    /** The role reports received, in order. */
    public final List<String> roles = Collections.synchronizedList(new ArrayList<String>());

    public SdkServer(int port, int price, int startBalance) throws IOException {
        this.price = price;
        this.startBalance = startBalance;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        Matcher m = FIELD.matcher(body);
        while (m.find()) {
            if (!"null".equals(m.group(3))) {
                params.put(m.group(1), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/yyb/login")) {
            answer = login(params.get("openid"), params.get("openkey"));
        } else if (path.equals("/yyb/pay")) {
            answer = pay(params.get("uid"), params.get("token"), params.get("order_no"));
        } else if (path.equals("/yyb/query")) {
            String orderNo = params.get("order_no");
            answer = orders.contains(orderNo) ? ok("{\"order_no\":" + quote(orderNo) + "}") : refuse(404, "unknown order");
        } else if (path.equals("/role")) {
            System.out.println("SdkServer role: " + body);
            roles.add(body);
            answer = ok("{}");
        } else {
            answer = refuse(404, "unknown path " + path);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String login(String openid, String openkey) {
        if (openid == null || openid.isEmpty() || openkey == null || openkey.isEmpty()) {
            return refuse(400, "openid and openkey are required");
        }
        String uid = uids.get(openid);
        if (uid == null) {
            uid = "u" + (uids.size() + 1);
            uids.put(openid, uid);
            balances.put(uid, startBalance);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        return ok("{\"uid\":" + quote(uid) + ",\"token\":" + quote(token) + ",\"openid\":" + quote(openid) + "}");
    }

    private String pay(String uid, String token, String orderNo) {
        if (token == null || !token.equals(tokens.get(uid))) {
            return refuse(403, "unknown uid or token");
        }
        orders.add(orderNo);
        int balance = balances.get(uid);
        if (balance >= price) {
            balances.put(uid, balance - price);
            return ok("{\"code\":200,\"balance\":" + (balance - price) + "}");
        }
        return ok("{\"code\":1004,\"balance\":" + (price - balance) * 10 + "}");
    }

    private static String ok(String data) {
        return "{\"status\":200,\"data\":" + data + "}";
    }

    private static String refuse(int status, String msg) {
        return "{\"status\":" + status + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: SdkServer <port> <price> <starting balance>");
            System.exit(2);
        }
        SdkServer server = new SdkServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.out.println("SDK server stand-in at " + server.url());
    }
}
