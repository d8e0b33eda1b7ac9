package standin;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.put;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.Account;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Stand-in server, content family: init, heartbeat, game id, adverts, unread count, common links,
 * gifts (list, receive, received), client logs, the update file and the plain pages it links to.
 */
final class CmsRoutes {

    private CmsRoutes() {
    }

    static void register(StandInServer s) {
        s.gifts.add(gift("1", "新手礼包", "金币x1000，体力x50", 100));
        s.gifts.add(gift("2", "每日礼包", "金币x200", 500));
        s.gifts.add(gift("3", "限量礼包", "稀有坐骑x1", 1));
        s.route("/sdk/init.php", r -> init(s, r));
        s.route("/sdk/heartbeat.php", r -> ok("ok", put(new JSONObject(), "version_check", s.versionCheck)));
        s.route("/api/app/sdkappid2gameid", r -> r.p("sdkappid").isEmpty() ? fail("缺少sdkappid")
                : ok("ok", put(new JSONObject(), "game_id", r.p("sdkappid"))));
        s.route("/api/adv/data", r -> ok("ok", new JSONArray().put(put(new JSONObject(), "adcontent",
                put(new JSONObject(), "ImgPath", s.baseUrl() + "/standin/adv.png",
                        "imgADLinkUrl", s.baseUrl() + "/standin/page?name=adv")))));
        // The stand-in holds no messages, so none is unread.
        s.route("/api/app/unreadtidings", r -> ok("ok", put(new JSONObject(), "count", 0)));
        s.route("/api/app/common_info", r -> {
            JSONObject links = new JSONObject();
            for (String name : new String[] {"bbs", "strategy", "service", "message"}) {
                put(links, name + "_url", s.baseUrl() + "/standin/page?name=" + name);
            }
            return ok("ok", links);
        });
        s.route("/api/app/giftdata", r -> giftData(s, r));
        s.route("/api/appgift/receive", r -> receive(s, r));
        s.route("/api/appgift/received_data", r -> received(s, r));
        s.route("/sdk/addclientlog.php", r -> addClientLog(s, r));
        s.route("/standin/update.apk", r -> {
            // The update file is 32 KiB of bytes that count 0 to 255 over and over. It is not an
            // installable package, as a real update file would be, so it can only be downloaded,
            // not installed.
            byte[] file = new byte[32 * 1024];
            for (int i = 0; i < file.length; i++) {
                file[i] = (byte) i;
            }
            return StandInServer.bytes("application/vnd.android.package-archive", file);
        });
        s.route("/standin/adv.png", r -> StandInServer.bytes("image/png", StandInServer.png(320, 160, "")));
        s.route("/standin/page", r -> StandInServer.html(r.p("name"), "<p>stand-in page</p>"));
    }

    static JSONObject gift(String id, String name, String content, int total) {
        return put(new JSONObject(), "id", id, "name", name, "icon", "", "content", content, "total", total,
                "remain", total, "endtime", "2099-12-31", "code", "");
    }

    private static Reply init(StandInServer s, Request r) {
        if (s.initFailures > 0) {
            s.initFailures--;
            return fail("初始化失败，请稍后重试");
        }
        JSONObject data = put(new JSONObject(), "announce", "", "version_check", s.versionCheck, "a", 3,
                "b", r.session.id, "c", 0, "d", "", "heartbeat_cycle", 60, "open_register_one", s.openRegisterOne,
                "open_pic_captcha", s.openPicCaptcha,
                "e", put(new JSONObject(), "qq", "800000000", "wx", "standin_service", "qqgroup", "100000000"));
        if (s.toutiao != null) {
            put(data, "toutiao_appinfo", s.toutiao);
        }
        return ok("初始化成功", data);
    }

    /** A copy of the gift with the player's code, "" when not received. */
    private static JSONObject withCode(JSONObject gift, Account a) throws JSONException {
        String code = a == null ? null : a.gifts.get(gift.optString("id"));
        return put(new JSONObject(gift.toString()), "code", code);
    }

    /** pagesize, pageindex counting from 0. */
    private static Reply giftData(StandInServer s, Request r) throws JSONException {
        int size = Integer.parseInt(r.p("pagesize").isEmpty() ? "10" : r.p("pagesize"));
        int from = Integer.parseInt(r.p("pageindex").isEmpty() ? "0" : r.p("pageindex")) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(from + size, s.gifts.size()); i++) {
            list.put(withCode(s.gifts.get(i), r.session.account));
        }
        return ok("ok", list);
    }

    /** giftid: hands out a code once per player while any remain. */
    private static Reply receive(StandInServer s, Request r) throws JSONException {
        Account a = StandInServer.player(r);
        for (JSONObject gift : s.gifts) {
            if (gift.optString("id").equals(r.p("giftid"))) {
                if (a.gifts.containsKey(gift.optString("id"))) {
                    return fail("您已领取过该礼包");
                }
                if (gift.optInt("remain") <= 0) {
                    return fail("礼包已领完");
                }
                gift.put("remain", gift.optInt("remain") - 1);
                a.gifts.put(gift.optString("id"), "GF" + s.digits(10));
                return ok("领取成功", withCode(gift, a));
            }
        }
        return fail("礼包不存在");
    }

    private static Reply received(StandInServer s, Request r) throws JSONException {
        Account a = StandInServer.player(r);
        JSONArray list = new JSONArray();
        for (JSONObject gift : s.gifts) {
            if (a.gifts.containsKey(gift.optString("id"))) {
                list.put(withCode(gift, a));
            }
        }
        return ok("ok", list);
    }

    /** app_id, mem_id, from, msg (Base64 text): keeps the decoded text. */
    private static Reply addClientLog(StandInServer s, Request r) {
        try {
            s.clientLogs.add(new String(Base64.getMimeDecoder().decode(r.p("msg")), StandardCharsets.UTF_8));
            return done("ok");
        } catch (IllegalArgumentException e) {
            return fail("日志格式不正确");
        }
    }
}
