/*
 * Stand-in for the app's backend server: the API at http://api.backend.example/api.php?&method=<group>.<name>
 * (also ?ct=<group>&ac=<name>), the pages under http://app.example (api.php?ct=page..., /m/), the uploaded
 * files it serves back, the SMS gateway (codes are printed to its log) and the back office (one small
 * admin route). The real server can't be had. The app reaches this one only through the JVM proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests come with an absolute URI.
 * Data lives in memory; regions, opened cities and option lists come from backend-data.json beside it.
 * Run: java -cp <classes>:stubs/backend:<gson jar> backend.BackendServer PORT [--auto-approve] (the data file must be on
 * the class path beside the class); in-process: BackendServer.start(0), port(), smsCode(phone), admin(params), stop().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {
    public static final String API_HOST = "http://api.backend.example", PAGE_HOST = "http://app.example";
    static final int PAGE_SIZE = 20;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One stored record (or the request's params); a missing key reads as "". */
    public static class Row extends LinkedHashMap<String, String> {
        public String g(String k) { String v = get(k); return v == null ? "" : v; }
        Row with(String... kv) { for (int i = 0; i + 1 < kv.length; i += 2) put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]); return this; }
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class Part {
        final String name, filename; final byte[] bytes;
        Part(String name, String filename, byte[] bytes) { this.name = name; this.filename = filename; this.bytes = bytes; }
    }

    /** When true, posts and applications are approved as soon as they arrive (the back office's part). */
    public volatile boolean autoApprove;
    private HttpServer http;
    private ExecutorService pool;
    private final Random random = new Random();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, Integer> seqs = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The stored data (read them while no request runs, or inside synchronized (server)). */
    public final List<Row> users = new ArrayList<>(), sms = new ArrayList<>(), infos = new ArrayList<>(), drafts = new ArrayList<>(),
            collects = new ArrayList<>(), msgs = new ArrayList<>(), applies = new ArrayList<>(), cars = new ArrayList<>(),
            machines = new ArrayList<>(), resumes = new ArrayList<>(), deliveries = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final JsonObject data;
    private final Map<String, Row> options = new LinkedHashMap<>();

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            if (in == null) throw new IllegalStateException("backend-data.json is not on the class path beside BackendServer");
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : data.getAsJsonArray("options")) {
            JsonArray a = e.getAsJsonArray();
            options.put(a.get(0).getAsString(), new Row().with("id", a.get(0).getAsString(), "group", a.get(1).getAsString(),
                    "types", "," + a.get(2).getAsString() + ",", "name", a.get(3).getAsString(), "fid", a.get(4).getAsString()));
        }
    }

    // ------------------------------------------------------------------ start, stop, accessors

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null. */
    public String smsCode(String phone) { return lastSms.get(phone); }

    /** The back office's part, as the /admin route: see admin(Row). */
    public synchronized Object admin(Map<String, String> params) {
        Row p = new Row();
        p.putAll(params);
        return admin(p);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.autoApprove = Arrays.asList(args).contains("--auto-approve");
        System.out.println("[backend] listening on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Row q = new Row(), p = new Row();
            form(uri.getRawQuery(), q);
            p.putAll(q);
            List<Part> parts = new ArrayList<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) multipart(body, type, p, parts);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);

            if (path.startsWith("/upload/")) {
                byte[] f;
                synchronized (this) { f = files.get(path.substring(8)); }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
            } else if (path.startsWith("/m")) {
                send(ex, 200, "text/html; charset=utf-8", html("渣土宝", "<div id=\"app\">渣土宝移动版</div><p>正在加载…</p>"));
            } else if (path.startsWith("/admin")) {
                send(ex, 200, "application/json; charset=utf-8", envelope(() -> admin(p)));
            } else if ("page".equals(q.g("ct"))) {
                String page;
                synchronized (this) { page = pageFor(p); }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                String m = q.g("method");
                if (m.isEmpty() && !q.g("ct").isEmpty()) m = q.g("ct") + "." + q.g("ac");
                String method = m;
                send(ex, 200, "application/json; charset=utf-8", envelope(() -> api(method, p, parts)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Call { Object run(); }

    private byte[] envelope(Call c) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            Object d;
            synchronized (this) { d = c.run(); }
            r.put("state", 1);
            r.put("data", d);
        } catch (Fail f) {
            r.put("state", 0);
            r.put("msg", f.getMessage());
            if (f.code != 0) r.put("code", f.code);
        }
        return GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void form(String s, Row into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Row p, List<Part> parts) {
        String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), hdrEnd = indexOf(body, crlf2, start);
            if (next < 0 || hdrEnd < 0) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            if (filename != null) parts.add(new Part(name, filename, content));
            else if (name != null) p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers

    static boolean empty(String s) { return s == null || s.isEmpty() || "null".equals(s); }

    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    private String nextId(String table) {
        int n = seqs.merge(table, 1, Integer::sum);
        return String.valueOf(n);
    }

    /** A JSON object whose scalars are all strings (null becomes ""). */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put(String.valueOf(kv[i]), v == null ? "" : (v instanceof Map || v instanceof List) ? v : String.valueOf(v));
        }
        return m;
    }

    static Row find(List<Row> t, String k, String v) {
        if (empty(v)) return null;
        for (Row r : t) if (v.equals(r.g(k))) return r;
        return null;
    }

    static <T> List<T> where(List<T> t, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T r : t) if (p.test(r)) out.add(r);
        return out;
    }

    static List<Row> newest(List<Row> rows) {
        rows.sort(Comparator.comparingLong((Row r) -> num(r.g("ct"))).thenComparingLong(r -> num(r.g("id"))).reversed());
        return rows;
    }

    /** page "" (or not a number) gives all; else 20 a page, 1-based. */
    static <T> List<T> page(List<T> all, String page) {
        int n;
        try { n = Integer.parseInt(page.trim()); } catch (Exception e) { return all; }
        int from = Math.max(n - 1, 0) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    static long num(String s) { try { return (long) Double.parseDouble(s); } catch (Exception e) { return 0; } }

    static double dbl(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return Double.NaN; } }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (!empty(s)) for (String x : s.split("[,|]")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static void require(boolean ok, String msg) { if (!ok) throw new Fail(0, msg); }

    /** Distance in whole metres between the request's lng/lat and the row's, "0" when either is unknown. */
    static long metres(Row p, Row r) {
        double la1 = dbl(p.g("lat")), lo1 = dbl(p.g("lng")), la2 = dbl(r.g("lat")), lo2 = dbl(r.g("lng"));
        if (Double.isNaN(la1) || Double.isNaN(lo1) || Double.isNaN(la2) || Double.isNaN(lo2)) return 0;
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** Name at a position of a data list; base 0 or 1. */
    String named(String list, String key, int base) {
        JsonArray a = data.getAsJsonArray(list);
        long i = num(key) - base;
        return !empty(key) && i >= 0 && i < a.size() ? a.get((int) i).getAsString() : "";
    }

    String optNames(String ids) {
        List<String> n = new ArrayList<>();
        for (String id : split(ids)) if (options.containsKey(id)) n.add(options.get(id).g("name"));
        return String.join(",", n);
    }

    List<Map<String, Object>> optionGroup(String group, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row o : options.values())
            if (o.g("group").equals(group) && o.g("types").contains("," + type + ","))
                out.add(o("id", o.g("id"), "name", o.g("name"), "fid", o.g("fid")));
        return out;
    }

    static final String[] ALL_GROUPS = {"project_type", "muck_type", "contract_type", "payment_type", "use_type", "car_type",
            "brand_type", "model_type", "ship_type", "product_type", "welfare_type", "operate_type"};

    /** The option groups of an info type (the typeList answer and the list's filters). */
    Map<String, Object> optionGroups(String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String g : ALL_GROUPS) {
            List<Map<String, Object>> l = optionGroup(g, type);
            if (!l.isEmpty()) m.put(g, l);
        }
        return m;
    }

    // regions
    List<JsonObject> cities() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("provinces"))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject o = c.getAsJsonObject().deepCopy();
                o.addProperty("province", p.getAsJsonObject().get("name").getAsString());
                o.addProperty("province_code", p.getAsJsonObject().get("code").getAsString());
                out.add(o);
            }
        return out;
    }

    JsonObject city(String key, String value) {
        for (JsonObject c : cities()) if (!empty(value) && value.equals(c.get(key).getAsString())) return c;
        return null;
    }

    List<Map<String, Object>> districtFilter(String cityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(o("id", "", "name", "全部"));
        JsonObject c = city("citycode", cityId);
        if (c != null) for (JsonElement d : c.getAsJsonArray("districts"))
            out.add(o("id", d.getAsJsonArray().get(1).getAsString(), "name", d.getAsJsonArray().get(0).getAsString()));
        return out;
    }

    // users
    Row me(Row p, boolean need) {
        String token = p.g("token");
        if (empty(token)) {
            if (need) throw new Fail(308, "请先登录");
            return null;
        }
        Row u = find(users, "token", token);
        if (u == null || (!empty(p.g("uid")) && !p.g("uid").equals(u.g("id")))) throw new Fail(308, "登录已失效，请重新登录");
        return u;
    }

    Row newUser(String phone) {
        Row u = new Row().with("id", nextId("user"), "phone", phone, "pwd", "", "token", md5(random.nextLong() + ":" + System.nanoTime()),
                "nickname", "", "user_img", "", "type", "1", "qq", "", "wx_id", "", "sex", "", "birthday", "", "district", "",
                "company", "", "contact_phone", "", "address", "", "city_id", "", "district_id", "", "lng", "", "lat", "",
                "num", "0", "nature", "0", "trade", "0", "intro", "", "ct", now());
        users.add(u);
        return u;
    }

    static Map<String, Object> profile(Row u) {
        return o("uid", u.g("id"), "token", u.g("token"), "phone", u.g("phone"), "nickname", u.g("nickname"),
                "user_img", u.g("user_img"), "company", u.g("company"), "type", u.g("type"));
    }

    static Map<String, Object> userInfo(Row u) {
        Map<String, Object> m = profile(u);
        for (String k : new String[]{"qq", "wx_id", "sex", "birthday", "district", "num", "nature", "trade", "intro", "address",
                "contact_phone", "city_id", "district_id", "lng", "lat"}) m.put(k, u.g(k));
        m.put("user_sex", u.g("sex"));
        return m;
    }

    void checkCode(Row p, String task) {
        for (Row s : sms)
            if (s.g("phone").equals(p.g("phone")) && s.g("task").equals(task) && s.g("code").equals(p.g("code"))
                    && s.g("used").isEmpty() && num(s.g("expires")) >= num(now())
                    && (empty(p.g("task_id")) || p.g("task_id").equals(s.g("id")))) {
                s.put("used", "1");
                return;
            }
        throw new Fail(0, "验证码错误或已过期");
    }

    // ------------------------------------------------------------------ API routes

    static final Map<String, String> PUBLISH_TYPES = new HashMap<>();
    static {
        String[] t = {"muck", "3", "wharf", "4", "car", "5", "machine", "6", "ship", "7", "usedCar", "8", "usedMachine", "9",
                "usedShip", "10", "cyclic", "16", "recruit", "17"};
        for (int i = 0; i < t.length; i += 2) PUBLISH_TYPES.put("info." + t[i], t[i + 1]);
    }

    Object api(String method, Row p, List<Part> parts) {
        switch (method) {
            // accounts
            case "user.sendSmsCode": {
                require(p.g("phone").matches("1\\d{10}"), "请输入正确的手机号");
                String task = empty(p.g("task")) ? "reg" : p.g("task");
                if (task.equals("edit_pwd")) require(find(users, "phone", p.g("phone")) != null, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000)), id = nextId("sms");
                sms.add(new Row().with("id", id, "phone", p.g("phone"), "task", task, "code", code, "expires", String.valueOf(num(now()) + 600)));
                lastSms.put(p.g("phone"), code);
                System.out.println("[backend] SMS to " + p.g("phone") + " (" + task + "): " + code);
                return o("task_id", id);
            }
            case "user.reg": {
                require(p.g("phone").matches("1\\d{10}"), "请输入正确的手机号");
                require(p.g("password").length() >= 6, "密码至少6位");
                require(find(users, "phone", p.g("phone")) == null, "该手机号已注册");
                checkCode(p, "reg");
                Row u = newUser(p.g("phone"));
                u.put("pwd", md5(p.g("password")));
                return profile(u);
            }
            case "user.login": {
                Row u = find(users, "phone", p.g("phone"));
                require(u != null, "该手机号未注册");
                require(!u.g("pwd").isEmpty() && u.g("pwd").equals(md5(p.g("password"))), "密码错误");
                return profile(u);
            }
            case "user.openLogin": {
                if (empty(p.g("code")) || empty(p.g("flag"))) { // checking the password (ValidatePwdActivity)
                    Row u = me(p, false);
                    require(u != null, "请先登录");
                    require(u.g("pwd").equals(md5(p.g("password"))), "密码错误");
                    return o();
                }
                String flag = p.g("flag"), openid = flag.equals("2") ? p.g("code") : p.g("code").split("\\|\\|\\|")[0];
                require(Arrays.asList("2", "3", "4").contains(flag) && !openid.isEmpty(), "授权失败");
                Row u = find(users, "open" + flag, openid);
                if (u == null) {
                    u = newUser("");
                    u.put("open" + flag, openid);
                    u.put("nickname", (flag.equals("2") ? "微信用户" : flag.equals("3") ? "QQ用户" : "微博用户") + u.g("id"));
                }
                return profile(u);
            }
            case "user.bindingPhone": {
                Row u = me(p, true);
                require(p.g("phone").matches("1\\d{10}"), "请输入正确的手机号");
                Row other = find(users, "phone", p.g("phone"));
                require(other == null || other == u, "该手机号已被绑定");
                checkCode(p, "reg");
                u.put("phone", p.g("phone"));
                if (!empty(p.g("password"))) u.put("pwd", md5(p.g("password")));
                return profile(u);
            }
            case "user.forgetPassword": {
                Row u = find(users, "phone", p.g("phone"));
                require(u != null, "该手机号未注册");
                require(p.g("password").length() >= 6, "密码至少6位");
                checkCode(p, "edit_pwd");
                u.put("pwd", md5(p.g("password")));
                return o();
            }
            case "user.modifyPwd": {
                Row u = me(p, true);
                require(u.g("pwd").equals(md5(p.g("old_pwd"))), "原密码错误");
                require(p.g("password").length() >= 6, "密码至少6位");
                u.put("pwd", md5(p.g("password")));
                return o();
            }
            case "user.userInfo": return userInfo(me(p, true));
            case "user.modifyUserInfo": {
                Row u = me(p, true);
                for (Part f : parts) if (f.name.equals("user_img")) u.put("user_img", store(f));
                for (String k : new String[]{"nickname", "qq", "wx_id", "sex", "birthday", "district"}) if (p.containsKey(k)) u.put(k, p.g(k));
                return userInfo(u);
            }
            case "user.modifyEnterprise": {
                Row u = me(p, true);
                if (p.containsKey("phone")) u.put("contact_phone", p.g("phone"));
                for (String k : new String[]{"company", "num", "nature", "trade", "intro", "address", "city_id", "district_id", "lng", "lat"})
                    if (p.containsKey(k)) u.put(k, p.g(k));
                return userInfo(u);
            }
            // messages
            case "my.msgList": {
                me(p, false);
                String type = "1".equals(p.g("type")) ? "1" : "2";
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row m : page(newest(where(msgs, m -> m.g("type").equals(type) && visible(m, p))), p.g("page")))
                    out.add(o("id", m.g("id"), "title", m.g("title"), "sub_title", m.g("sub_title"), "content", m.g("content"),
                            "pic", m.g("pic"), "ct", m.g("ct"), "type", m.g("type")));
                return out;
            }
            case "user.msgId": {
                me(p, false);
                long gov = 0, sys = 0;
                for (Row m : msgs) if (visible(m, p)) {
                    if (m.g("type").equals("1")) gov = Math.max(gov, num(m.g("id")));
                    else sys = Math.max(sys, num(m.g("id")));
                }
                return o("gov_msg_id", gov, "sys_msg_id", sys);
            }
            // regions and options
            case "list.cityList": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (JsonElement code : data.getAsJsonArray("opened")) {
                    JsonObject c = city("citycode", code.getAsString());
                    String name = c.get("name").getAsString(), lat = c.get("lat").getAsString(), lng = c.get("lng").getAsString();
                    out.add(o("mCityName", name, "city_name", name, "name", name, "province", c.get("province").getAsString(),
                            "cityCode", c.get("citycode").getAsString(), "city_id", c.get("citycode").getAsString(),
                            "adCode", c.get("adcode").getAsString(), "mLatitude", lat, "mLongitude", lng, "lat", lat, "lng", lng,
                            "mAddressDetail", name, "title", name, "pinyin", c.get("pinyin").getAsString()));
                }
                return out;
            }
            case "list.getCity": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (JsonObject c : cities()) if (c.get("province_code").getAsString().equals(p.g("code")))
                    out.add(o("name", c.get("name").getAsString(), "code", c.get("adcode").getAsString(), "city_id", c.get("citycode").getAsString()));
                return out;
            }
            case "list.getDistrict": {
                List<Map<String, Object>> out = new ArrayList<>();
                JsonObject c = city("name", empty(p.g("city")) ? "广州市" : p.g("city"));
                if (c != null) for (JsonElement d : c.getAsJsonArray("districts")) {
                    JsonArray a = d.getAsJsonArray();
                    out.add(o("id", a.get(1).getAsString(), "code", a.get(1).getAsString(), "name", a.get(0).getAsString()));
                }
                return out;
            }
            case "info.typeList": {
                me(p, false);
                return optionGroups(p.g("type"));
            }
            case "list.getKeyword": {
                Set<String> words = new LinkedHashSet<>();
                String kw = p.g("keyword");
                for (Row i : newest(where(infos, this::isPublic)))
                    for (String w : new String[]{i.g("name"), i.g("address")})
                        if (!kw.isEmpty() && w.contains(kw) && words.size() < 10) words.add(w);
                List<Map<String, Object>> out = new ArrayList<>();
                for (String w : words) out.add(o("name", w));
                return out;
            }
            // infos
            case "list.infoList": return infoList(p);
            case "list.infoDetail": return infoDetail(p);
            case "info.imgUpload": {
                me(p, true);
                List<String> urls = new ArrayList<>();
                for (Part f : parts) urls.add(store(f));
                require(!urls.isEmpty(), "请选择图片");
                return urls;
            }
            case "info.letOut": case "info.other": case "info.muck": case "info.wharf": case "info.car": case "info.machine":
            case "info.ship": case "info.usedCar": case "info.usedMachine": case "info.usedShip": case "info.cyclic": case "info.recruit":
                if (method.equals("info.letOut")) require(p.g("type").matches("[12]"), "信息类型错误");
                if (method.equals("info.other")) require(p.g("type").matches("1[1-5]"), "信息类型错误");
                return publish(me(p, true), PUBLISH_TYPES.getOrDefault(method, p.g("type")), p);
            case "info.saveDraft": {
                Row u = me(p, true);
                require(num(p.g("type")) >= 1 && num(p.g("type")) <= 17, "信息类型错误");
                Row d = find(drafts, "id", p.g("draft_id"));
                if (d == null || !d.g("uid").equals(u.g("id"))) {
                    d = new Row().with("id", nextId("draft"), "uid", u.g("id"), "is_history", "0", "info_id", "");
                    drafts.add(d);
                }
                d.with("type", p.g("type"), "name", p.g("name"), "price", p.g("price"), "price_unit", p.g("price_unit"),
                        "content", content(p), "ct", now());
                return o("draft_id", d.g("id"));
            }
            case "info.myDraft": {
                Row d = ownDraft(me(p, true), p.g("id"));
                return myPublishItem(d, true);
            }
            case "list.myInfo": {
                Row u = me(p, true);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row i : page(newest(where(infos, i -> i.g("uid").equals(u.g("id")) && !i.g("type").equals("17")
                        && i.g("state").equals(p.g("state")))), p.g("page"))) out.add(myPublishItem(i, false));
                return out;
            }
            case "list.draftList": {
                Row u = me(p, true);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row d : page(newest(where(drafts, d -> d.g("uid").equals(u.g("id")))), p.g("page"))) out.add(myPublishItem(d, true));
                return out;
            }
            case "list.delDraft": drafts.remove(ownDraft(me(p, true), p.g("id"))); return o();
            case "list.delInfo": {
                Row i = ownInfo(me(p, true), p.g("info_id"));
                if ("1".equals(p.g("type"))) { // take down: out of the lists, back to the draft box as a formerly published post
                    require(i.g("state").equals("2"), "只有已发布的信息可以下架");
                    i.put("state", "4");
                    drafts.add(new Row().with("id", nextId("draft"), "uid", i.g("uid"), "type", i.g("type"), "name", i.g("name"),
                            "price", i.g("price"), "price_unit", i.g("price_unit"), "content", i.g("content"), "ct", now(),
                            "is_history", "1", "info_id", i.g("id")));
                } else {
                    infos.remove(i);
                }
                return o();
            }
            case "list.refresh": {
                Row i = ownInfo(me(p, true), p.g("info_id"));
                require(i.g("state").equals("2"), "只有已发布的信息可以刷新");
                i.put("ct", now());
                return o("ct", i.g("ct"));
            }
            // collects
            case "my.collect": case "my.cancelCollect": {
                Row u = me(p, true);
                String type = "2".equals(p.g("type")) ? "2" : "1", from = p.g("from_id");
                List<Row> mine = where(collects, c -> c.g("uid").equals(u.g("id")) && c.g("type").equals(type) && c.g("from_id").equals(from));
                if (method.equals("my.cancelCollect") || "1".equals(p.g("is_cancel"))) {
                    collects.removeAll(mine);
                } else if (mine.isEmpty()) {
                    Row target = find(type.equals("1") ? infos : users, "id", from);
                    require(target != null, "收藏对象不存在");
                    collects.add(new Row().with("id", nextId("collect"), "uid", u.g("id"), "type", type, "from_id", from,
                            "type_id", type.equals("1") ? target.g("type") : "", "ct", now()));
                }
                return o();
            }
            case "my.myCollect": {
                Row u = me(p, true);
                String type = "2".equals(p.g("type")) ? "2" : "1";
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row c : newest(where(collects, c -> c.g("uid").equals(u.g("id")) && c.g("type").equals(type)))) {
                    Row t = find(type.equals("1") ? infos : users, "id", c.g("from_id"));
                    if (t == null) continue;
                    if (type.equals("1")) out.add(o("id", c.g("id"), "from_id", t.g("id"), "type_id", t.g("type"), "name", t.g("name"),
                            "address", t.g("address"), "publishTime", t.g("ct"), "publish_time", t.g("ct"), "ct", c.g("ct")));
                    else out.add(o("id", c.g("id"), "from_id", t.g("id"), "uid", t.g("id"), "nickName", t.g("nickname"),
                            "nickname", t.g("nickname"), "phone", t.g("phone"), "user_img", t.g("user_img"), "ct", c.g("ct")));
                }
                return page(out, p.g("page"));
            }
            // cars and machines
            case "info.addCar": case "info.addMachine": {
                Row u = me(p, true);
                boolean car = method.equals("info.addCar");
                require(options.containsKey(p.g("type_id")), car ? "请选择车辆类型" : "请选择设备种类");
                if (car) require(!empty(p.g("car_num")), "请输入车牌号");
                Row r = new Row().with("id", nextId(car ? "car" : "machine"), "uid", u.g("id"), "type_id", p.g("type_id"),
                        "brand_id", p.g("brand_id"), "model_id", p.g("model_id"), "ct", now());
                for (String k : car ? new String[]{"load", "volume", "car_num", "car_pic", "licence"} : new String[]{"pic"}) r.put(k, p.g(k));
                (car ? cars : machines).add(r);
                return o("id", r.g("id"));
            }
            case "info.carType": case "info.machineType": {
                Row u = me(p, true);
                boolean car = method.equals("info.carType");
                Map<String, List<Row>> groups = new LinkedHashMap<>();
                for (Row r : car ? cars : machines) if (r.g("uid").equals(u.g("id"))) groups.computeIfAbsent(r.g("type_id"), k -> new ArrayList<>()).add(r);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map.Entry<String, List<Row>> e : groups.entrySet()) {
                    Row first = e.getValue().get(0);
                    List<Map<String, Object>> items = new ArrayList<>();
                    for (Row r : e.getValue()) items.add(vehicle(r));
                    if (car) out.add(o("type", optNames(e.getKey()), "type_id", e.getKey(), "brand", optNames(first.g("brand_id")),
                            "model", optNames(first.g("model_id")), "carryingCapacity", first.g("load"), "volumeCapacity", first.g("volume"),
                            "load", first.g("load"), "volume", first.g("volume"), "car", items));
                    else out.add(o("id", e.getKey(), "name", optNames(e.getKey()), "type_id", e.getKey(), "machine", items));
                }
                return out;
            }
            case "info.myCarTypeList": case "info.myMachineList": {
                Row u = me(p, true);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row r : method.equals("info.myCarTypeList") ? cars : machines)
                    if (r.g("uid").equals(u.g("id")) && r.g("type_id").equals(p.g("type_id"))) out.add(vehicle(r));
                return out;
            }
            case "list.delType": {
                Row u = me(p, true);
                List<Row> t = "1".equals(p.g("type")) ? machines : cars;
                t.removeAll(where(t, r -> r.g("uid").equals(u.g("id"))
                        && (!empty(p.g("id")) ? r.g("id").equals(p.g("id")) : r.g("type_id").equals(p.g("type_id")))));
                return o();
            }
            // recruits, resumes, deliveries
            case "list.recruit": return recruitList(p);
            case "list.recruitDetail": return recruitDetail(p);
            case "list.deliver": {
                Row u = me(p, true);
                Row r = find(infos, "id", p.g("id"));
                require(r != null && r.g("type").equals("17") && isPublic(r), "该职位不存在或已下架");
                require(!r.g("uid").equals(u.g("id")), "不能申请自己发布的职位");
                require(find(resumes, "uid", u.g("id")) != null, "请先创建简历");
                require(where(deliveries, d -> d.g("recruit_id").equals(r.g("id")) && d.g("uid").equals(u.g("id"))).isEmpty(), "您已申请过该职位");
                deliveries.add(new Row().with("id", nextId("delivery"), "recruit_id", r.g("id"), "uid", u.g("id"), "owner_uid", r.g("uid"), "ct", now()));
                return o();
            }
            case "list.myRecruit": {
                Row u = me(p, true);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row r : page(newest(where(infos, i -> i.g("type").equals("17") && i.g("uid").equals(u.g("id")))), p.g("page")))
                    out.add(o("id", r.g("id"), "info_id", r.g("id"), "name", r.g("name"), "salary", r.g("salary"), "state", r.g("state"),
                            "ct", r.g("ct"), "content", r.g("content")));
                return out;
            }
            case "list.delRecruit": {
                Row r = ownInfo(me(p, true), p.g("id"));
                infos.remove(r);
                deliveries.removeAll(where(deliveries, d -> d.g("recruit_id").equals(r.g("id"))));
                return o();
            }
            case "list.employList": {
                Row u = me(p, true);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row d : page(received(u), p.g("page"))) {
                    Row cv = find(resumes, "uid", d.g("uid")), r = find(infos, "id", d.g("recruit_id"));
                    if (cv == null) cv = new Row();
                    out.add(o("id", d.g("id"), "uid", d.g("uid"), "name", cv.g("name"), "job", r == null ? "" : r.g("job"), "sex", cv.g("sex"),
                            "work_year", cv.g("work_year"), "education", cv.g("education"), "ct", d.g("ct"), "phone", cv.g("phone")));
                }
                return out;
            }
            case "list.employDetail": {
                Row u = me(p, true);
                List<Row> all = received(u);
                Row d = find(all, "id", p.g("id"));
                require(d != null, "简历不存在");
                Row cv = find(resumes, "uid", d.g("uid"));
                require(cv != null, "该用户已删除简历");
                int at = all.indexOf(d);
                Row next = at + 1 < all.size() ? all.get(at + 1) : null;
                Map<String, Object> m = resume(cv);
                m.put("id", d.g("id"));
                m.put("uid", d.g("uid"));
                m.put("next_id", next == null ? "0" : next.g("id"));
                m.put("next_uid", next == null ? "0" : next.g("uid"));
                return m;
            }
            case "list.myResume": {
                Row cv = find(resumes, "uid", me(p, true).g("id"));
                return cv == null ? new ArrayList<>() : resume(cv);
            }
            case "info.resume": {
                Row u = me(p, true);
                require(!empty(p.g("name")), "请输入姓名");
                Row cv = find(resumes, "uid", u.g("id"));
                if (cv == null) resumes.add(cv = new Row().with("id", nextId("resume"), "uid", u.g("id")));
                for (String k : RESUME_KEYS) cv.put(k, p.g(k));
                cv.put("ct", now());
                return resume(cv);
            }
            // applications, feedback
            case "user.apply": {
                Row u = me(p, true);
                require("1".equals(p.g("type")) || "2".equals(p.g("type")), "申请类型错误");
                require(!empty(p.g("name")), "请输入姓名");
                if ("1".equals(p.g("type"))) require(!empty(p.g("company")), "请输入企业名称");
                Row a = new Row();
                a.putAll(p);
                a.remove("token");
                a.remove("method");
                a.with("id", nextId("apply"), "uid", u.g("id"), "state", "1", "ct", now());
                applies.add(a);
                if (autoApprove) review(a, "2");
                return o("id", a.g("id"));
            }
            case "user.myApply": {
                Row u = me(p, true);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Row a : newest(where(applies, a -> a.g("uid").equals(u.g("id")))))
                    out.add(o("id", a.g("id"), "type", a.g("type"), "state", a.g("state"), "ct", a.g("ct")));
                return out;
            }
            case "my.feedback": {
                Row u = me(p, true);
                require(!p.g("content").trim().isEmpty(), "请输入反馈内容");
                feedbacks.add(new Row().with("id", nextId("feedback"), "uid", u.g("id"), "content", p.g("content"), "ct", now()));
                return o();
            }
            default: throw new Fail(0, "未知接口: " + method);
        }
    }

    boolean visible(Row m, Row p) {
        return (m.g("province").isEmpty() || m.g("province").equals(p.g("province")))
                && (m.g("city").isEmpty() || m.g("city").equals(p.g("city")))
                && (m.g("ad_code").isEmpty() || m.g("ad_code").equals(p.g("ad_code")));
    }

    String store(Part f) {
        String name = nextId("file") + (f.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        files.put(name, f.bytes);
        return API_HOST + "/upload/" + name;
    }

    Row ownInfo(Row u, String id) {
        Row i = find(infos, "id", id);
        require(i != null && i.g("uid").equals(u.g("id")), "信息不存在");
        return i;
    }

    Row ownDraft(Row u, String id) {
        Row d = find(drafts, "id", id);
        require(d != null && d.g("uid").equals(u.g("id")), "草稿不存在");
        return d;
    }

    static final Set<String> NOT_CONTENT = new HashSet<>(Arrays.asList("uid", "token", "id", "info_id", "draft_id", "method", "ct", "ac"));

    /** The submitted form (without the account and edit keys), kept as a JSON string for prefilling. */
    static String content(Row p) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) if (!NOT_CONTENT.contains(e.getKey())) m.put(e.getKey(), e.getValue());
        return GSON.toJson(m);
    }

    boolean isPublic(Row i) {
        return i.g("state").equals("2") && (empty(i.g("et")) || num(i.g("et")) == 0 || num(i.g("et")) >= num(now()));
    }

    Object publish(Row u, String type, Row p) {
        long t = num(type);
        require(t >= 1 && t <= 17, "信息类型错误");
        require(!empty(p.g("name")), "请输入标题");
        if (t == 17) require(u.g("type").equals("2"), "只有企业用户可以发布招聘信息");
        if (t == 5) for (String c : split(p.g("car_id"))) require(find(cars, "id", c) != null, "请选择车辆");
        if (t == 6) for (String c : split(p.g("machine_id"))) require(find(machines, "id", c) != null, "请选择机械设备");
        Row i = null, d = null;
        String edit = !empty(p.g("info_id")) ? p.g("info_id") : p.g("id");
        if (!empty(p.g("draft_id"))) {
            d = ownDraft(u, p.g("draft_id"));
            i = find(infos, "id", d.g("info_id"));
        } else if (!empty(edit)) {
            i = ownInfo(u, edit);
        }
        if (i == null) infos.add(i = new Row().with("id", nextId("info")));
        else { String id = i.g("id"); i.clear(); i.put("id", id); }
        for (Map.Entry<String, String> e : p.entrySet()) if (!NOT_CONTENT.contains(e.getKey())) i.put(e.getKey(), e.getValue());
        i.with("uid", u.g("id"), "type", type, "state", autoApprove ? "2" : "1", "ct", now(), "content", content(p));
        if (d != null) drafts.remove(d);
        return o("info_id", i.g("id"), "id", i.g("id"), "state", i.g("state"));
    }

    Map<String, Object> myPublishItem(Row r, boolean draft) {
        return o("id", r.g("id"), "info_id", draft ? r.g("info_id") : r.g("id"), "type", r.g("type"), "name", r.g("name"),
                "price", r.g("price"), "price_unit", r.g("price_unit"), "publishTime", r.g("ct"), "publish_time", r.g("ct"),
                "ct", r.g("ct"), "content", r.g("content"), "state", draft ? "" : r.g("state"), "is_history", draft ? r.g("is_history") : "0");
    }

    Map<String, Object> vehicle(Row r) {
        return o("id", r.g("id"), "car_num", r.g("car_num"), "type", optNames(r.g("type_id")), "type_id", r.g("type_id"),
                "brand", optNames(r.g("brand_id")), "model", optNames(r.g("model_id")), "load", r.g("load"), "volume", r.g("volume"),
                "car_pic", r.g("car_pic"), "machine_pic", r.g("pic"), "pic", r.g("pic"));
    }

    List<Row> unitsOf(Row i) {
        List<Row> out = new ArrayList<>();
        for (String id : split(i.g("car_id"))) { Row c = find(cars, "id", id); if (c != null) out.add(c); }
        for (String id : split(i.g("machine_id"))) { Row m = find(machines, "id", id); if (m != null) out.add(m); }
        return out;
    }

    /** Option ids an info carries (its own fields and those of its cars or machines), for the filters. */
    Set<String> optionIds(Row i) {
        Set<String> s = new HashSet<>();
        for (String k : new String[]{"project_type", "muck_type", "contract_type", "payment_type", "use_type", "ship_type",
                "product_type", "welfare_type", "type_id", "brand_id", "model_id"}) s.addAll(split(i.g(k)));
        for (Row r : unitsOf(i)) { s.add(r.g("type_id")); s.add(r.g("brand_id")); s.add(r.g("model_id")); }
        return s;
    }

    String phoneOf(Row i) {
        Row u = find(users, "id", i.g("uid"));
        if (!empty(i.g("phone"))) return i.g("phone");
        return u == null ? "" : !u.g("phone").isEmpty() ? u.g("phone") : u.g("contact_phone");
    }

    Map<String, Object> listItem(Row i, Row p) {
        return o("info_id", i.g("id"), "id", i.g("id"), "type", i.g("type"), "name", i.g("name"), "address", i.g("address"),
                "lat", i.g("lat"), "lng", i.g("lng"), "price", i.g("price"), "price_unit", i.g("price_unit"), "distance", metres(p, i),
                "phone", phoneOf(i), "publishTime", i.g("ct"), "publish_time", i.g("ct"), "ct", i.g("ct"));
    }

    static Comparator<Row> order(String orderBy, Row p, String priceKey) {
        Comparator<Row> newest = Comparator.comparingLong((Row r) -> num(r.g("ct"))).thenComparingLong(r -> num(r.g("id"))).reversed();
        switch (orderBy) {
            case "2": return Comparator.comparingLong((Row r) -> metres(p, r)).thenComparing(newest);
            case "3": return Comparator.comparingLong((Row r) -> metres(p, r)).reversed().thenComparing(newest);
            case "4": return Comparator.comparingDouble((Row r) -> price(r, priceKey)).reversed().thenComparing(newest);
            case "5": return Comparator.comparingDouble((Row r) -> price(r, priceKey)).thenComparing(newest);
            default: return newest;
        }
    }

    static double price(Row r, String key) {
        double d = dbl(r.g(key));
        return Double.isNaN(d) ? 0 : d;
    }

    Object infoList(Row p) {
        String typeId = p.g("type_id"), kw = p.g("keyword").trim();
        boolean any = empty(typeId) || typeId.equals("0");
        Set<String> chosen = new HashSet<>(split(p.g("filtrate")));
        List<Row> rows = where(infos, i -> {
            long t = num(i.g("type"));
            if (!isPublic(i) || t == 17) return false;
            if (!any) { if (!i.g("type").equals(typeId)) return false; }
            else if ("1".equals(p.g("map_search"))) { /* keyword search: every type */ }
            else if ("serve".equals(p.g("type"))) { if (t < 8 || t > 16) return false; }
            else if (t > 7) return false;
            if (!empty(p.g("city_id")) && !i.g("city_id").equals(p.g("city_id"))) return false;
            if (!empty(p.g("district_id")) && !i.g("district_id").equals(p.g("district_id"))) return false;
            if (!kw.isEmpty() && !i.g("name").contains(kw) && !i.g("address").contains(kw)) return false;
            return optionIds(i).containsAll(chosen);
        });
        rows.sort(order(p.g("order_by"), p, "price"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row i : page(rows, p.g("page"))) list.add(listItem(i, p));
        Map<String, Object> f = any ? null : optionGroups(typeId);
        return o("list", list, "district", districtFilter(p.g("city_id")), "filtrate", f == null || f.isEmpty() ? new ArrayList<>() : f);
    }

    String priceText(Row i) {
        String pr = i.g("price");
        if (pr.isEmpty()) return "";
        switch (i.g("type")) {
            case "1": return pr; // 工期 in days: the screen's working_day text adds 天
            case "6": return pr + "元/台班";
            case "8": case "9": case "10": return pr + "万元";
            default: return pr + named("price_unit", i.g("price_unit"), 1);
        }
    }

    Object infoDetail(Row p) {
        Row me = me(p, false);
        Row i = find(infos, "id", p.g("info_id"));
        require(i != null && !i.g("type").equals("17"), "信息不存在或已删除");
        require(isPublic(i) || me != null && me.g("id").equals(i.g("uid")), "信息不存在或已下架");
        Row u = find(users, "id", i.g("uid"));
        if (u == null) u = new Row();
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : i.entrySet()) if (!e.getKey().equals("content")) m.put(e.getKey(), e.getValue());
        List<String> pics = split(i.g("pic").replace(',', '|'));
        m.put("pic", pics);
        for (String k : new String[]{"name", "address", "lng", "lat", "st", "et", "other", "company", "remark", "area", "organization",
                "execution", "business_st", "business_et", "load", "volume", "km", "car_year", "ship_year", "work_time", "licence"})
            m.put(k, i.g(k));
        if (num(i.g("st")) == 0) m.put("st", i.g("ct"));
        if (num(i.g("et")) == 0) m.put("et", i.g("ct"));
        m.put("price", priceText(i));
        m.put("quantity", i.g("quantity").isEmpty() ? "" : i.g("quantity") + named("count_unit", i.g("quantity_unit"), 1));
        for (String k : new String[]{"project_type", "muck_type", "contract_type", "payment_type", "use_type", "ship_type", "product_type"})
            m.put(k, optNames(i.g(k)));
        m.put("car_type", optNames(i.g("type_id")));
        m.put("machine_type", optNames(i.g("type_id")));
        m.put("brand", optNames(i.g("brand_id")));
        m.put("model", optNames(i.g("model_id")));
        m.put("is_driver", i.g("is_driver").isEmpty() ? "0" : i.g("is_driver"));
        m.put("is_bao_oil", i.g("is_bao_oil").isEmpty() ? "0" : i.g("is_bao_oil"));
        m.put("contact", i.g("phone"));
        m.put("car_num", "");
        List<Row> units = unitsOf(i);
        if (!units.isEmpty()) { // a car or machine post: its kinds, brands, models, plates and count from the user's cars/machines
            Set<String> types = new LinkedHashSet<>(), brands = new LinkedHashSet<>(), models = new LinkedHashSet<>(), plates = new LinkedHashSet<>(),
                    loads = new LinkedHashSet<>(), volumes = new LinkedHashSet<>();
            for (Row r : units) {
                types.add(optNames(r.g("type_id"))); brands.add(optNames(r.g("brand_id"))); models.add(optNames(r.g("model_id")));
                if (!r.g("car_num").isEmpty()) plates.add(r.g("car_num"));
                if (!r.g("load").isEmpty()) loads.add(r.g("load"));
                if (!r.g("volume").isEmpty()) volumes.add(r.g("volume"));
            }
            m.put(i.g("type").equals("5") ? "car_type" : "machine_type", String.join(",", types));
            m.put("brand", String.join(",", brands));
            m.put("model", String.join(",", models));
            m.put("car_num", String.join(",", plates));
            m.put("load", String.join(",", loads));
            m.put("volume", String.join(",", volumes));
            m.put("quantity", String.valueOf(units.size()));
        }
        m.put("id", i.g("id"));
        m.put("info_id", i.g("id"));
        m.put("uid", i.g("uid"));
        m.put("type", i.g("type"));
        m.put("ct", i.g("ct"));
        m.put("is_collect", me != null && collected(me, "1", i.g("id")) ? "1" : "0");
        m.put("is_collect_user", me != null && collected(me, "2", i.g("uid")) ? "1" : "0");
        m.put("user_img", u.g("user_img"));
        m.put("nickname", u.g("nickname"));
        m.put("phone", Arrays.asList(u.g("phone"), u.g("contact_phone")));
        m.put("publisher", o("company", u.g("company"), "address", u.g("address")));
        Row other = null;
        for (Row r : newest(where(infos, r -> r.g("uid").equals(i.g("uid")) && r != i && isPublic(r) && !r.g("type").equals("17")))) { other = r; break; }
        m.put("push_other", other == null ? new ArrayList<>() : listItem(other, p));
        m.remove("content");
        return m;
    }

    boolean collected(Row u, String type, String from) {
        for (Row c : collects) if (c.g("uid").equals(u.g("id")) && c.g("type").equals(type) && c.g("from_id").equals(from)) return true;
        return false;
    }

    Object recruitList(Row p) {
        Row me = me(p, false);
        String kw = p.g("keyword").trim(), salary = p.g("salary");
        List<Row> rows = where(infos, r -> r.g("type").equals("17") && isPublic(r)
                && (empty(p.g("city_id")) || r.g("city_id").equals(p.g("city_id")))
                && (empty(p.g("district_id")) || r.g("district_id").equals(p.g("district_id")))
                && (kw.isEmpty() || r.g("name").contains(kw) || r.g("company").contains(kw) || r.g("job").contains(kw))
                && (empty(salary) || salary.equals("0") || r.g("salary").equals(salary)));
        rows.sort(order(p.g("order_by"), p, "salary"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row r : page(rows, p.g("page"))) list.add(recruitItem(r, me, p));
        return o("list", list, "district", districtFilter(p.g("city_id")));
    }

    Map<String, Object> recruitItem(Row r, Row me, Row p) {
        boolean applied = me != null && !where(deliveries, d -> d.g("recruit_id").equals(r.g("id")) && d.g("uid").equals(me.g("id"))).isEmpty();
        return o("id", r.g("id"), "info_id", r.g("id"), "name", r.g("name"), "companyName", r.g("company"), "company_name", r.g("company"),
                "company", r.g("company"), "address", r.g("address"), "distance", metres(p, r), "ct", r.g("ct"), "salary", r.g("salary"),
                "phone", r.g("phone"), "type", applied ? "1" : "");
    }

    Object recruitDetail(Row p) {
        Row me = me(p, false);
        Row r = find(infos, "id", p.g("id"));
        require(r != null && r.g("type").equals("17") && (isPublic(r) || me != null && me.g("id").equals(r.g("uid"))), "该职位不存在或已下架");
        Row u = find(users, "id", r.g("uid"));
        if (u == null) u = new Row();
        List<String> req = new ArrayList<>();
        for (String s : new String[]{named("experience", r.g("experience"), 0), named("education", r.g("education"), 1)}) if (!s.isEmpty()) req.add(s);
        Map<String, Object> detail = o("id", r.g("id"), "name", r.g("name"), "company", r.g("company"), "phone", r.g("phone"),
                "salary", named("salary_year", r.g("salary"), 0), "job", r.g("job"), "num", r.g("num"), "request", String.join(" ", req),
                "welfare", optNames(r.g("welfare_type")), "describe", r.g("other"), "address", r.g("address"), "lng", r.g("lng"),
                "lat", r.g("lat"), "ct", r.g("ct"), "st", r.g("st"), "et", r.g("et"),
                "is_collect", me != null && collected(me, "1", r.g("id")) ? "1" : "0");
        Object other = new ArrayList<>();
        for (Row o : newest(where(infos, o -> o.g("type").equals("17") && o != r && o.g("uid").equals(r.g("uid")) && isPublic(o)))) {
            Map<String, Object> item = recruitItem(o, me, p);
            item.put("salary", named("salary_year", o.g("salary"), 0));
            other = item;
            break;
        }
        Object company = u.g("company").isEmpty() ? new ArrayList<>() : o("company", u.g("company"),
                "num", named("company_num", u.g("num"), 1), "nature", named("company_nature", u.g("nature"), 1),
                "trade", named("company_trade", u.g("trade"), 1), "intro", u.g("intro"));
        return o("detail", detail, "other", other, "company", company);
    }

    static final String[] RESUME_KEYS = {"photo", "name", "area", "sex", "is_marry", "salary", "education", "work_year", "phone",
            "email", "birth", "experience"};

    static Map<String, Object> resume(Row cv) {
        Map<String, Object> m = o();
        for (String k : RESUME_KEYS) m.put(k, cv.g(k));
        if (cv.g("is_marry").isEmpty()) m.put("is_marry", "0");
        if (cv.g("birth").isEmpty()) m.put("birth", "0");
        return m;
    }

    /** Deliveries to this user's recruits, newest first. */
    List<Row> received(Row u) {
        return newest(where(deliveries, d -> d.g("owner_uid").equals(u.g("id")) && find(infos, "id", d.g("recruit_id")) != null));
    }

    // ------------------------------------------------------------------ back office

    /**
     * The back office's part. Params: do=approve|reject, what=info|apply, id  (an info, a recruit or an application);
     * or do=message, type (1 government / 2 system), title, sub_title, content, pic, province, city, ad_code (scope; empty = all).
     */
    Object admin(Row p) {
        switch (p.g("do")) {
            case "approve": case "reject": {
                String state = p.g("do").equals("approve") ? "2" : "3";
                if ("apply".equals(p.g("what"))) {
                    Row a = find(applies, "id", p.g("id"));
                    require(a != null, "申请不存在");
                    review(a, state);
                    return o("id", a.g("id"), "state", a.g("state"));
                }
                Row i = find(infos, "id", p.g("id"));
                require(i != null, "信息不存在");
                i.put("state", state);
                return o("id", i.g("id"), "state", state);
            }
            case "message": {
                require(!empty(p.g("title")), "请输入标题");
                Row m = new Row().with("id", nextId("msg"), "type", "1".equals(p.g("type")) ? "1" : "2", "ct", now());
                for (String k : new String[]{"title", "sub_title", "content", "pic", "province", "city", "ad_code"}) m.put(k, p.g(k));
                msgs.add(m);
                return o("id", m.g("id"));
            }
            default: throw new Fail(0, "do must be approve, reject or message");
        }
    }

    void review(Row a, String state) {
        a.put("state", state);
        Row u = find(users, "id", a.g("uid"));
        if (!state.equals("2") || u == null || !a.g("type").equals("1")) return;
        u.put("type", "2");
        u.put("company", a.g("company"));
        if (!a.g("phone").isEmpty()) u.put("contact_phone", a.g("phone"));
        for (String k : new String[]{"address", "city_id", "district_id", "lng", "lat"}) if (!a.g(k).isEmpty()) u.put(k, a.g(k));
    }

    // ------------------------------------------------------------------ pages under http://app.example

    static byte[] html(String title, String body) {
        return doc(title, body).getBytes(StandardCharsets.UTF_8);
    }

    static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String pageFor(Row p) {
        switch (p.g("ac")) {
            case "msgDetail": {
                Row m = find(msgs, "id", p.g("id"));
                if (m == null) return doc("消息", "<p>消息不存在</p>");
                return doc(m.g("title"), "<p>" + esc(m.g("sub_title")) + "</p>"
                        + (m.g("pic").isEmpty() ? "" : "<img src=\"" + esc(m.g("pic")) + "\" width=\"100%\">")
                        + "<div>" + m.g("content") + "</div><p>" + new java.util.Date(num(m.g("ct")) * 1000) + "</p>");
            }
            case "share":
                return doc("渣土宝", "<p>专注于余泥渣土行业的分类信息平台</p><p>已发布信息 " + where(infos, this::isPublic).size() + " 条</p>");
            case "cardshare": {
                StringBuilder b = new StringBuilder();
                if (!p.g("img").isEmpty()) b.append("<img src=\"").append(esc(p.g("img"))).append("\" width=\"80\">");
                b.append("<p>").append(esc(p.g("userName"))).append("</p>");
                for (String tel : split(p.g("tel"))) b.append("<p><a href=\"tel:").append(esc(tel)).append("\">").append(esc(tel)).append("</a></p>");
                return doc("名片", b.toString());
            }
        }
        switch (p.g("type")) {
            case "about": return doc("关于我们", "<p>渣土宝：专注于余泥渣土行业的分类信息平台，提供消纳点、回填点、渣土利用、码头、车辆机械船舶租赁、二手交易、行业服务与招聘信息。</p>");
            case "user": return doc("用户协议", "<p>使用渣土宝即表示您同意：发布的信息须真实合法，经审核后公开展示；平台可下架违规信息。</p>");
            case "privacy": return doc("隐私协议", "<p>我们仅收集提供服务所需的手机号、位置与您发布的信息，不会向第三方出售您的个人信息。</p>");
            case "question": return doc("常见问题", "<p>问：发布的信息多久能通过审核？</p><p>答：通常一个工作日内。</p>"
                    + "<p>问：如何成为企业用户？</p><p>答：在个人中心提交企业申请，审核通过后即可发布招聘信息。</p>");
            default: return doc("渣土宝", "<p>页面不存在</p>");
        }
    }
}
