// Stand-in for the app's server: invest paths (games, subscriptions and records, sales and member boards).
package stubserver;

import stubserver.Store.*;

import java.util.*;

import static stubserver.ShopServer.*;

final class InvestApi {
    static void register() {
        on("GAME/get.ashx", r -> r.s("pid").isEmpty() ? gameList(r, false) : gamesOf(r.i("pid", -1)));
        on("GAME/ggame.ashx", r -> gameList(r, false));
        on("GAME/BOARD/ALL/get.ashx", r -> gameList(r, true));
        on("GAME/BOARD/ALL/MEMBER/get.ashx", r -> {
            List<Object[]> all = new ArrayList<>();
            for (Rank k : Store.ranks) all.add(new Object[]{k.name, k.yields});
            for (User u : Store.users.values()) all.add(new Object[]{u.nick, u.gameyields});
            all.sort(Comparator.comparingDouble(x -> (Double) x[1]));   // ascending: the app reverses the list
            Map<String, Object> d = obj("count", all.size());
            d.putAll(indexed(ShopApi.map(all, x -> obj("gameyields", x[1], "name", x[0]))));
            return ok("data", d);
        });

        onUser("USER/GAME/get.ashx", (r, u) -> {
            List<Object> l = new ArrayList<>();
            for (Holding c : Store.records) if (c.user.equals(u.tel) && Store.games.containsKey(c.gid)) l.add(record(c));
            Map<String, Object> d = obj("count", l.size());
            d.putAll(indexed(l));
            return ok("data", d);
        });
        onUser("USER/GAME/add.ashx", (r, u) -> {
            Game g = Store.games.get(r.i("gid", -1));
            if (g == null) return fail("投资项目不存在");
            for (Holding c : Store.records) if (c.user.equals(u.tel) && c.gid == g.id) return fail("您已投资过该项目");
            if (g.state != 0) return fail("该项目已停止申购");
            if (g.accumulation >= g.shares) return fail("该项目已满额");
            if (u.game < g.investment) return fail("投资余额不足");
            u.game -= (int) g.investment;
            g.accumulation++;
            Holding c = new Holding();
            c.id = Store.next(); c.user = u.tel; c.gid = g.id; c.created = Store.now();
            Store.records.add(c);
            return ok("msg", "申购成功", "id", c.id);
        });
        onUser("USER/GAME/delete.ashx", (r, u) -> {
            for (Holding c : Store.records)
                if (c.user.equals(u.tel) && (c.gid == r.i("gid", -1) || c.id == r.i("id", -1))) {
                    Game g = Store.games.get(c.gid);
                    if (g != null && g.state == 0) { u.game += (int) g.investment; g.accumulation--; }   // not started: refund
                    Store.records.remove(c);
                    return ok("msg", "删除成功");
                }
            return fail("投资记录不存在");
        });
    }

    static Map<String, Object> game(Game g) {
        Product p = Store.products.get(g.pid);
        return obj("ad", g.ad, "join", g.state == 0 && g.accumulation < g.shares, "run", g.state == 1, "id", g.id,
                "name", g.name, "productname", p.name, "investment", g.investment, "accumulation", g.accumulation,
                "basebonus", g.basebonus, "standardbonus", g.standardbonus, "gamerule", g.rule,
                "aftersalebonus", g.aftersalebonus, "introduce", g.introduce, "categoryid", p.cid, "productid", p.id,
                "gamestarttime", g.gameStart, "gamestoptime", g.gameStop, "joinstarttime", g.joinStart,
                "joinstoptime", g.joinStop, "standardvalue", g.standardvalue, "basevalue", g.basevalue,
                "aftersalevalue", g.aftersalevalue, "salecount", g.salecount, "targetsnumber", g.targetsnumber,
                "standardnumber", g.standardnumber, "sharesnumber", g.shares, "performancebond", g.bond, "img1", p.img(1));
    }

    /** The games of one product: {"count":n,"0":..}. */
    static Object gamesOf(int pid) {
        List<Object> l = new ArrayList<>();
        for (Game g : Store.games.values()) if (g.pid == pid) l.add(game(g));
        Map<String, Object> d = obj("count", l.size());
        d.putAll(indexed(l));
        return ok("data", d);
    }

    /** A page of games in a category: data holds the items and one "count" key. */
    static Object gameList(Req r, boolean bySales) {
        Set<Integer> cids = Store.subtree(r.i("cid", r.i("id", Store.rootCid)));
        List<Game> all = new ArrayList<>();
        for (Game g : Store.games.values()) if (cids.contains(Store.products.get(g.pid).cid)) all.add(g);
        if (bySales) all.sort(Comparator.comparingDouble((Game g) -> -(double) g.salecount / Math.max(1, g.standardnumber)));
        int pages = Math.max(1, r.i("pages", 30)), from = Math.max(0, r.i("page", 0)) * pages;
        List<Game> page = all.subList(Math.min(from, all.size()), Math.min(from + pages, all.size()));
        Map<String, Object> data = indexed(ShopApi.map(page, InvestApi::game));
        data.put("count", all.size());
        return ok("data", data);
    }

    static Map<String, Object> record(Holding c) {
        Game g = Store.games.get(c.gid);
        String state = c.settle ? "已结算" : g.state == 0 ? "准备开始" : g.state == 1 ? "正在进行" : "已经结束";
        return obj("id", c.id, "gameid", g.id, "productid", g.pid, "cancel", false, "gamestarttime", g.gameStart,
                "gamestoptime", g.gameStop, "complete", g.state == 2, "settle", c.settle, "state", state, "close", c.settle,
                "bonus", c.settle ? g.investment * g.aftersalebonus / 100 : 0.0, "standardbonus", g.standardbonus,
                "standardnumber", g.standardnumber, "createtime", c.created, "productname", Store.products.get(g.pid).name,
                "gamestate", g.state, "salecount", g.salecount);
    }
}
