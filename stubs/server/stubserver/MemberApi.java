// Stand-in for the app's server: member paths (sign in/up, login check, SMS codes, password reset, user info and
// account, chat, app version and apk).
package stubserver;

import stubserver.Store.*;

import java.util.*;

import static stubserver.ShopServer.*;

final class MemberApi {
    static void register() {
        on("OO/ul.ashx", r -> {
            User u = Store.users.get(r.s("t", "tel", "ln"));
            if (u == null || !u.pw.equals(r.s("p", "pw"))) return fail("用户名或密码错误");
            return signedIn(u);
        });
        on("OO/uck.ashx", r -> ok("islogin", user(r) != null));
        onUser("OO/ulo.ashx", (r, u) -> {
            Store.keys.remove(r.s("k"));
            return ok("msg", "已退出登录");
        });
        on("oo/ctel.ashx", r -> {
            String tel = r.s("tel", "t");
            if (!tel.matches("\\d{11}")) return fail("手机号码格式不正确");
            return Store.users.containsKey(tel) ? fail("手机号码已被注册") : ok();
        });
        on("OO/ur.ashx", r -> {
            String tel = r.s("t", "tel"), pw = r.s("p", "pw");
            if (!tel.matches("\\d{11}")) return fail("手机号码格式不正确");
            if (Store.users.containsKey(tel)) return fail("手机号码已被注册");
            if (pw.length() < 6 || pw.length() > 16) return fail("密码长度应为6-16位");
            User u = new User();
            u.tel = tel; u.pw = pw; u.nick = "用户" + tel.substring(7);
            Store.users.put(tel, u);
            return signedIn(u);
        });
        on("OO/rupw.ashx", r -> {
            String tel = r.s("t", "tel");
            User u = Store.users.get(tel);
            if (u == null) return fail("该手机号未注册");
            if (r.s("code").isEmpty() && r.s("pw").isEmpty()) return sendCode(tel);
            if (!r.s("code").equals(lastSmsCode(tel))) return fail("验证码错误");
            if (r.s("pw").length() < 6) return fail("密码至少6位");
            u.pw = r.s("pw");
            System.clearProperty("stubserver.sms." + tel);
            return ok("msg", "密码已重设");
        });
        on("SMS/scode6.ashx", r -> sendCode(r.s("tel", "t")));
        onUser("SMS/uscode6.ashx", (r, u) -> sendCode(r.s("tel", "t")));
        on("SMS/ccode6.ashx", r -> ok("match", matches(r)));
        onUser("SMS/uccode6.ashx", (r, u) -> ok("match", matches(r)));

        onUser("USER/INFO/get.ashx", (r, u) -> ok("data", obj("nickname", u.nick, "avatar", "avatar_" + u.tel, "tel", u.tel,
                "loginname", u.tel, "account", obj("points", u.points, "game", u.game, "gamefull", u.gamefull,
                        "voucher", u.voucher, "pointsyields", u.pointsyields, "money", u.money, "coupon", u.coupon,
                        "gameyields", u.gameyields))));
        onUser("USER/GAME/apply.ashx", (r, u) -> {           // the exchange code comes by SMS
            u.serials.add(sms(u.tel, Store.code6()));
            return ok("msg", "申请已提交，兑换码已发送到您的手机");
        });
        onUser("USER/ACCOUNT/sexchange.ashx", (r, u) -> {
            String id = r.s("id");
            if (!u.serials.remove(id) && !Store.serials.remove(id)) return fail("兑换码无效");
            u.game += 1000;
            u.gamefull += 1000;
            return ok("msg", "兑换成功");
        });
        onUser("USER/ACCOUNT/srecharge.ashx", (r, u) -> redeem("srecharge", r, u));
        onUser("USER/ACCOUNT/scoupon.ashx", (r, u) -> redeem("scoupon", r, u));

        on("MESSAGE/get.ashx", r -> ok("data", chat(null, r.i("pages", 20))));
        on("MESSAGE/add.ashx", r -> {
            String text = r.s("m", "message");
            if (text.isEmpty()) return fail("留言不能为空");
            say(null, "游客", true, text, r.ip);
            return ok("data", chat(null, r.i("pages", 20)));
        });
        onUser("MESSAGE/USER/APP/get.ashx", (r, u) -> ok("data", chat(u.tel, r.i("pages", 20))));
        onUser("MESSAGE/USER/APP/add.ashx", (r, u) -> {
            String text = r.s("message", "m");
            if (text.isEmpty()) return fail("留言不能为空");
            say(u.tel, u.nick, true, text, r.ip);
            return ok("data", chat(u.tel, r.i("pages", 20)));
        });

        on("apk/capk.ashx", r -> ok("isnew", newer(r.s("v"), VERSION) >= 0, "ver", VERSION));
        on("apk/dapk.ashx", r -> apk(VERSION));
    }

    static Map<String, Object> signedIn(User u) {
        return ok("loginkey", Store.newKey(u), "loginname", u.tel, "nickname", u.nick, "tel", u.tel);
    }

    static Object redeem(String path, Req r, User u) {
        Store.Seed c = Store.codes.remove(path + ":" + r.s("id"));
        if (c == null) return fail("编号无效或已被使用");
        u.game += c.i("game"); u.coupon += c.i("coupon");
        return ok("msg", "兑换成功");
    }

    static Object sendCode(String tel) {
        if (!tel.matches("\\d{11}")) return fail("手机号码格式不正确");
        sms(tel, Store.code6());
        return ok("msg", "验证码已发送");
    }

    static boolean matches(Req r) {
        String code = lastSmsCode(r.s("tel", "t"));
        return code != null && code.equals(r.s("code"));
    }

    static void say(String user, String name, boolean guest, String text, String ip) {
        Msg m = new Msg();
        m.id = Store.next(); m.user = user; m.name = name; m.guest = guest; m.text = text; m.ip = ip; m.time = Store.now();
        Store.msgs.add(m);
    }

    /** {"count":n,"0":newest,...} of one member's conversation (user null: the public board). */
    static Map<String, Object> chat(String user, int pages) {
        List<Object> l = new ArrayList<>();
        for (int i = Store.msgs.size() - 1; i >= 0 && l.size() < Math.max(1, pages); i--) {
            Msg m = Store.msgs.get(i);
            if (Objects.equals(m.user, user))
                l.add(obj("username", m.name, "guest", m.guest, "createtime", m.time, "message", m.text, "ip", m.ip, "id", m.id));
        }
        Map<String, Object> d = obj("count", l.size());
        d.putAll(indexed(l));
        return d;
    }

    /** Compares dotted versions: negative when a is older than b. */
    static int newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
