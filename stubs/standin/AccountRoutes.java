/*
 * Maps the sign-in paths onto handlers of the shared StandInServer, whose accounts, SMS codes and
 * per-request session they read and change, with each parameter read through r.p, so a missing one
 * is "". Phone flows take two calls: without issend "1", a 6-digit code is stored for a number of
 * the form 1 plus ten digits; with it, the code is checked, and the login, register, reset and
 * bind flows then remove it so it works once. Every successful login or registration goes through
 * loginData, which binds the session to the account and replaces its token. Handlers that need a
 * signed-in player get it from s.user or StandInServer.player, which throw SecurityException when
 * there is none.
 */
package standin;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.put;

import org.json.JSONObject;

import standin.StandInServer.Account;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Stand-in server, sign-in family: login, register (name, phone, one-click), SMS codes, password,
 * phone binding, identity, user info, avatar, picture code, roles, logout.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/sdk/login.php", r -> login(s, r));
        s.route("/sdk/loginMobile.php", r -> loginMobile(s, r));
        s.route("/sdk/logout.php", r -> logout(s, r));
        s.route("/sdk/registerNew.php", r -> registerNew(s, r));
        s.route("/sdk/registerOne.php", r -> registerOne(s, r));
        s.route("/sdk/registerMobile.php", r -> registerMobile(s, r));
        s.route("/sdk/user/addUserRole.php", r -> addUserRole(s, r));
        s.route("/sdk/user/identity.php", r -> identity(s, r));
        s.route("/index.php/Web/Api/sendSmsCode", r -> sendCode(s, r.p("mobile"), done("验证码已发送")));
        s.route("/index.php/Web/Api/checkSmsCode", r -> codeMatches(s, r.p("mobile"), r.p("smscode"))
                ? done("验证成功") : fail("验证码错误"));
        s.route("/index.php/Web/Api/resetPwdByMobile", r -> resetPassword(s, r));
        s.route("/index.php/Web/Api/updatePwd", r -> updatePassword(r));
        s.route("/index.php/Web/Api/bindMobile", r -> bindMobile(s, r));
        s.route("/index.php/Web/Api/getUserInfo", r -> ok("获取成功", s.userInfo(StandInServer.player(r))));
        s.route("/index.php/Web/Api/updateAvatar", r -> updateAvatar(s, r));
        s.route("/index.php/Web/Api/checkVerify", r -> r.session.captcha != null && r.session.captcha.equals(r.p("code"))
                ? done("验证成功") : fail("图片验证码错误"));
        s.route("/index.php/Web/Register/verify", r -> {
            r.session.captcha = s.digits(4);
            return StandInServer.bytes("image/png", StandInServer.png(136, 56, r.session.captcha));
        });
        s.route("/standin/avatar", r -> {
            Account a = s.accounts.get(r.p("id"));
            return a == null || a.avatar == null ? fail("没有头像") : StandInServer.bytes("image/jpeg", a.avatar);
        });
    }

    /** Binds the session to the account and issues a new token. */
    private static JSONObject loginData(StandInServer s, Request r, Account a) {
        a.token = s.token();
        r.session.account = a;
        return put(new JSONObject(), "mem_id", a.memId, "user_token", a.token, "username", a.username,
                "mobile", a.mobile);
    }

    private static Reply login(StandInServer s, Request r) {
        Account a = s.byName(r.p("username"));
        if (a == null) {
            return fail("账号不存在");
        }
        if (!a.password.equals(r.p("password"))) {
            return fail("密码错误");
        }
        return ok("登录成功", loginData(s, r, a));
    }

    /** "issend" not "1": sends a code; "1": checks "sendcode" and logs in. */
    private static Reply loginMobile(StandInServer s, Request r) {
        String phone = phone(r);
        Account a = s.byMobile(phone);
        if (a == null) {
            return fail("该手机号未注册");
        }
        if (!"1".equals(r.p("issend"))) {
            return sendCode(s, phone, done("验证码已发送"));
        }
        if (!codeMatches(s, phone, r.p("sendcode"))) {
            return fail("验证码错误");
        }
        s.smsCodes.remove(phone);
        return ok("登录成功", loginData(s, r, a));
    }

    private static Reply logout(StandInServer s, Request r) {
        Account a = s.user(r);
        a.token = "";
        r.session.account = null;
        return done("已退出");
    }

    private static Reply registerNew(StandInServer s, Request r) {
        if (r.p("username").isEmpty() || r.p("password").isEmpty()) {
            return fail("账号和密码不能为空");
        }
        if (s.byName(r.p("username")) != null) {
            return fail("该账号已被注册");
        }
        return ok("注册成功", loginData(s, r, s.newAccount(r.p("username"), r.p("password"), "")));
    }

    /** One-click: the server picks name and password, and sends the password back. */
    private static Reply registerOne(StandInServer s, Request r) {
        String name;
        do {
            name = "u" + s.digits(7);
        } while (s.byName(name) != null);
        Account a = s.newAccount(name, s.digits(6), "");
        return ok("注册成功", put(loginData(s, r, a), "password", a.password));
    }

    /** The phone is the user name. "issend" not "1": sends a code; "1": checks it and registers. */
    private static Reply registerMobile(StandInServer s, Request r) {
        String phone = phone(r);
        if (s.byName(phone) != null || s.byMobile(phone) != null) {
            return fail("该手机号已被注册");
        }
        if (!"1".equals(r.p("issend"))) {
            return sendCode(s, phone, done("验证码已发送"));
        }
        if (!codeMatches(s, phone, r.p("sendcode"))) {
            return fail("验证码错误");
        }
        if (r.p("password").isEmpty()) {
            return fail("密码不能为空");
        }
        s.smsCodes.remove(phone);
        return ok("注册成功", loginData(s, r, s.newAccount(phone, r.p("password"), phone)));
    }

    private static Reply addUserRole(StandInServer s, Request r) {
        Account a = s.user(r);
        a.roles.add(put(new JSONObject(), "productname", r.p("productname"), "server", r.p("server"),
                "productdesc", r.p("productdesc"), "role", r.p("role"), "attach", r.p("attach")));
        return done("角色信息已提交");
    }

    /** a = mem_id, b = real name, c = ID number, d = app id. */
    private static Reply identity(StandInServer s, Request r) {
        Account a = s.accounts.get(r.p("a"));
        if (a == null) {
            return fail("账号不存在");
        }
        if (r.p("b").trim().isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (!r.p("c").matches("\\d{17}[\\dXx]")) {
            return fail("身份证号码格式不正确");
        }
        a.realName = r.p("b").trim();
        a.idCard = r.p("c");
        return done("实名认证成功");
    }

    private static Reply resetPassword(StandInServer s, Request r) {
        String phone = r.p("mobile");
        if (!codeMatches(s, phone, r.p("code"))) {
            return fail("验证码错误");
        }
        Account a = s.byMobile(phone);
        if (a == null) {
            return fail("该手机号未绑定账号");
        }
        Reply bad = newPassword(r);
        if (bad != null) {
            return bad;
        }
        a.password = r.p("newpwd");
        s.smsCodes.remove(phone);
        return done("密码已重置");
    }

    private static Reply updatePassword(Request r) {
        Account a = StandInServer.player(r);
        if (!a.password.equals(r.p("oldpwd"))) {
            return fail("原密码错误");
        }
        Reply bad = newPassword(r);
        if (bad != null) {
            return bad;
        }
        a.password = r.p("newpwd");
        return done("密码修改成功");
    }

    private static Reply newPassword(Request r) {
        if (r.p("newpwd").isEmpty()) {
            return fail("新密码不能为空");
        }
        return r.p("newpwd").equals(r.p("newpwd2")) ? null : fail("两次输入的密码不一致");
    }

    private static Reply bindMobile(StandInServer s, Request r) {
        Account a = StandInServer.player(r);
        String phone = r.p("mobile");
        if (!codeMatches(s, phone, r.p("code"))) {
            return fail("验证码错误");
        }
        Account owner = s.byMobile(phone);
        if (owner != null && owner != a) {
            return fail("该手机号已被其他账号绑定");
        }
        a.mobile = phone;
        s.smsCodes.remove(phone);
        return done("绑定成功");
    }

    private static Reply updateAvatar(StandInServer s, Request r) {
        Account a = StandInServer.player(r);
        if (r.file == null || r.file.length == 0) {
            return fail("请选择头像图片");
        }
        a.avatar = r.file;
        a.avatarUrl = s.baseUrl() + "/standin/avatar?id=" + a.memId;
        return ok("头像修改成功", put(new JSONObject(), "avatar", a.avatarUrl));
    }

    private static String phone(Request r) {
        return r.p("userphone").isEmpty() ? r.p("username") : r.p("userphone");
    }

    /** "Sends" a new 6-digit code to a well-formed phone number. */
    private static Reply sendCode(StandInServer s, String phone, Reply sent) {
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        s.smsCodes.put(phone, s.digits(6));
        return sent;
    }

    private static boolean codeMatches(StandInServer s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.smsCodes.get(phone));
    }
}
