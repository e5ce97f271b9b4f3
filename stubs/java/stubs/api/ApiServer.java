// Stand-in for the haige API server: plain JDK HTTP server on 127.0.0.1 with the app's endpoints and real state in memory (users, SMS codes, sessions, orders, leads...).
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's HTTP API from memory on 127.0.0.1. The constructor loads accounts, meal plans
 * and payment settings from the bundled data.json. For each request, serve reads the query and the
 * form or multipart body, then calls route while holding the server's lock, so handlers never
 * interleave with each other or with the public test methods. Only /login/sms, /login/verify and
 * /setmeal/list work without a session; every other listed path needs the sid cookie that a
 * successful verify sets, and otherwise gets code 401. Replies are JSON maps whose code is 1 on
 * success and 0 on failure. A path queued by failNext instead gets one bare HTTP 500. Nothing is
 * written to disk.
 */
public class ApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5]+([\\u00b7\\u30fb][\\u4e00-\\u9fa5]+)*");
    private static final List<String> PATHS = Arrays.asList("/login/sms", "/login/verify", "/setmeal/list",
            "/user/info", "/user/setmeal", "/order/pay", "/order/list", "/audio/list", "/user/bill", "/user/feedback",
            "/user/cancel", "/calltype/setsip", "/calltype/modify", "/user/face", "/source/index", "/source/add",
            "/source/ocr", "/source/import", "/qiniu/token", "/audio/upload", "/call/check");
    private static final long MONTH = 30L * 24 * 3600;

    // 用户
    static class User {
        int uid, minutes, verify, isVip, reg, calltype = 1;
        String mobile, pwd, name = "", idcard = "", imei = "";
        long expire;
        Map<String, String> sip;
        final List<Map<String, Object>> orders = new ArrayList<>(), recordings = new ArrayList<>(),
                bills = new ArrayList<>(), sources = new ArrayList<>();
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ApiServer");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject data;
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), smsCodes = new HashMap<>(), phoneTokens = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private final List<String> feedbacks = new ArrayList<>(), uploadedKeys = new ArrayList<>(), checkedNumbers = new ArrayList<>();
    private int tokenCount, nextUid = 10001, nextId = 1, nextOrder = 1;

    private ApiServer(int port) throws IOException {
        data = GSON.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("/stubs/api/data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            User u = newUser(a.get("mobile").getAsString());
            u.pwd = a.get("pwd").getAsString();
            u.minutes = a.get("minutes").getAsInt();
            u.expire = a.get("expire").getAsLong();
            u.isVip = a.get("isVip").getAsInt();
            u.reg = 0;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.server.start();
            System.out.println("[ApiServer] listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------- 测试接口 ----------

    public synchronized String smsCode(String mobile) { return smsCodes.get(mobile); }

    public synchronized void giveMinutes(String mobile, int minutes) {
        User u = userOrNew(mobile);
        u.minutes = minutes;
        u.expire = now() + MONTH;
    }

    public synchronized void setVip(String mobile, boolean vip) { userOrNew(mobile).isVip = vip ? 1 : 0; }

    public synchronized void registerPhoneToken(String token, String mobile) { phoneTokens.put(token, mobile); }

    public synchronized void failNext(String path) { failing.add(path); }

    public synchronized void addRecording(String mobile, String tel, long starttime, long duration, String url) {
        userOrNew(mobile).recordings.add(call(tel, starttime, duration, url));
    }

    public synchronized void addBill(String mobile, String tel, long starttime, long duration) {
        userOrNew(mobile).bills.add(call(tel, starttime, duration, ""));
    }

    public synchronized Map<String, Object> user(String mobile) {
        User u = users.get(mobile);
        if (u == null) return null;
        Map<String, Object> m = userModel(u);
        m.put("pwd", u.pwd);
        m.put("imei", u.imei);
        m.put("sources", new ArrayList<>(u.sources));
        return m;
    }

    public synchronized List<String> feedbacks() { return new ArrayList<>(feedbacks); }

    public synchronized List<String> uploadedKeys() { return new ArrayList<>(uploadedKeys); }

    public synchronized int tokenCount() { return tokenCount; }

    public synchronized List<String> checkedNumbers() { return new ArrayList<>(checkedNumbers); }

    public synchronized int orderCount(String mobile) { return users.containsKey(mobile) ? users.get(mobile).orders.size() : 0; }

    // ---------- HTTP ----------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            System.out.println("[ApiServer] " + method + " " + path);
            byte[] body = ex.getRequestBody().readAllBytes();
            Object resp = null;
            int status = 200;
            synchronized (this) {
                if (!PATHS.contains(path)) status = 404;
                else if (failing.remove(path)) status = 500;
                else {
                    Map<String, String> p = new HashMap<>();
                    Map<String, byte[]> files = new HashMap<>();
                    parseForm(ex.getRequestURI().getRawQuery(), p);
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct, p, files);
                    else parseForm(new String(body, StandardCharsets.UTF_8), p);
                    resp = route(path, p, files, cookie(ex, "sid"), ex);
                }
            }
            byte[] out = resp == null ? new byte[0] : GSON.toJson(resp).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p, Map<String, byte[]> files, String sid, HttpExchange ex) {
        switch (path) {
            case "/login/sms": return sms(p.getOrDefault("mobile", ""));
            case "/login/verify": return verify(p, ex);
            case "/setmeal/list": return ok("", data.get("setmeals"));
        }
        User u = sid == null ? null : users.get(sessions.get(sid));
        if (u == null) return resp(401, "请先登录", null);
        switch (path) {
            case "/user/info":
            case "/user/setmeal": return ok("", userModel(u));
            case "/order/pay": return pay(u, p);
            case "/order/list": return ok("", page(u.orders, p));
            case "/audio/list": return ok("", page(newestFirst(u.recordings), p));
            case "/user/bill": return ok("", page(newestFirst(u.bills), p));
            case "/user/feedback": {
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) return fail("请填写问题描述");
                feedbacks.add(content);
                return ok("感谢您的反馈", null);
            }
            case "/user/cancel":
                users.remove(u.mobile);
                sessions.values().removeIf(u.mobile::equals);
                return ok("注销成功", null);
            case "/calltype/setsip": {
                Map<String, String> sip;
                try { sip = GSON.fromJson(p.getOrDefault("sip", ""), new TypeToken<LinkedHashMap<String, String>>() {}.getType()); }
                catch (RuntimeException e) { sip = null; }
                if (sip == null) return fail("SIP配置格式错误");
                u.sip = new LinkedHashMap<>();
                for (String k : new String[]{"ip", "port", "account", "pass"}) u.sip.put(k, sip.getOrDefault(k, ""));
                return ok("保存成功", null);
            }
            case "/calltype/modify": {
                int type = toInt(p.get("calltype"), 0);
                if (type != 1 && type != 2) return fail("通话方式错误");
                u.calltype = type;
                return ok("修改成功", null);
            }
            case "/user/face": return face(u, p);
            case "/source/index": return ok("", page(u.sources, p));
            case "/source/add": {
                String tel = p.getOrDefault("contact_tel", "").trim();
                if (tel.isEmpty()) return fail("请输入联系电话");
                if (hasSource(u, tel)) return fail("该线索已存在");
                return ok("添加成功", addSource(u, tel, p.get("contact_name"), p.get("contact_company"),
                        toInt(p.get("category"), 1), p.get("remark")));
            }
            case "/source/ocr": return ocr(files.get("img_source"));
            case "/source/import": return importSources(u, p.getOrDefault("sources", ""));
            case "/qiniu/token": {
                tokenCount++;
                Map<String, Object> t = new LinkedHashMap<>();
                // The token is three colon-separated runs of random hex with no signature behind
                // them, so it cannot authorize a real Qiniu upload; it only feeds the tokenCount
                // test counter.
                t.put("token", hex(20) + ":" + hex(14) + ":" + hex(32));
                t.put("expires", String.valueOf(now() + 3600));
                return ok("", t);
            }
            case "/audio/upload": return upload(u, p.getOrDefault("key", ""));
            case "/call/check": {
                String number = p.getOrDefault("number", "").trim();
                if (number.isEmpty()) return fail("电话号码不能为空");
                checkedNumbers.add(number);
                if (u.minutes <= 0 || u.expire < now()) return fail("剩余通话分钟不足，请先购买套餐");
                return ok("ok", null);
            }
        }
        return null;
    }

    // 获取验证码
    private Map<String, Object> sms(String mobile) {
        if (mobile.trim().isEmpty()) return fail("请输入手机号");
        // The code is only stored in smsCodes and printed to standard output; no text message is
        // ever sent. Tests read it back through smsCode, and each new request replaces the
        // previous code for that number.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[ApiServer] SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    // 登录：短信、密码、一键登录
    private Map<String, Object> verify(Map<String, String> p, HttpExchange ex) {
        String type = p.getOrDefault("login_type", ""), mobile = p.getOrDefault("mobile", "");
        User u;
        if ("sms".equals(type)) {
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(p.get("code"))) return fail("验证码错误");
            u = userOrLogin(mobile);
        } else if ("pwd".equals(type)) {
            u = users.get(mobile);
            if (u == null || u.pwd == null || !u.pwd.equals(p.get("pwd"))) return fail("账号或密码错误");
            u.reg = 0;
        } else if ("aliphone".equals(type)) {
            String m = phoneTokens.get(p.getOrDefault("phone_token", ""));
            if (m == null) return fail("一键登录校验失败");
            u = userOrLogin(m);
        } else {
            return fail("不支持的登录方式");
        }
        if (p.containsKey("imei")) u.imei = p.get("imei");
        String sid = hex(16);
        sessions.put(sid, u.mobile);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        return ok("登录成功", userModel(u));
    }

    // 创建订单（不会完成支付）
    private Map<String, Object> pay(User u, Map<String, String> p) {
        JsonObject meal = null;
        for (JsonElement e : data.getAsJsonArray("setmeals"))
            if (String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(p.get("setmeal_id"))) meal = e.getAsJsonObject();
        if (meal == null) return fail("请选择套餐");
        String type = p.getOrDefault("pay_type", "");
        if (!type.equals("wxpay") && !type.equals("alipay")) return fail("请选择支付方式");
        JsonObject pay = data.getAsJsonObject("pay");
        long ts = now();
        String tradeNo = String.format("HG%d%04d", ts, nextOrder++), amount = meal.get("price").getAsString();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("payment", type.equals("wxpay") ? "微信支付" : "支付宝");
        order.put("addtime", String.valueOf(ts));
        order.put("amount", amount);
        order.put("status", 0);
        u.orders.add(0, order);
        if (type.equals("alipay")) {
            String subject = URLEncoder.encode(meal.get("name").getAsString(), StandardCharsets.UTF_8);
            // The Alipay order string carries no sign or sign_type parameter, so the real Alipay
            // SDK would not accept it as a payable order; the app only receives the fields shown
            // here.
            return ok("", "app_id=" + pay.get("alipay_app_id").getAsString() + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&timestamp=" + ts + "&out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=" + subject);
        }
        Map<String, Object> wx = new LinkedHashMap<>();
        wx.put("appId", pay.get("wx_app_id").getAsString());
        wx.put("partnerId", pay.get("wx_partner_id").getAsString());
        // The prepay id is made up locally from the timestamp and random hex rather than obtained
        // from WeChat Pay, so a real WeChat client cannot complete payment with it even though the
        // sign below is computed over these values.
        wx.put("prepayId", "wx" + ts + hex(8));
        wx.put("packageValue", "Sign=WXPay");
        wx.put("nonceStr", hex(16));
        wx.put("timestamp", String.valueOf(ts));
        // 微信签名：按参数名排序后拼接 key 取 MD5
        wx.put("sign", md5("appid=" + wx.get("appId") + "&noncestr=" + wx.get("nonceStr") + "&package=Sign=WXPay&partnerid="
                + wx.get("partnerId") + "&prepayid=" + wx.get("prepayId") + "&timestamp=" + ts + "&key="
                + pay.get("wx_api_key").getAsString()).toUpperCase());
        return ok("", wx);
    }

    // 实名认证
    private Map<String, Object> face(User u, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), idcard = p.getOrDefault("idcard", "").trim().toUpperCase();
        // No face comparison or identity-record lookup is done. The user is marked verified if the
        // name is two or more Chinese characters, the 18-digit ID passes the validIdCard check
        // digit, no other verified user has the same ID, and any image field that is sent is not
        // blank.
        if (name.length() < 2 || !NAME.matcher(name).matches() || !validIdCard(idcard)) return fail("身份信息不一致");
        for (User o : users.values())
            if (o != u && o.verify == 1 && idcard.equals(o.idcard)) return fail("该身份证已被其他账号认证");
        if (p.containsKey("image") && p.get("image").trim().isEmpty()) return fail("人脸图像缺失");
        u.verify = 1;
        u.name = name;
        u.idcard = idcard;
        return ok("认证成功", null);
    }

    // 识别图片中的手机号（按文本读取上传的文件）
    private Map<String, Object> ocr(byte[] img) {
        if (img == null) return fail("请上传图片");
        Set<String> found = new LinkedHashSet<>();
        Matcher m = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)").matcher(new String(img, StandardCharsets.ISO_8859_1));
        while (m.find()) found.add(m.group());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", found.size());
        r.put("list", new ArrayList<>(found));
        return ok("", r);
    }

    // 批量导入线索
    private Map<String, Object> importSources(User u, String json) {
        List<Map<String, Object>> list;
        try { list = GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType()); }
        catch (RuntimeException e) { list = null; }
        if (list == null) return fail("线索数据格式错误");
        List<Map<String, Object>> okItems = new ArrayList<>(), failItems = new ArrayList<>();
        for (Map<String, Object> s : list) {
            String tel = str(s.get("contact_tel")).trim();
            String reason = !MOBILE.matcher(tel).matches() ? "号码格式不正确" : hasSource(u, tel) ? "该线索已存在" : "";
            if (reason.isEmpty()) addSource(u, tel, str(s.get("contact_name")), str(s.get("contact_company")),
                    s.get("category") instanceof Number ? ((Number) s.get("category")).intValue() : 1, str(s.get("remark")));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("data", tel);
            item.put("reason", reason);
            (reason.isEmpty() ? okItems : failItems).add(item);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (int status = 1; status >= 0; status--) {
            List<Map<String, Object>> items = status == 1 ? okItems : failItems;
            if (items.isEmpty()) continue;
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("status", status);
            group.put("count", items.size());
            group.put("list", items);
            result.add(group);
        }
        return ok("导入完成", result);
    }

    // 录音上传后登记：key 形如 <uid>_<号码>_<时间戳>[_<时长>][.后缀]
    private Map<String, Object> upload(User u, String key) {
        if (key.trim().isEmpty()) return fail("录音key不能为空");
        uploadedKeys.add(key);
        String[] parts = key.replaceAll("\\.[A-Za-z0-9]+$", "").split("_");
        String tel = parts.length > 1 ? parts[1] : "";
        long start = parts.length > 2 ? toLong(parts[2]) : 0, duration = parts.length > 3 ? toLong(parts[3]) : 0;
        if (start > 100000000000L) start /= 1000;
        u.recordings.add(call(tel, start, duration, baseUrl() + "/audio/" + key));
        return ok("上传成功", null);
    }

    // ---------- 工具 ----------

    private User newUser(String mobile) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        u.reg = 1;
        users.put(mobile, u);
        return u;
    }

    private User userOrNew(String mobile) { return users.containsKey(mobile) ? users.get(mobile) : newUser(mobile); }

    // 登录时新用户即注册
    private User userOrLogin(String mobile) {
        User u = users.get(mobile);
        if (u == null) return newUser(mobile);
        u.reg = 0;
        return u;
    }

    private static Map<String, Object> userModel(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("mobile", u.mobile);
        m.put("name", u.name);
        m.put("idcard", u.idcard);
        m.put("expire", u.expire);
        m.put("minutes", u.minutes);
        m.put("verify", u.verify);
        m.put("isVip", u.isVip);
        m.put("reg", u.reg);
        m.put("calltype", u.calltype);
        m.put("sip", u.sip == null ? null : new LinkedHashMap<>(u.sip));
        return m;
    }

    private boolean hasSource(User u, String tel) { return u.sources.stream().anyMatch(s -> tel.equals(s.get("contact_tel"))); }

    private Map<String, Object> addSource(User u, String tel, String name, String company, int category, String remark) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", nextId++);
        s.put("contact_tel", tel);
        s.put("contact_name", str(name));
        s.put("contact_company", str(company));
        s.put("call_status", 1);
        s.put("category", category);
        s.put("addtime", (int) now());
        s.put("remark", str(remark));
        u.sources.add(0, s);
        return s;
    }

    private static Map<String, Object> call(String tel, long starttime, long duration, String url) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("tel", str(tel));
        c.put("starttime", String.valueOf(starttime));
        c.put("duration", String.valueOf(duration));
        c.put("recording", str(url));
        return c;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> calls) {
        List<Map<String, Object>> l = new ArrayList<>(calls);
        Collections.reverse(l);
        l.sort((a, b) -> Long.compare(toLong(str(b.get("starttime"))), toLong(str(a.get("starttime")))));
        return l;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
        int page = Math.max(1, toInt(p.get("p"), 1));
        int from = Math.min(list.size(), (page - 1) * 10), to = Math.min(list.size(), from + 10);
        return new ArrayList<>(list.subList(from, to));
    }

    // 18位身份证号：ISO 7064 mod 11-2 校验位
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static Map<String, Object> resp(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) { return resp(1, msg.isEmpty() ? "ok" : msg, data); }

    private static Map<String, Object> fail(String msg) { return resp(0, msg, null); }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) for (String h : headers) for (String c : h.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String delim = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2, next = s.indexOf("\r\n" + delim, start);
            if (start < 2 || next < 0) break;
            String part = s.substring(start, next);
            int h = part.indexOf("\r\n\r\n");
            Matcher m = namePattern.matcher(h < 0 ? "" : part.substring(0, h));
            if (m.find()) {
                byte[] content = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) files.put(m.group(1), content);
                else p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    private static int toInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    private static long toLong(String s) {
        try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
