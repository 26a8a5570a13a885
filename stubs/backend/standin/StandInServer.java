// Stand-in for the app's HTTP backend (shared/API.md), used by the tests and the start; not part of the app.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/** In-memory backend on 127.0.0.1, seeded afresh from seed.json on every start; one request at a time. */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> TYPES =
            Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4", "mp3", "audio/mpeg");

    /** Ends a request with errcode "1" and this errmsg. */
    private static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg, null, false, false); }
    }

    private final HttpServer http;
    private final JsonObject db; // the seed's tables plus comments, orders, finished, calendars (and collections if none)
    private final Map<String, byte[]> files = new HashMap<>();
    private Map<String, String> f; // the current request's form
    private int nextPost = 1, nextUpload = 1, nextOrder = 1;

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in, "seed.json"), UTF_8)).getAsJsonObject();
        }
        for (String t : List.of("comments", "collections", "orders", "finished", "calendars")) if (!db.has(t)) db.add(t, new JsonArray());
        for (JsonElement p : t("posts")) nextPost = Math.max(nextPost, (int) num(s(p, "post_id")) + 1);
        int i = 0;
        for (JsonElement p : t("pictures")) files.put(p.getAsString(), png(i++));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final Set<String> LISTS = Set.of("post/category", "post/list", "article/commentlist", "user/collection",
            "user/order", "product/category", "product/list", "child/birthdayimagelist", "task/list");

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (ex.getRequestMethod().equals("GET")) {
                byte[] file = files.get(path);
                send(ex, file == null ? 404 : 200, TYPES.getOrDefault(path.replaceAll(".*\\.", ""), "text/plain"), file);
                return;
            }
            f = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!pair.isEmpty()) f.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
            }
            JsonObject reply = new JsonObject();
            try {
                JsonElement data = api(path);
                if (data == null) { send(ex, 404, "text/plain", null); return; }
                reply.addProperty("errcode", "0");
                reply.addProperty("errmsg", "成功");
                reply.add("data", data);
            } catch (Fail e) {
                reply.addProperty("errcode", "1");
                reply.addProperty("errmsg", e.getMessage());
                // same shape as on success, so that the app's DTOs still parse the reply
                reply.add("data", LISTS.contains(path) ? new JsonArray() : new JsonObject());
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) ex.getResponseBody().write(bytes);
    }

    private JsonElement api(String path) {
        switch (path) {
            case "user/login": {
                JsonObject u = find("users", "mobile", g("mobile"));
                if (u == null || !s(u, "password").equals(g("password"))) throw new Fail("手机号或密码错误");
                return loginData(u);
            }
            case "user/info":
                return pick(need(find("users", "mobile", g("username")), "用户不存在"), "uid", "username", "mobile", "image");
            case "user/edit": {
                JsonObject u = user();
                if (g("username").trim().isEmpty()) throw new Fail("昵称不能为空");
                if (!g("image").isEmpty()) u.add("image", uploads(g("image"), "image").get(0));
                u.addProperty("username", g("username").trim());
                return loginData(u);
            }
            case "user/password": {
                JsonObject u = user();
                if (!s(u, "password").equals(g("oldpassword"))) throw new Fail("原密码错误");
                if (g("password").isEmpty()) throw new Fail("新密码不能为空");
                u.addProperty("password", g("password"));
                return new JsonObject();
            }
            case "user/collection": {
                JsonArray out = new JsonArray();
                for (JsonElement c : filter("collections", "uid", s(user(), "uid"), "article_id")) {
                    JsonObject a = find("articles", "article_id", s(c, "article_id"));
                    out.add(obj("article_id", s(a, "article_id"), "title", s(a, "title"), "thumb", s(a, "image"), "image", s(a, "image")));
                }
                return out;
            }
            case "user/addcollection": {
                String uid = s(user(), "uid"), aid = s(article(), "article_id");
                if (!collected(uid, aid)) t("collections").add(obj("uid", uid, "article_id", aid));
                return new JsonObject();
            }
            case "user/order": {
                JsonArray out = new JsonArray(), mine = filter("orders", "uid", s(user(), "uid"), "order_number", "product_name",
                        "order_date", "order_status_name", "order_pay_id", "order_pay_status_name");
                for (int i = mine.size() - 1; i >= 0; i--) out.add(mine.get(i));
                return out;
            }
            case "article/details": {
                JsonObject a = article(), d = pick(a, "article_id", "title", "memo");
                d.addProperty("collected", collected(g("uid"), s(a, "article_id")) ? "1" : "0");
                return d;
            }
            case "article/comment": {
                JsonObject a = article(), u = user();
                if (g("content").trim().isEmpty()) throw new Fail("评论内容不能为空");
                JsonObject c = obj("article_id", s(a, "article_id"), "username", s(u, "username"), "image", s(u, "image"),
                        "article_comment_content", g("content"), "article_comment_create_at", now());
                t("comments").add(c);
                return new JsonObject();
            }
            case "article/commentlist":
                return filter("comments", "article_id", g("article_id"),
                        "username", "image", "article_comment_content", "article_comment_create_at");
            case "post/category":
                return t("post_categories").deepCopy();
            case "post/list": {
                long max = g("maxid").isEmpty() ? Long.MIN_VALUE : num(g("maxid"));
                long min = g("minid").isEmpty() ? Long.MAX_VALUE : num(g("minid"));
                String child = g("child_id"), cat = g("post_category_id");
                JsonArray out = new JsonArray(), posts = t("posts");
                for (int i = posts.size() - 1; i >= 0; i--) { // kept in ascending post_id order
                    JsonObject p = posts.get(i).getAsJsonObject();
                    long id = num(s(p, "post_id"));
                    if ((child.isEmpty() || child.equals("0") || s(p, "child_id").equals(child)) && id > max && id < min
                            && (cat.isEmpty() || s(p, "post_category_id").equals(cat)))
                        out.add(pick(p, "post_id", "post_category_id", "post_type", "post_text", "post_position",
                                "post_create_at", "post_content"));
                }
                return out;
            }
            case "post/add/android": {
                String child = s(need(find("children", "child_id", g("child_id")), "孩子不存在"), "child_id");
                JsonObject p = g("post_id").isEmpty() ? null : need(find("posts", "post_id", g("post_id")), "帖子不存在");
                // an edit that names no category keeps the post's own
                String cat = g("post_category_id").isEmpty() && p != null ? s(p, "post_category_id") : g("post_category_id");
                String type = g("post_type").isEmpty() ? "text" : g("post_type");
                if (find("post_categories", "post_category_id", cat) == null) throw new Fail("请选择分类");
                JsonArray attach = p != null && g("attch_count").isEmpty()
                        ? p.getAsJsonArray("post_content") : uploads(g("post_content"), type);
                if (g("post_text").trim().isEmpty() && attach.size() == 0) throw new Fail("内容不能为空");
                if (p == null) {
                    p = obj("post_id", String.valueOf(nextPost++), "child_id", child,
                            "post_position", g("post_position"), "post_create_at", now());
                    t("posts").add(p);
                }
                p.addProperty("post_category_id", cat);
                p.addProperty("post_type", type);
                p.addProperty("post_text", g("post_text"));
                p.add("post_content", attach);
                return obj("post_id", s(p, "post_id"));
            }
            case "post/remove": {
                JsonObject p = need(find("posts", "post_id", g("post_id")), "帖子不存在");
                t("posts").remove(p);
                return obj("post_id", s(p, "post_id"));
            }
            case "product/category":
                return filter("product_categories", "pid", g("pid").isEmpty() ? "0" : g("pid"),
                        "product_category_id", "name", "pid", "product_category_tpl");
            case "product/list":
                return filter("products", "product_category_id", g("product_category_id"), "product_id", "product_name",
                        "product_intro", "product_androiddesc", "product_quantity", "product_oldprice", "product_nowprice",
                        "product_thumb", "product_image", "product_date", "product_desc");
            case "product/buy": {
                JsonObject pr = need(find("products", "product_id", g("product_id")), "商品不存在");
                String uid = s(user(), "uid");
                if (num(g("amount")) <= 0) throw new Fail("购买数量不正确");
                String number = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%04d", nextOrder++);
                t("orders").add(obj("order_number", number, "uid", uid, "product_id", s(pr, "product_id"),
                        "product_name", s(pr, "product_name"), "amount", g("amount").trim(),
                        "order_date", String.valueOf(Instant.now().getEpochSecond()), "order_status_name", "待付款",
                        "order_pay_id", "", "order_pay_status_name", "未支付", "paid", "0"));
                int paidCalendars = 0;
                for (JsonElement o : filter("orders", "uid", uid, "product_id", "paid"))
                    if (s(o, "product_id").equals("19") && s(o, "paid").equals("1")) paidCalendars++;
                JsonObject d = pick(pr, "product_thumb", "product_name", "product_intro", "product_nowprice");
                d.addProperty("order_number", number);
                d.addProperty("hadPayedCalendar", String.valueOf(paidCalendars));
                return d;
            }
            case "child/birthdayimagelist":
                return filter("birthdays", "child_id", g("child_id"), "birthday_text", "birthday_image", "birthday_image_create_at");
            case "child/calendarup": {
                String child = s(need(find("children", "child_id", g("child_id")), "孩子不存在"), "child_id");
                long month = num(g("month"));
                if (month < 1 || month > 12) throw new Fail("月份不正确");
                if (g("image").isEmpty()) throw new Fail("请选择图片");
                JsonObject d = obj("month", String.valueOf(month)), row = obj("key", child + "/" + month);
                d.add("images", uploads(g("image"), "image"));
                row.add("images", d.get("images").deepCopy());
                t("calendars").remove(find("calendars", "key", s(row, "key"))); // replaces that month's pictures
                t("calendars").add(row);
                return d;
            }
            case "task/list": {
                JsonArray out = new JsonArray();
                for (JsonElement t : t("tasks")) {
                    JsonObject done = finished(g("uid"), s(t, "task_id"));
                    out.add(obj("task_id", s(t, "task_id"), "task_name", s(t, "task_name"),
                            "user_task_time", done == null ? "" : s(done, "user_task_time")));
                }
                return out;
            }
            case "task/finish": {
                JsonObject u = user(), t = need(find("tasks", "task_id", g("task_id")), "任务不存在");
                String uid = s(u, "uid"), tid = s(t, "task_id"), time = now();
                if (finished(uid, tid) != null) throw new Fail("任务已完成");
                t("finished").add(obj("uid", uid, "task_id", tid, "user_task_time", time));
                u.addProperty("points", String.valueOf(num(s(u, "points")) + 5));
                return obj("task_id", tid, "user_task_time", time, "points", s(u, "points"));
            }
            default:
                return null;
        }
    }

    private JsonObject loginData(JsonObject u) {
        JsonObject d = pick(u, "uid", "username", "mobile", "image", "points", "location", "child_id");
        JsonObject c = find("children", "child_id", s(u, "child_id"));
        d.add("child", c == null ? obj("child_id", "", "child_name", "") : pick(c, "child_id", "child_name"));
        return d;
    }

    private JsonObject user() { return need(find("users", "uid", g("uid")), "用户不存在"); }

    private JsonObject article() { return need(find("articles", "article_id", g("article_id")), "文章不存在"); }

    private boolean collected(String uid, String aid) {
        return filter("collections", "uid", uid, "article_id").contains(obj("article_id", aid));
    }

    private JsonObject finished(String uid, String tid) {
        for (JsonElement d : filter("finished", "uid", uid, "task_id", "user_task_time"))
            if (s(d, "task_id").equals(tid)) return d.getAsJsonObject();
        return null;
    }

    /** Decodes "|||"-joined Base64 uploads, stores each and returns their FILEPATHs. */
    private JsonArray uploads(String joined, String type) {
        JsonArray paths = new JsonArray();
        for (String part : joined.split(Pattern.quote("|||"))) {
            if (part.isBlank()) continue;
            String path = "upload/" + nextUpload++ + "."
                    + (type.equals("voice") ? "mp3" : type.equals("video") && paths.size() > 0 ? "mp4" : "jpg");
            try {
                files.put(path, Base64.getMimeDecoder().decode(part.trim()));
            } catch (IllegalArgumentException e) {
                throw new Fail("文件格式错误");
            }
            paths.add(path);
        }
        return paths;
    }

    // ---- small helpers ----

    private String g(String key) { return f.getOrDefault(key, ""); }

    private JsonArray t(String table) { return db.getAsJsonArray(table); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null ? "" : v.getAsString();
    }

    private static long num(String v) {
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : t(table)) if (!value.isEmpty() && s(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject need(JsonObject o, String msg) {
        if (o == null) throw new Fail(msg);
        return o;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
        return out;
    }

    /** Rows of a table whose key equals value, reduced to the given keys. */
    private JsonArray filter(String table, String key, String value, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : t(table)) if (s(e, key).equals(value)) out.add(pick(e.getAsJsonObject(), keys));
        return out;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A 32x32 PNG in a solid colour that differs for each index. */
    private static byte[] png(int index) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(index * 0.137f % 1f, 0.6f, 0.9f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
