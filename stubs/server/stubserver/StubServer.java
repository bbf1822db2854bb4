/*
 * Stand-in for the app's backend, which can't be had. It serves every route that the app calls on
 * 127.0.0.1 port 80 and, for the https hosts, port 443 (key made by scripts/android-build.sh).
 * Users, SMS codes, clicks and feedback live in memory; the catalogue comes from data.json beside
 * this file. Every request that carries a sign is checked against the md5 of its other fields, and
 * the user routes, which carry phone numbers and passwords, answer only over https.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static StubServer instance;

    private final JsonObject data;
    private volatile String appVersion;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Set<String> failures = ConcurrentHashMap.newKeySet();
    private final Random random = new Random();
    private int nextUuid = 10001;

    private StubServer() throws IOException {
        String file = System.getProperty("user.dir") + "/stubs/server/data.json";
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        appVersion = data.get("appVersion").getAsString();
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            StubServer server = new StubServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", server::handle);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", server::handle);
            https.start();
            instance = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The version that the version and login routes report. */
    public void setAppVersion(String version) {
        appVersion = version;
    }

    /** The last SMS code issued for the phone and code type. */
    public String smsCode(String phone, String codeType) {
        return smsCodes.get(phone + ":" + codeType);
    }

    public int clicks(int id) {
        return clicks.getOrDefault("" + id, 0);
    }

    /** The next request to the path gets a non-success code. */
    public void failNext(String path) {
        failures.add(path);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path));
                return;
            }
            if (path.equals("/verifypage/redirectUrl.do")) {
                exchange.getResponseHeaders().add("Location", params.get("url"));
                send(exchange, 302, "text/html", new byte[0]);
                return;
            }
            if (failures.remove(path)) {
                reply(exchange, path, fail("1009", "服务繁忙"));
                return;
            }
            if (path.startsWith("/api/user/") && !(exchange instanceof HttpsExchange)) {
                reply(exchange, path, fail("1010", "请使用https"));
                return;
            }
            boolean needsSign = "POST".equals(exchange.getRequestMethod()) && !path.startsWith("/verifypage/");
            if ((needsSign || params.containsKey("sign")) && !signOk(params)) {
                reply(exchange, path, fail("1001", "签名错误"));
                return;
            }
            reply(exchange, path, route(path, params, exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange exchange, String path, Object body) throws IOException {
        if (body == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (body instanceof String) {
            send(exchange, 200, "text/html; charset=utf-8", ((String) body).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p, HttpExchange exchange) {
        switch (path) {
            case "/api/ip/doIp.do": {
                JsonObject o = new JsonObject();
                o.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                o.addProperty("address", data.get("address").getAsString());
                return o;
            }
            case "/api/appVersion/doAppVersion.do": {
                JsonObject d = new JsonObject();
                d.addProperty("appVersion", appVersion);
                return ok("成功", d);
            }
            case "/api/user/doSms.do":
                return sms(p.get("phone"), p.get("codeType"));
            case "/api/user/regUser.do":
                return register(p);
            case "/api/user/doForgetPas.do":
                return forget(p);
            case "/api/user/doLogin.do":
                return login(p.get("phone"), p.get("password"));
            case "/api/bussiness/doBussinessList.do":
                return productList(p.get("recommend"), intOf(p.get("page"), 1));
            case "/api/bussiness/doBussinessInfo.do":
                return productInfo(p.get("id"));
            case "/api/bussiness/doBussinessClick.do":
                return click("products", p.get("id"));
            case "/api/card/doCardClick.do":
                return click("cards", p.get("id"));
            case "/information/doInformationClick.do":
            case "/api/information/doInformationClick.do":
                return click("news", p.get("id"));
            case "/api/slide/doSlideClick.do":
                return click("slides", p.get("id"));
            case "/api/card/doCardList.do":
                return cardList(p);
            case "/api/information/doInformation.do":
                return newsList(intOf(p.get("page"), 1), intOf(p.get("rows"), 20));
            case "/api/slide/doSlideList.do":
                return ok("成功", data.getAsJsonArray("slides"));
            case "/verifypage/index.do":
                return videoIndex();
            case "/verifypage/list.do":
                return videoList(p.get("url"), intOf(p.get("page"), 1));
            case "/api/loan/getLoanIndex.do":
                return loanIndex();
            case "/api/loan/getLoanDay.do":
                return ok("成功", loanDays(intOf(p.get("loanMoney"), 0)));
            case "/api/contactUs/doFeedback.do":
                return feedback(p.get("phone"), p.get("content"));
            case "/api/contactUs/doHelp.do":
                return page(data.get("help").getAsString());
            case "/api/contactUs/doIntroduce.do":
                return page(data.get("introduce").getAsString());
            default:
                if (path.startsWith("/page/")) {
                    return page("<p>" + path.substring(6) + " " + p + "</p>");
                }
                return null;
        }
    }

    private JsonObject sms(String phone, String codeType) {
        boolean exists = phone != null && users.containsKey(phone);
        if ("1".equals(codeType) && exists) {
            return fail("1002", "该手机号已注册");
        }
        if ("2".equals(codeType) && !exists) {
            return fail("1003", "该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + ":" + codeType, code);
        System.out.println("SMS " + phone + " " + code);
        return ok("验证码已发送", null);
    }

    private boolean codeOk(String phone, String type, String code) {
        return code != null && code.equals(smsCodes.get(phone + ":" + type));
    }

    private synchronized JsonObject register(Map<String, String> p) {
        String phone = p.get("phone");
        if (users.containsKey(phone)) {
            return fail("1002", "该手机号已注册");
        }
        if (!codeOk(phone, "1", p.get("code"))) {
            return fail("1004", "验证码错误");
        }
        smsCodes.remove(phone + ":1");
        JsonObject user = new JsonObject();
        user.addProperty("sex", 0);
        user.addProperty("userName", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("headImg", "");
        user.addProperty("phone", phone);
        user.addProperty("uuid", "" + nextUuid++);
        user.addProperty("password", p.get("password"));
        users.put(phone, user);
        return ok("注册成功", null);
    }

    private JsonObject forget(Map<String, String> p) {
        String phone = p.get("phone");
        JsonObject user = users.get(phone);
        if (user == null) {
            return fail("1003", "该手机号未注册");
        }
        if (!codeOk(phone, "2", p.get("code"))) {
            return fail("1004", "验证码错误");
        }
        smsCodes.remove(phone + ":2");
        user.addProperty("password", p.get("newPassword"));
        return ok("密码修改成功", null);
    }

    private JsonObject login(String phone, String password) {
        JsonObject user = phone == null ? null : users.get(phone);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return fail("1005", "手机号或密码错误");
        }
        JsonObject d = user.deepCopy();
        d.remove("password");
        d.addProperty("version", appVersion);
        return ok("登录成功", d);
    }

    private List<JsonObject> items(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String kind, String id) {
        for (JsonObject o : items(kind)) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject productList(String recommend, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : items("products")) {
            if ("2".equals(recommend) || o.get("recommend").getAsString().equals(recommend)) {
                all.add(o);
            }
        }
        JsonObject reply = pageOf(all, page, 20);
        JsonObject info = new JsonObject();
        info.addProperty("total", all.size());
        info.addProperty("page", page);
        info.addProperty("rows", 20);
        reply.add("page", info);
        return reply;
    }

    private JsonObject productInfo(String id) {
        JsonObject product = find("products", id);
        if (product == null) {
            return fail("1006", "产品不存在");
        }
        JsonObject d = product.deepCopy();
        d.addProperty("bussinessExtend", product.get("bussinessExtend").toString());
        return ok("成功", d);
    }

    private JsonObject click(String kind, String id) {
        if (find(kind, id) == null) {
            return fail("1006", "不存在");
        }
        clicks.merge(id, 1, Integer::sum);
        return ok("成功", null);
    }

    private JsonObject cardList(Map<String, String> p) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject o : items("cards")) {
            if (o.get("cardTypeId").getAsString().equals(p.get("cardTypeId"))) {
                cards.add(o);
            }
        }
        return pageOf(cards, intOf(p.get("page"), 1), intOf(p.get("rows"), 20));
    }

    private JsonObject newsList(int page, int rows) {
        List<JsonObject> news = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject o : items("news")) {
            JsonObject item = o.deepCopy();
            long addTime = now - item.remove("ageMinutes").getAsLong() * 60000L;
            item.addProperty("addTime", addTime);
            item.addProperty("addTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(new Date(addTime)));
            news.add(item);
        }
        news.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
        return pageOf(news, page, rows);
    }

    private JsonObject videoIndex() {
        JsonArray categories = new JsonArray();
        for (JsonObject c : items("videoCategories")) {
            JsonObject category = new JsonObject();
            category.add("title", c.get("title"));
            category.add("more", c.get("more"));
            JsonArray info = new JsonArray();
            JsonArray videos = c.getAsJsonArray("videos");
            for (int i = 0; i < 2; i++) {
                JsonObject v = videos.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("videoId", v.get("videoId"));
                item.add("videoDescH3", v.get("title"));
                item.add("img", v.get("img"));
                item.add("text", v.get("text"));
                item.add("plat", v.get("plat"));
                item.add("player", v.get("player"));
                item.add("time", v.get("time"));
                item.add("infoUrl", v.get("infoUrl"));
                info.add(item);
            }
            category.add("info", info);
            categories.add(category);
        }
        return ok("成功", categories);
    }

    private JsonObject videoList(String more, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : items("videoCategories")) {
            if (c.get("more").getAsString().equals(more)) {
                for (JsonElement e : c.getAsJsonArray("videos")) {
                    JsonObject v = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("videoId", v.get("videoId"));
                    item.add("title", v.get("title"));
                    item.add("picMobileUrl", v.get("img"));
                    item.add("shortTitle", v.get("shortTitle"));
                    item.add("zbShowTime", v.get("time"));
                    item.add("zbLabel", v.get("plat"));
                    item.add("views", v.get("player"));
                    item.add("detailUrl", v.get("infoUrl"));
                    list.add(item);
                }
            }
        }
        JsonObject reply = pageOf(list, page, 20);
        reply.remove("code");
        reply.addProperty("error_code", "0");
        return reply;
    }

    private JsonObject loanIndex() {
        JsonObject loan = data.getAsJsonObject("loan");
        JsonArray first = new JsonArray();
        first.add(item("image", loan.get("historyImage").getAsString(), "value", data.get("historyUrl").getAsString()));
        first.add(item("title", loan.get("title").getAsString(), "value", loan.get("amount").getAsString()));
        JsonArray second = new JsonArray();
        JsonObject amount = item("title", loan.get("amountTitle").getAsString(), "image", loan.get("amountImage").getAsString());
        amount.add("min", loan.get("min"));
        amount.add("max", loan.get("max"));
        second.add(amount);
        JsonObject days = item("title", loan.get("daysTitle").getAsString(), "image", loan.get("daysImage").getAsString());
        days.add("days", loanDays(loan.get("min").getAsInt()));
        second.add(days);
        second.add(item("title", loan.get("applyTitle").getAsString(), "value", data.get("applyUrl").getAsString()));
        JsonArray blocks = new JsonArray();
        blocks.add(first);
        blocks.add(second);
        blocks.add(loan.get("rows"));
        blocks.add(loan.get("contacts"));
        return ok("成功", blocks);
    }

    private JsonArray loanDays(int money) {
        JsonArray ranges = data.getAsJsonObject("loan").getAsJsonArray("loanDays");
        for (JsonElement e : ranges) {
            if (money <= e.getAsJsonObject().get("maxMoney").getAsInt()) {
                return e.getAsJsonObject().getAsJsonArray("days");
            }
        }
        return ranges.get(ranges.size() - 1).getAsJsonObject().getAsJsonArray("days");
    }

    private synchronized JsonObject feedback(String phone, String content) {
        if (content == null || content.trim().isEmpty()) {
            return fail("1007", "反馈内容不能为空");
        }
        feedback.add(phone + ": " + content);
        return ok("感谢您的反馈", null);
    }

    private static String page(String body) {
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private static JsonObject item(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private static JsonObject pageOf(List<JsonObject> all, int page, int rows) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i >= 0 && i < all.size() && i < page * rows; i++) {
            list.add(all.get(i));
        }
        return ok("成功", list);
    }

    private static JsonObject ok(String msg, JsonElement d) {
        JsonObject o = fail("0000", msg);
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** md5 of the other fields as key=value joined by '&', sorted by name, as the app signs. */
    private static boolean signOk(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                joined.append(joined.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(params.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 32x32 PNG of one colour, taken from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
