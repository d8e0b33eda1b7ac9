package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for the SDK's remote sign-in, billing and content server, for tests and the
 * example start. On 127.0.0.1 at a free port, it keeps accounts, sessions (PHPSESSID cookie),
 * codes, orders, coupons and gifts in memory and answers each endpoint the SDK and the fusion
 * layer call from what the request carries and what it holds. It takes no money: an order stays
 * unpaid until a test calls {@link #markPaid}. Replies: {"code":..,"msg":..,"data":..} (vendor: 1
 * success, 0 error, 3 log in again; fusion: 0 success). JSON goes through org.json of the Android
 * runtime, which the SDK parses with. Routes by family: Account, Pay, Cms and FusionRoutes.
 */
public final class StandInServer {

    interface Route {
        Reply handle(Request r) throws Exception;
    }

    record Reply(int status, String type, byte[] body) {
    }

    static final class Request {
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        Session session;

        /** The parameter, or "" when it was not sent. */
        String p(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    static final class Session {
        final String id;
        Account account;
        String captcha;

        Session(String id) {
            this.id = id;
        }
    }

    static final class Account {
        String memId, username, password, mobile = "", token = "", realName = "", idCard = "", avatarUrl = "";
        byte[] avatar;
        double ptb;
        final List<JSONObject> roles = new ArrayList<>();
        /** Gift id to the code handed out. */
        final Map<String, String> gifts = new LinkedHashMap<>();
        /** The unused coupons, by id. */
        final Map<String, JSONObject> coupons = new LinkedHashMap<>();
    }

    static final class Order {
        String id, type, memId, amount, payAmount = "", payway = "", state = "unpaid", time;
        Map<String, String> fields;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10001;

    final Map<String, Session> sessions = new HashMap<>();
    /** By mem_id. */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Phone to the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<String> clientLogs = new ArrayList<>();
    final List<JSONObject> gifts = new ArrayList<>();
    /** The pay ways offered by info.php: "a" Alipay, "b" WeChat, each {id, type}. */
    final JSONObject payWays = new JSONObject();
    JSONObject versionCheck = new JSONObject();
    JSONObject toutiao;
    int openRegisterOne = 1, openPicCaptcha = 0;
    int initFailures;
    String lastOrderId;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        payWay("alipay", 1, "sdk");
        payWay("weixin", 2, "h5");
        AccountRoutes.register(this);
        PayRoutes.register(this);
        CmsRoutes.register(this);
        FusionRoutes.register(this);
    }

    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** e.g. "http://127.0.0.1:41234": the value for the GAMESDK_SERVER setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- knobs for tests and the start

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The picture code drawn for the session (GetDataImpl.PHPSESSID), or null. */
    public synchronized String captcha(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? null : session.captcha;
    }

    /** Offers an update in the init and heartbeat replies; a null version offers none. */
    public synchronized void versionCheck(String gameVersion, String tip, boolean force) {
        versionCheck = new JSONObject();
        if (gameVersion != null) {
            put(versionCheck, "url", baseUrl() + "/standin/update.apk", "game_version", gameVersion, "tip", tip,
                    "forceupdate", force ? "1" : "0");
        }
    }

    /** Makes the init reply carry toutiao_appinfo. */
    public synchronized void toutiaoAppInfo(int appid, String appname, String channel) {
        toutiao = put(new JSONObject(), "appid", appid, "appname", appname, "channel", channel);
    }

    /** The next n init requests answer an error (code 0). */
    public synchronized void initFailures(int n) {
        initFailures = n;
    }

    public synchronized void initOptions(int openRegisterOne, int openPicCaptcha) {
        this.openRegisterOne = openRegisterOne;
        this.openPicCaptcha = openPicCaptcha;
    }

    /** The pay way info.php offers for "alipay" or "weixin": id, and type "h5" (web page) or other (token). */
    public synchronized void payWay(String channel, int id, String type) {
        put(payWays, "alipay".equals(channel) ? "a" : "b", put(new JSONObject(), "id", id, "type", type));
    }

    /** Adds an account as a registration would; returns its mem_id. */
    public synchronized String addAccount(String username, String password, String mobile) {
        return newAccount(username, password, mobile).memId;
    }

    /** Adds a gift of the game to the list that api/app/giftdata pages through. */
    public synchronized void addGift(String name, int total) {
        gifts.add(CmsRoutes.gift(String.valueOf(gifts.size() + 1), name, name, total));
    }

    /** Gives the account (mem_id) an unused coupon; type "3": money is a rate, else yuan off. */
    public synchronized void addCoupon(String memId, String name, String money, String threshold, String desc, String type) {
        String id = newId("C");
        accounts.get(memId).coupons.put(id, put(new JSONObject(), "id", id, "name", name, "money", money,
                "threshold", threshold, "desc", desc, "type", type));
    }

    /** The account's user info (getUserInfo keys) plus password, user_token and roles, or null. */
    public synchronized JSONObject account(String username) {
        Account a = byName(username);
        return a == null ? null : put(userInfo(a), "password", a.password, "user_token", a.token,
                "roles", new JSONArray(a.roles));
    }

    /** The billing side reports the order paid; a platform-coin order credits its coins. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null && !"paid".equals(o.state)) {
            o.state = "paid";
            Account a = accounts.get(o.memId);
            if ("rechargeptb".equals(o.type) && a != null) {
                a.ptb += PayRoutes.coins(o);
            }
        }
    }

    /** "unpaid", "paid", or null for an unknown order. */
    public synchronized String orderState(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.state;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The client logs received, decoded. */
    public synchronized List<String> clientLogs() {
        return new ArrayList<>(clientLogs);
    }

    // ---- shared by the route classes

    void route(String path, Route route) {
        routes.put(path, route);
    }

    static Reply ok(String msg, Object data) {
        return json(put(new JSONObject(), "code", 1, "msg", msg, "data", data));
    }

    static Reply done(String msg) {
        return ok(msg, new JSONObject());
    }

    static Reply fail(String msg) {
        return fail(0, msg);
    }

    static Reply fail(int code, String msg) {
        return json(put(new JSONObject(), "code", code, "msg", msg, "data", new JSONObject()));
    }

    static Reply json(JSONObject o) {
        return bytes("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String body) {
        String page = "<html><head><meta charset=utf-8></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    /** Puts the key/value pairs (null as "") and returns the object. */
    static JSONObject put(JSONObject o, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** n random digits, n up to 10. */
    String digits(int n) {
        return String.format("%0" + n + "d", (long) (random.nextDouble() * Math.pow(10, n)));
    }

    /** Session ids and user tokens. */
    String token() {
        return String.format("%016x", random.nextLong());
    }

    String newId(String prefix) {
        return prefix + nextId++;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Account newAccount(String username, String password, String mobile) {
        Account a = new Account();
        a.memId = newId("");
        a.username = username;
        a.password = password;
        a.mobile = mobile == null ? "" : mobile;
        accounts.put(a.memId, a);
        return a;
    }

    Account byName(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (!mobile.isEmpty() && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The player of an sdk/*.php call: account "userid" (its token if "user_token" is sent), else
     * the session's. None: the reply is code 3, log in again.
     */
    Account user(Request r) {
        Account a = r.p("userid").isEmpty() ? r.session.account : accounts.get(r.p("userid"));
        if (a == null || !r.p("user_token").isEmpty() && !r.p("user_token").equals(a.token)) {
            throw new SecurityException();
        }
        return a;
    }

    /** The session's player. None: the reply is code 3, log in again. */
    static Account player(Request r) {
        if (r.session.account == null) {
            throw new SecurityException();
        }
        return r.session.account;
    }

    JSONObject userInfo(Account a) {
        return put(new JSONObject(), "mem_id", a.memId, "username", a.username, "nickname", a.username,
                "mobile", a.mobile, "avatar", a.avatarUrl, "ptb_remain", PayRoutes.money(a.ptb),
                "is_realname", a.idCard.isEmpty() ? 0 : 1, "real_name", a.realName, "id_card", a.idCard);
    }

    /** A 3x5 digit font, rows of three bits, top row first. */
    private static final int[] FONT = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf};

    /** A PNG of the digits, dark on light, h/7 pixels a dot. */
    static byte[] png(int w, int h, String text) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int k = h / 7;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = x / k / 4, col = x / k % 4 - 1, row = y / k - 1;
                boolean dot = d < text.length() && col >= 0 && row >= 0 && row < 5
                        && (FONT[text.charAt(d) - '0'] >> (14 - row * 3 - col) & 1) == 1;
                img.setRGB(x, y, dot ? 0x203040 : 0xe8f0f8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                Request r = parse(ex);
                if (!sessions.containsKey(r.session.id)) {
                    sessions.put(r.session.id, r.session);
                    ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.session.id + "; path=/");
                }
                // The client's identity URL has a double slash: "//sdk/user/identity.php", which
                // reads as an authority "sdk".
                URI uri = ex.getRequestURI();
                String path = (uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getPath();
                Route route = routes.get(path.replaceAll("/{2,}", "/"));
                try {
                    reply = route == null ? new Reply(404, "text/plain", path.getBytes(StandardCharsets.UTF_8)) : route.handle(r);
                } catch (SecurityException e) {
                    reply = fail(3, "登录已过期，请重新登录");
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Request parse(HttpExchange ex) throws IOException, JSONException {
        Request r = new Request();
        form(r.params, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject o = new JSONObject(text);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                r.params.put(key, o.optString(key));
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(r, body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            form(r.params, text);
        }
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        Matcher m = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie);
        String id = m.find() ? m.group(1) : null;
        r.session = sessions.containsKey(id) ? sessions.get(id) : new Session(token());
        return r;
    }

    private static void form(Map<String, String> params, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Request r, byte[] body, String boundary) {
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(head + 4);
            byte[] data = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value)
                    .getBytes(StandardCharsets.ISO_8859_1);
            if ("file".equals(m.group(1))) {
                r.file = data;
            } else {
                r.params.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }
}
