package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.put;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.Account;
import standin.StandInServer.Order;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Stand-in server, billing family: pay info and balances, game-item and platform-coin orders,
 * order status, pay and coin records, coupons, and the page behind the web-pay URLs it hands out.
 * It never marks an order paid: only StandInServer.markPaid does.
 */
final class PayRoutes {

    /** Platform coins per yuan ("per"); game coins per yuan ("ger") are the same. */
    static final int PER = 10;

    private PayRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/sdk/info.php", r -> info(s, r));
        s.route("/sdk/order/game/create.php", r -> create(s, r, "game"));
        s.route("/sdk/order/rechargeptb/create.php", r -> create(s, r, "rechargeptb"));
        s.route("/sdk/order/game/pay.php", r -> pay(s, r, "game"));
        s.route("/sdk/order/rechargeptb/pay.php", r -> pay(s, r, "rechargeptb"));
        s.route("/sdk/order/query_status.php", r -> queryStatus(s, r));
        s.route("/sdk/payRecord.php", r -> payRecord(s, r));
        s.route("/sdk/ptb/get_ptb_inout_record.php", r -> ptbRecord(s, r));
        s.route("/sdk/coupon/get_coupon_mem.php", r -> coupons(s, r));
        s.route("/standin/pay", r -> page(s, r));
    }

    static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The platform coins an order buys. */
    static double coins(Order o) {
        return Double.parseDouble(o.amount) * PER;
    }

    private static Reply info(StandInServer s, Request r) {
        Account a = s.user(r);
        return ok("获取成功", put(new JSONObject(), "ptb_remain", money(a.ptb), "per", PER, "gmb_remain", "0",
                "ger", PER, "integral_rebate_rate", 0, "gmversion", new JSONObject(),
                "payway20190507", put(new JSONObject(), "and", s.payWays)));
    }

    /** Not a number, or not above 0 (at least 0 to pay: a coupon may cover it all). */
    private static boolean badAmount(String amount, boolean zeroAllowed) {
        try {
            double value = Double.parseDouble(amount);
            return zeroAllowed ? value < 0 : value <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Creates an unpaid order of the player for "amount"; data {a: order id, b: amount}. */
    private static Reply create(StandInServer s, Request r, String type) {
        Account a = s.user(r);
        if (badAmount(r.p("amount"), false)) {
            return fail("订单金额不正确");
        }
        Order o = newOrder(s, r, type, a.memId);
        return ok("下单成功", put(new JSONObject(), "a", o.id, "b", o.amount));
    }

    static Order newOrder(StandInServer s, Request r, String type, String memId) {
        Order o = new Order();
        o.id = s.newId("SO");
        o.type = type;
        o.memId = memId;
        o.amount = r.p("amount");
        o.time = StandInServer.now();
        o.fields = new HashMap<>(r.params);
        s.orders.put(o.id, o);
        s.lastOrderId = o.id;
        return o;
    }

    /**
     * Pays "amount" by "payway" (an offered pay way id) for the player's latest unpaid order of the
     * type, or a new one. data {a: order id, b: the pay page URL for an "h5" way, else a token}.
     */
    private static Reply pay(StandInServer s, Request r, String type) throws JSONException {
        Account a = s.user(r);
        String channel = null, way = "";
        for (String key : new String[] {"a", "b"}) {
            JSONObject w = s.payWays.optJSONObject(key);
            if (w != null && r.p("payway").equals(w.optString("id"))) {
                channel = key.equals("a") ? "alipay" : "weixin";
                way = w.optString("type");
            }
        }
        if (channel == null) {
            return fail("不支持的支付方式");
        }
        if (badAmount(r.p("amount"), true)) {
            return fail("支付金额不正确");
        }
        Order o = null;
        for (Order each : s.orders.values()) {
            if (each.memId.equals(a.memId) && each.type.equals(type) && each.state.equals("unpaid")) {
                o = each;
            }
        }
        if (o == null) {
            o = newOrder(s, r, type, a.memId);
        }
        o.payway = channel;
        o.payAmount = r.p("amount");
        // A recharge paid with a coupon ({"coupon":{"id","amount"}} in sendcode) uses it up.
        JSONObject coupon = r.p("sendcode").startsWith("{")
                ? new JSONObject(r.p("sendcode")).optJSONObject("coupon") : null;
        if (type.equals("rechargeptb") && coupon != null) {
            a.coupons.remove(coupon.optString("id"));
        }
        String payload = "h5".equals(way) ? s.baseUrl() + "/standin/pay?order=" + o.id
                : "orderid=" + o.id + "&amount=" + o.payAmount;
        return ok("下单成功", put(new JSONObject(), "a", o.id, "b", payload));
    }

    /** productname = order id; code 1 only for a paid order. */
    private static Reply queryStatus(StandInServer s, Request r) {
        Order o = s.orders.get(r.p("productname"));
        if (o == null) {
            return fail("订单不存在");
        }
        return "paid".equals(o.state) ? ok("支付成功", put(new JSONObject(), "orderid", o.id))
                : fail("订单未支付");
    }

    /** The player's orders of the types, newest first; paystatus "1" keeps the paid ones only. */
    private static List<Order> ordersOf(StandInServer s, Account a, String paystatus, String... types) {
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (a.memId.equals(o.memId) && List.of(types).contains(o.type)
                    && (!"1".equals(paystatus) || "paid".equals(o.state))) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Ten a page, "page" counting from 1. */
    private static <T> List<T> page(List<T> list, String page) {
        int from;
        try {
            from = (Math.max(1, Integer.parseInt(page)) - 1) * 10;
        } catch (NumberFormatException e) {
            from = 0;
        }
        return list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size()));
    }

    /** data [{a: order id, b: amount, c: pay way, d: create time}]. */
    private static Reply payRecord(StandInServer s, Request r) {
        Account a = s.user(r);
        JSONArray rows = new JSONArray();
        for (Order o : page(ordersOf(s, a, r.p("paystatus"), "game", "rechargeptb"), r.p("page"))) {
            rows.put(put(new JSONObject(), "a", o.id, "b", o.amount, "c", o.payway, "d", o.time));
        }
        return ok("获取成功", rows);
    }

    /** data {records_list: [{orderid, amount, ptb, paytype, create_time}]}, platform-coin orders. */
    private static Reply ptbRecord(StandInServer s, Request r) {
        Account a = s.user(r);
        JSONArray rows = new JSONArray();
        for (Order o : page(ordersOf(s, a, r.p("paystatus"), "rechargeptb"), r.p("page"))) {
            rows.put(put(new JSONObject(), "orderid", o.id, "amount", o.amount, "ptb", money(coins(o)),
                    "paytype", o.payway, "create_time", o.time));
        }
        return ok("获取成功", put(new JSONObject(), "records_list", rows));
    }

    /** v = mem_id. data: its unused coupons [{id, name, money, threshold, desc, type}]. */
    private static Reply coupons(StandInServer s, Request r) {
        Account a = s.accounts.get(r.p("v"));
        if (a == null) {
            return fail("账号不存在");
        }
        return ok("获取成功", new JSONArray(a.coupons.values()));
    }

    private static Reply page(StandInServer s, Request r) {
        Order o = s.orders.get(r.p("order"));
        if (o == null) {
            return StandInServer.html("订单不存在", "");
        }
        // WeChat's page hands over to the WeChat app; the Alipay page returns to the game.
        boolean weixin = "weixin".equals(o.payway);
        String link = weixin ? "weixin://wap/pay?orderid=" + o.id
                : "djsdk" + o.fields.getOrDefault("appid", "") + "://pay?orderid=" + o.id;
        return StandInServer.html("订单 " + o.id, o.payAmount + " 元 " + o.payway + " " + o.state + " <a href=\""
                + link + "\">" + (weixin ? "打开微信支付" : "返回游戏") + "</a>");
    }
}
