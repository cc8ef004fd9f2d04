// Stand-in for the SDK's sign-in and billing server: every ApiUrls path, its H5 pages and the float logo, on the JDK's HttpServer at 127.0.0.1, with its state in memory.
package stubserver;

import com.callevo.utils.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import app.config.ApiUrls;

/*
 * Port: the one of sdk.host in src/main/assets/hnsb_config.json.
 * Signing: every request must carry sign = md5(values sorted by key + ApiUrls.testSecret), else code 1.
 * One-key login token rule: the one-key stand-ins hand over "onekey-<11-digit phone>"; a login with
 * ltype clicklogin and that token logs in the account of that phone, made on first use.
 * SMS: no message is sent; the code is printed and smsCode(phone) gives it to tests.
 * Orders stay unpaid until a test calls markPaid(orderId); no HTTP path pays.
 */
public class StandInServer {
    private static final String TAG = "StandInServer";
    public static final String ONEKEY_PREFIX = "onekey-";
    static final String CONFIG = "src/main/assets/hnsb_config.json";

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    /**
     * Init settings answered to sdkInitPath (keys as ResponseParser reads them); tests may change them.
     */
    public final Map<String, String> initConfig = new LinkedHashMap<>();

    /**
     * Answer to secretMsgPath: secret_msg_float "1" shows the float's secret card, a url opens a message; tests may change them.
     */
    public final Map<String, String> secretMsg = new LinkedHashMap<>();

    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> refusals = new HashMap<>();
    private final Set<String> garbled = new HashSet<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    static class Account {
        String uid, uname, password, phone;
        /**
         * Every new account starts with this fixed birthday, so getCodePath treats it as
         * real-named until setBirthday sets it to ""; the real server takes the birthday from
         * real-name verification.
         */
        String birthday = "19900101";
    }

    static class Order {
        String orderId, billno, amount, subject, uid, payUrl;
        boolean paid;
    }

    private StandInServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        initConfig.put("float_style", "df");
        initConfig.put("float_open", "1");
        for (String key : new String[] {"gift_open", "kefu_open", "news_open", "recommend_open", "exit_page_open",
                "realname_open", "invite_code_open", "onekey_type", "auto_visitor", "secret_msg_open",
                "protocol_required", "protocol_prechecked"}) {
            initConfig.put(key, "0");
        }
        initConfig.put("heartbeat_open", "1");
        initConfig.put("heartbeat_interval", "60");
        initConfig.put("account_reg_open", "1");
        initConfig.put("visitor_reg", "1");
        initConfig.put("switch_account_open", "1");
        initConfig.put("order_query_open", "1");
        initConfig.put("secret_card_url", base + "/h5/secretcard?");
        initConfig.put("agreement_url", base + "/h5/agreement?");
        initConfig.put("privacy_url", base + "/h5/privacy?");
        initConfig.put("base_url", base);
        initConfig.put("findpwd_url", base + "/h5/findpwd?");
        initConfig.put("float_logo_url", base + "/img/float_logo.png");
        initConfig.put("float_logo_url2", base + "/img/float_logo.png");
        initConfig.put("agree_url", base + "/h5/agreement?");
        secretMsg.put("secret_msg_float", "0");
        secretMsg.put("url", "");
    }

    /**
     * Starts on the port that sdk.host of hnsb_config.json names.
     */
    public static StandInServer start() throws IOException {
        StandInServer stand = new StandInServer(configuredPort());
        stand.server.start();
        System.out.println(TAG + " listening on " + stand.base);
        return stand;
    }

    public void stop() {
        server.stop(0);
    }

    static int configuredPort() throws IOException {
        String text = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), CONFIG).toPath()), StandardCharsets.UTF_8);
        try {
            return URI.create(new JSONObject(text).getJSONObject("sdk").getString("host")).getPort();
        } catch (JSONException e) {
            throw new IOException(CONFIG + ": " + e.getMessage());
        }
    }

    public String baseUrl() {
        return base;
    }

    /**
     * The code that the last sendSms for this phone issued, or null.
     */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Marks an order paid; only tests call this.
     */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /**
     * Sets an account's real-name birthday, as the real-name page does; "" leaves it not real-named.
     */
    public synchronized void setBirthday(String uid, String birthday) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                account.birthday = birthday;
            }
        }
    }

    /**
     * Refuses the logins of an account with code -2 and this txttype, as the real-name rules do; only tests call this.
     */
    public synchronized void refuseLogin(String uname, String txttype) {
        refusals.put(uname, txttype);
    }

    /**
     * Answers the POSTs to that path with an HTML error page instead of JSON, as a broken gateway does; only tests call this.
     */
    public synchronized void garble(String path) {
        garbled.add(path);
    }

    private synchronized boolean garbled(String path) {
        return garbled.contains(path);
    }

    /**
     * The forms received on an ApiUrls path (event, role, heartbeat, anti-addiction and the rest).
     */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = records.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                JSONObject answer = answer(path, form);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (garbled(path)) {
                    send(exchange, 200, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/img/float_logo.png")) {
                send(exchange, 200, "image/png", logo());
            } else if (path.startsWith("/h5/") || path.equals("/game/index.html")) {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                String page = path.equals("/h5/pay") ? payPage(query)
                        : path.startsWith("/game/") ? gamePage(query) : page(path.substring(4), query);
                send(exchange, page == null ? 403 : 200, "text/html; charset=utf-8",
                        (page == null ? "订单不存在或签名错误" : page).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        List<Map<String, String>> list = records.get(path);
        if (list == null) {
            list = new ArrayList<>();
            records.put(path, list);
        }
        list.add(form);
        if (!signed(form)) {
            return reply(1, "签名错误", null);
        }
        if (path.equals(ApiUrls.sdkInitPath) || path.equals("/api/game/fusionInit")) {
            String token = "tk" + hex(8);
            tokens.add(token);
            JSONObject data = new JSONObject(initConfig);
            data.put("token", token);
            return reply(0, "初始化成功", data);
        }
        if (path.equals(ApiUrls.eventReportPath) || path.equals(ApiUrls.heartbeatPath) || path.equals(ApiUrls.roleReportPath)
                || path.startsWith("/api/game/fusion") || path.startsWith("/api/pay/fusion") || path.startsWith("/api/member/fusion")) {
            return reply(0, "ok", new JSONObject());
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        if (!tokens.contains(form.get("token"))) {
            return reply(1, "请先初始化SDK！", null);
        }
        if (path.equals(ApiUrls.registerPath)) {
            return register(form);
        } else if (path.equals(ApiUrls.loginPath)) {
            return login(form);
        } else if (path.equals(ApiUrls.sendSmsPath)) {
            return sendSms(form.get("mobile"));
        } else if (path.equals(ApiUrls.logoutPath)) {
            return reply(0, "退出成功", new JSONObject());
        } else if (path.equals(ApiUrls.orderPath) || path.equals(ApiUrls.getOrderPath)) {
            return order(form);
        } else if (path.equals(ApiUrls.getCodePath)) {
            for (Account account : accounts.values()) {
                if (account.uid.equals(form.get("uid")) && account.birthday.isEmpty()) {
                    return reply(1, "请先完成实名认证", new JSONObject().put("url", base + "/h5/realname?uid=" + account.uid));
                }
            }
            return reply(0, "ok", new JSONObject().put("url", ""));
        } else if (path.equals(ApiUrls.verifyOrderPath)) {
            Order order = orders.get(form.get("order_id"));
            if (order == null) {
                return reply(1, "订单不存在", null);
            }
            JSONObject data = new JSONObject().put("subject", order.subject).put("amount", order.amount).put("paytype", "alipay");
            return order.paid ? reply(0, "已支付", data) : reply(1, "未支付", data);
        } else if (path.equals(ApiUrls.getSdkUrlPath)) {
            JSONObject data = new JSONObject();
            for (String type : String.valueOf(form.get("ftype")).split(",")) {
                if (!type.isEmpty()) {
                    data.put(type, base + "/h5/ftype" + type + "?ftype=" + type);
                }
            }
            return reply(0, "ok", data);
        } else if (path.equals(ApiUrls.secretMsgPath)) {
            return reply(0, "ok", new JSONObject(secretMsg));
        } else if (path.equals(ApiUrls.sdkUpdatePath)) {
            return reply(0, "已是最新版本", new JSONObject().put("has_update", false).put("is_update", false));
        }
        return null;
    }

    private boolean signed(Map<String, String> form) {
        String[] keys = form.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (!key.equals("sign")) {
                sb.append(form.get(key));
            }
        }
        return Md5Util.md5(sb.append(ApiUrls.testSecret).toString()).equalsIgnoreCase(String.valueOf(form.get("sign")));
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String type = form.get("ltype");
        Account account = new Account();
        if ("visitor".equals(type)) {
            account.uname = "yk" + nextUid;
            account.password = String.valueOf(100000 + random.nextInt(900000));
        } else if ("phone".equals(type)) {
            String phone = form.get("mobile");
            if (!checkSms(phone, form.get("verify_code"))) {
                return reply(1, "验证码错误", null);
            }
            if (accounts.containsKey(phone)) {
                return reply(1, "该手机号已注册", null);
            }
            account.uname = phone;
            account.phone = phone;
            account.password = String.valueOf(form.get("password"));
        } else if ("user".equals(type)) {
            account.uname = form.get("uname");
            account.password = form.get("password");
            if (account.uname == null || account.uname.isEmpty() || account.password == null || account.password.isEmpty()) {
                return reply(1, "账号和密码不能为空", null);
            }
            if (accounts.containsKey(account.uname)) {
                return reply(1, "账号已存在", null);
            }
        } else {
            return reply(1, "注册类型错误", null);
        }
        return loggedIn(create(account), "注册成功");
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        String type = form.get("ltype");
        Account account;
        if ("user".equals(type)) {
            account = accounts.get(form.get("uname"));
            if (account == null) {
                return reply(1, "账号不存在", null);
            }
            if (!account.password.equals(form.get("password"))) {
                return reply(1, "密码错误", null);
            }
        } else if ("phone".equals(type)) {
            String phone = form.get("mobile");
            if (!checkSms(phone, form.get("verify_code"))) {
                return reply(1, "验证码错误", null);
            }
            account = accounts.get(phone);
            if (account == null) {
                return reply(1, "该手机号未注册", null);
            }
        } else if ("clicklogin".equals(type)) {
            String token = new JSONObject(String.valueOf(form.get("loginInfo"))).optString("loginToken");
            String phone = token.startsWith(ONEKEY_PREFIX) ? token.substring(ONEKEY_PREFIX.length()) : "";
            if (!phone.matches("1\\d{10}")) {
                return reply(1, "一键登录失败，token无效", null);
            }
            account = accounts.get(phone);
            if (account == null) {
                account = new Account();
                account.uname = phone;
                account.phone = phone;
                account.password = "";
                create(account);
            }
        } else {
            return reply(1, "登录类型错误", null);
        }
        if (refusals.containsKey(account.uname)) {
            return reply(-2, "请先完成实名认证", new JSONObject().put("txttype", refusals.get(account.uname)));
        }
        return loggedIn(account, "登录成功");
    }

    private Account create(Account account) {
        account.uid = String.valueOf(nextUid++);
        accounts.put(account.uname, account);
        return account;
    }

    private JSONObject loggedIn(Account account, String msg) throws JSONException {
        long time = System.currentTimeMillis() / 1000;
        String gametoken = hex(16);
        JSONObject data = new JSONObject()
                .put("uid", account.uid).put("uname", account.uname).put("password", account.password)
                .put("time", "" + time).put("gametoken", gametoken)
                .put("auth", Md5Util.md5(account.uid + time + gametoken + ApiUrls.testSecret))
                .put("birthday", account.birthday).put("is_play", "1").put("sinterval", "0").put("einterval", "0")
                .put("onlinetime", "0").put("mode", "0").put("txttype", "")
                .put("userurl", base + "/h5/user?uid=" + account.uid).put("gameurl", base + "/h5/game?");
        return reply(0, msg, data);
    }

    private JSONObject sendSms(String phone) throws JSONException {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply(1, "手机号格式错误", null);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println(TAG + " SMS code for " + phone + ": " + code);
        return reply(0, "验证码已发送", new JSONObject().put("type", accounts.containsKey(phone) ? "2" : "1"));
    }

    private boolean checkSms(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private JSONObject order(Map<String, String> form) throws JSONException {
        Order order = new Order();
        order.orderId = "SO" + System.currentTimeMillis() + (nextOrder++);
        order.billno = form.get("billno");
        order.amount = form.get("amount");
        if (!String.valueOf(order.amount).matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(order.amount) <= 0) {
            return reply(1, "充值金额错误", null);
        }
        order.subject = form.get("subject");
        order.uid = form.get("uid");
        order.payUrl = base + "/h5/pay?order_id=" + order.orderId;
        orders.put(order.orderId, order);
        return reply(0, "下单成功", new JSONObject().put("open_page", "1").put("pay_url", order.payUrl).put("order_id", order.orderId));
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    /**
     * The pay page of an order; the address must carry the sign that Md5Util.sign added. Paying
     * itself is left to tests: the page only hands the order id back to the SDK.
     */
    private synchronized String payPage(Map<String, String> query) {
        Order order = orders.get(query.get("order_id"));
        if (order == null || !Md5Util.sign(order.payUrl).equals(order.payUrl + "&sign=" + query.get("sign"))) {
            return null;
        }
        String id = order.orderId;
        return html("收银台", "<p>订单 " + id + "</p><p>" + order.subject + " ¥" + order.amount + "</p>"
                + "<button onclick=\"AndroidWebView.JavaScriptGetBillno('" + id + "');AndroidWebView.JavascriptClosePay('2','" + id + "')\">已完成支付</button>"
                + "<button onclick=\"AndroidWebView.JavascriptClosePay('','')\">取消支付</button>");
    }

    private static String page(String name, Map<String, String> query) {
        return html(name, "<p>" + name + " " + query + "</p>"
                + "<button onclick=\"window.AndroidWebView&&AndroidWebView.JavascriptCloseTipDialog()\">关闭</button>");
    }

    /**
     * The game that app_url names: its buttons call the game shell's bridge "android".
     */
    private static String gamePage(Map<String, String> query) {
        String uid = query.get("uid");
        return html("game", "<p>uid " + uid + "</p>"
                + "<button onclick=\"android.upload('1','1','r" + uid + "','role" + uid + "','1')\">上报角色</button>"
                + "<button onclick=\"android.pay('60钻石','6','cp'+Date.now(),'" + uid + "','role" + uid + "','1','1')\">充值</button>"
                + "<button onclick=\"android.switchAccount()\">切换账号</button>"
                + "<button onclick=\"android.logout()\">退出</button>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /**
     * The float logo: an orange disc on a transparent square.
     */
    private static byte[] logo() throws IOException {
        int size = 96;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2, dy = y - size / 2;
                image.setRGB(x, y, dx * dx + dy * dy <= size * size / 4 ? 0xFFFF8800 : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
