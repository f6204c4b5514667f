// Stand-in for the app's server: express paths (courier profile, collection point, its couriers, score boards,
// rating a courier by parcel number).
package stubserver;

import stubserver.Store.*;

import java.util.*;

import static stubserver.ShopServer.*;

final class ExpressApi {
    static void register() {
        onUser("EXPRESS/MAN/get.ashx", (r, u) -> {
            Courier c = Store.courierOf(u.tel);
            return ok("data", c == null ? "" : courier(c));
        });
        onUser("EXPRESS/MAN/add.ashx", (r, u) -> Store.courierOf(u.tel) != null ? fail("您已注册为快递员")
                : saveCourier(r, u, new Courier()));
        onUser("EXPRESS/MAN/update.ashx", (r, u) -> {
            Courier c = Store.courierOf(u.tel);                   // a user has one profile; the id sent is not needed
            return c == null ? fail("请先注册快递员") : saveCourier(r, u, c);
        });
        onUser("EXPRESS/COMPANY/get.ashx", (r, u) -> {
            Company c = Store.companyOf(u.tel);
            return ok("data", c == null ? "" : obj("id", c.id, "name", c.name, "telephone", c.tel, "code", c.code,
                    "parentcode", c.pcode, "parentname", c.pname, "desc1", c.desc, "sortid", c.sort));
        });
        onUser("EXPRESS/COMPANY/add.ashx", (r, u) -> Store.companyOf(u.tel) != null ? fail("您已建立网点")
                : saveCompany(r, u, new Company()));
        onUser("EXPRESS/COMPANY/update.ashx", (r, u) -> {
            Company c = Store.companyOf(u.tel);
            return c == null ? fail("请先建立网点") : saveCompany(r, u, c);
        });
        onUser("EXPRESS/COMPANY/MAN/get.ashx", (r, u) -> ok("data", list(pointCouriers(u))));
        onUser("EXPRESS/COMPANY/SCORE/board.ashx", (r, u) -> {
            String tp = r.s("tp").toLowerCase(Locale.ROOT);
            List<Courier> l = pointCouriers(u);
            l.sort(Comparator.comparingDouble((Courier c) -> -avg(tp.equals("c2") ? c.s2 : tp.equals("c3") ? c.s3 : c.s1, c.count)));
            return ok("data", list(l));
        });
        onUser("EXPRESS/MAN/SCORE/grading.ashx", (r, u) -> {
            Courier c = Store.couriers.get(Store.parcels.getOrDefault(r.s("num"), -1));
            if (c == null) return fail("单号不存在");
            c.s1 += clamp(r.d("c1", 0)); c.s2 += clamp(r.d("c2", 0)); c.s3 += clamp(r.d("c3", 0));
            c.count++;
            return ok("msg", "评分成功");
        });
    }

    /** The couriers delivering to the signed-in user's collection point. */
    static List<Courier> pointCouriers(User u) {
        Company co = Store.companyOf(u.tel);
        List<Courier> l = new ArrayList<>();
        if (co != null)
            for (Courier c : Store.couriers.values())
                if (c.receiver.equalsIgnoreCase(co.name) || c.receiver.equalsIgnoreCase(co.code)) l.add(c);
        return l;
    }

    static double clamp(double v) { return Math.max(0, Math.min(5, v)); }

    static double avg(double total, int count) { return count == 0 ? 0 : total / count; }

    static Map<String, Object> courier(Courier c) {
        return obj("id", c.id, "name", c.name, "telephone", c.tel, "receiver", c.receiver, "time", c.time,
                "totalscore1", c.s1, "totalscore2", c.s2, "totalscore3", c.s3, "totalcount", c.count);
    }

    /** {"count":n,"0":..} as parseExpressList reads it. */
    static Map<String, Object> list(List<Courier> l) {
        Map<String, Object> d = obj("count", l.size());
        d.putAll(indexed(ShopApi.map(l, ExpressApi::courier)));
        return d;
    }

    static Object saveCourier(Req r, User u, Courier c) {
        if (r.s("name").isEmpty() || r.s("telephone").isEmpty()) return fail("姓名和电话不能为空");
        c.owner = u.tel; c.name = r.s("name"); c.tel = r.s("telephone"); c.receiver = r.s("receiver"); c.time = r.s("time");
        if (c.id == 0) { c.id = Store.next(); Store.couriers.put(c.id, c); }
        return ok("id", c.id);
    }

    static Object saveCompany(Req r, User u, Company c) {
        if (r.s("name").isEmpty() || r.s("telephone").isEmpty()) return fail("网点名称和电话不能为空");
        c.owner = u.tel; c.name = r.s("name"); c.tel = r.s("telephone"); c.code = r.s("code");
        c.pcode = r.s("parentcode"); c.pname = r.s("parentname");
        if (!r.s("desc1").isEmpty() || c.desc == null) c.desc = r.s("desc1");
        c.sort = r.i("sortid", c.sort);
        if (c.id == 0) { c.id = Store.next(); Store.companies.put(c.id, c); }
        return ok("id", c.id);
    }
}
