/*
 * Stand-in for the app's REST server (the endpoints of model/Api/Service.java), which cannot be
 * had here: a small working replacement on the JDK's HttpServer. It listens on loopback, keeps its
 * state in memory (Store.java) seeded from stubs/server/seed.json, and serves the endpoints the
 * app's screens call. All but the app version and the account endpoints need
 * "Authorization: Bearer <token>". Dates go out as "yyyy-MM-dd'T'HH:mm:ss".
 *
 * Start: mvn -q test-compile exec:java (see README); settings: raseed.port (8080),
 * raseed.seed (stubs/server/seed.json), raseed.tokenMinutes (60).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class StubServer {

    private static final Gson OUT = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    private final HttpServer http;
    private Store store;

    private StubServer(HttpServer http, Path seed) throws IOException {
        this.http = http;
        reset(seed);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.getInteger("raseed.port", 8080),
                Paths.get(System.getProperty("raseed.seed", "stubs/server/seed.json")));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    /** Port 0 takes a free port. */
    public static StubServer start(int port, Path seed) throws IOException {
        return new StubServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), seed);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Back to a seed's state. */
    public synchronized void reset(Path seed) throws IOException {
        store = Store.load(seed);
    }

    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    /** {"<name>": value} */
    private static Reply ok(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, OUT.toJsonTree(value));
        return ok(o);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath().replaceFirst("^/+", ""),
                        exchange.getRequestHeaders().getFirst("Authorization"), body);
            }
        } catch (Store.Failure e) {
            reply = new Reply(e.status, null);
        } catch (RuntimeException e) {
            reply = new Reply(400, null);
        }
        byte[] bytes = reply.body == null ? new byte[0] : OUT.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String path, String authorization, String body) throws Store.Failure {
        String route = method + " " + path;
        switch (route) {
            case "GET appVersion/get/current":
                return ok(store.appVersion);
            case "POST oauth2/authorize": {
                Map<String, String> form = form(body);
                Store.Token token = store.login(form.get("username"), form.get("password"));
                return token == null ? new Reply(403, null) : ok(token);
            }
            case "POST oauth2/refresh": {
                Store.Token token = store.refresh(form(body).get("token"));
                return token == null ? new Reply(401, null) : ok(token);
            }
            case "POST user/findUsername":
                return ok("body", !store.users.containsKey(form(body).get("username")));
            case "POST user/registration": {
                Store.Token token = store.register(Store.IN.fromJson(body, JsonObject.class));
                return token == null ? ok("message", "رقم الهاتف مسجل من قبل") : ok("body", token);
            }
            case "POST user/forgetPassword/changePassword": {
                Map<String, String> form = form(body);
                return ok("body", store.changePassword(form.get("username"), form.get("newPassword")));
            }
        }
        Store.User user = store.signedIn(authorization);
        if (user == null) return new Reply(401, null);
        JsonObject json = body.isEmpty() ? new JsonObject() : Store.IN.fromJson(body, JsonObject.class);
        String[] parts = path.split("/");
        Integer id = parts.length == 3 && parts[2].matches("\\d+") ? Integer.valueOf(parts[2]) : null;
        switch (id == null ? route : method + " " + parts[0] + "/" + parts[1] + "/{id}") {
            case "GET user/getDashboard":
                return ok("body", store.dashboard(user, null));
            case "GET user/getDashboard/{id}":
                return ok("body", store.dashboard(user, id));
            case "POST user/userDevice/save":
                user.device = json;
                return ok(new JsonObject());
            case "GET user/notification/unReadlist": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String text : user.notifications) {
                    Map<String, Object> notification = new HashMap<>();
                    notification.put("notification", Map.of("body", text));
                    list.add(notification);
                }
                return ok("body", list);
            }
            case "GET customer/list":
                return ok("body", store.customersOf(user));
            case "POST customer/search":
                return page(json, store.customersOf(user), store::withTotals, "customerPagingModel", "customerModels");
            case "GET product/list":
                return ok("body", store.products);
            case "POST saleBill/save":
                return ok("body", store.saveBill(user, json));
            case "GET saleBill/get/{id}": {
                Store.Bill bill = store.bill(user, id);
                return bill == null ? new Reply(404, null) : ok("body", bill);
            }
            case "POST saleBill/delete/{id}":
                return store.deleteBill(user, id) ? ok("body", true) : new Reply(404, null);
            case "POST saleBill/search":
                return page(json, store.searchBills(user, json), Function.identity(), "body", "collectedSaleBillModels");
            case "POST customerAccount/pay":
                return ok("customerAccountModel", store.pay(user, json));
            case "POST customerAccount/search":
                return page(json, store.searchEntries(user, json, e -> true), Function.identity(),
                        "customerAccountSearchModel", "customerAccountModels");
            case "POST customerAccount/collectedList":
                return page(json, store.searchEntries(user, json, e -> e.credit > 0), e -> {
                    Map<String, Object> row = new HashMap<>();
                    row.put("debit", e.debit);
                    row.put("credit", e.credit);
                    row.put("date", e.creationDate);
                    return row;
                }, "collectedCustomerAccountSearchModel", "collectedCustomerAccountModels");
            case "POST customerAccount/delete/{id}": {
                Boolean deleted = store.deleteEntry(user, id);
                return deleted == null ? new Reply(404, null) : ok("body", deleted);
            }
            default:
                return new Reply(404, null);
        }
    }

    /**
     * One page (1-based pageNumber, pageSize) as {"<wrapper>": {"<list>": [...], "pagingModel":
     * {"totalPages": n}}}.
     */
    private static <T> Reply page(JsonObject search, List<T> all, Function<T, ?> each, String wrapper, String list) {
        Integer pageNumber = Store.integer(search, "pageNumber"), pageSize = Store.integer(search, "pageSize");
        int size = pageSize == null || pageSize <= 0 ? 50 : pageSize;
        int number = pageNumber == null || pageNumber <= 0 ? 1 : pageNumber;
        int from = Math.min((number - 1) * size, all.size());
        JsonObject page = new JsonObject();
        page.add(list, OUT.toJsonTree(all.subList(from, Math.min(from + size, all.size())).stream().map(each).toArray()));
        JsonObject paging = new JsonObject();
        paging.addProperty("totalPages", (all.size() + size - 1) / size);
        page.add("pagingModel", paging);
        return ok(wrapper, page);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
