// Stand-in for the app's server: the in-memory state, seeded from stubs/server/seed.txt.
// Seed lines: type|key=value|key=value ... ('#' starts a comment line).
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final Object LOCK = new Object();

    static final class User {
        String tel, pw, nick;
        int points, game, gamefull, coupon;
        double voucher, pointsyields, money, gameyields;
        final Set<String> serials = new HashSet<>();
    }
    static final class Cat { int id, parent, sort; String name, code; }
    static final class Sku { int id, stock; String name; double price; }
    static final class Product {
        int id, cid;
        String name, desc, dims;
        double price;
        boolean hot, latest, special, recommend;
        final List<Sku> skus = new ArrayList<>();
        int stock() { int n = 0; for (Sku s : skus) n += s.stock; return n; }
        String img(int i) { return "p" + id + "_" + i; }
        Sku sku(String name) {
            for (Sku s : skus) if (s.name.equals(name)) return s;
            return name.isEmpty() && skus.size() == 1 ? skus.get(0) : null;
        }
    }
    static final class CartRow { int id, pid, count; String user, sku; double price; }
    static final class Item { int pid, count; String name, sku, img; double price; }
    static final class OMsg { boolean iuser; String user, time, text; }
    static final class Order {
        int id, state, msgState;
        String user, num, name, tel, address, zipcode, created;
        final List<Item> items = new ArrayList<>();
        final List<OMsg> msgs = new ArrayList<>();
        double total() { double t = 0; for (Item i : items) t += i.price * i.count; return Math.round(t * 100) / 100.0; }
        int count() { int n = 0; for (Item i : items) n += i.count; return n; }
        String stateMsg() {
            return state < 200 ? "待结算" : state == 200 ? "待付款" : state == 300 ? "已付款" : state == 400 ? "已发货" : "已完成";
        }
    }
    static final class Address { int id; String user, name, tel, address, district, zipcode; boolean def; }
    static final class Game {
        int id, pid, shares, accumulation, salecount, standardnumber, targetsnumber, state;
        String name, rule, introduce, joinStart, joinStop, gameStart, gameStop;
        double investment, basebonus, standardbonus, aftersalebonus, basevalue, standardvalue, aftersalevalue, bond;
        boolean ad;
    }
    static final class Holding { int id, gid; String user, created; boolean settle; }
    static final class Msg { int id; String user, name, time, text, ip; boolean guest; }
    static final class Rank { String name; double yields; }
    static final class Courier { int id, count; String owner, name, tel, receiver, time; double s1, s2, s3; }
    static final class Company { int id, sort; String owner, name, tel, code, pcode, pname, desc; }

    static int rootCid, nextId;
    static final Map<Integer, Cat> cats = new LinkedHashMap<>();
    static final Map<Integer, Product> products = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, User> keys = new HashMap<>();
    static final List<CartRow> carts = new ArrayList<>();
    static final Map<Integer, Order> orders = new LinkedHashMap<>();
    static final List<Address> addresses = new ArrayList<>();
    static final Map<Integer, Game> games = new LinkedHashMap<>();
    static final List<Holding> records = new ArrayList<>();
    static final List<Msg> msgs = new ArrayList<>();
    static final List<Rank> ranks = new ArrayList<>();
    static final Map<Integer, Courier> couriers = new LinkedHashMap<>();
    static final Map<Integer, Company> companies = new LinkedHashMap<>();
    static final Map<String, Integer> parcels = new HashMap<>();
    static final Set<String> serials = new HashSet<>();
    /** "path:id" -> the balances that id adds, for srecharge (礼宝转让) and scoupon (积分交换); each taken once. */
    static final Map<String, Seed> codes = new HashMap<>();

    static int next() { return nextId++; }

    static String now() { return fmt(System.currentTimeMillis()); }

    static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static String code6() { return String.format("%06d", new Random().nextInt(1_000_000)); }

    static String newKey(User u) {
        String k = UUID.randomUUID().toString().replace("-", "");
        keys.put(k, u);
        return k;
    }

    /** The category and everything below it (0, an unloaded root id, means the root). */
    static Set<Integer> subtree(int cid) {
        if (cid == 0) cid = rootCid;
        Set<Integer> s = new HashSet<>();
        if (!cats.containsKey(cid)) return s;
        s.add(cid);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Cat c : cats.values()) if (s.contains(c.parent) && s.add(c.id)) grew = true;
        }
        return s;
    }

    static List<Cat> children(int id) {
        List<Cat> l = new ArrayList<>();
        for (Cat c : cats.values()) if (c.parent == id && c.id != id) l.add(c);
        l.sort(Comparator.comparingInt(c -> c.sort));
        return l;
    }

    static Company companyOf(String tel) {
        for (Company c : companies.values()) if (tel.equals(c.owner)) return c;
        return null;
    }

    static Courier courierOf(String tel) {
        for (Courier c : couriers.values()) if (tel.equals(c.owner)) return c;
        return null;
    }

    // ---------------------------------------------------------------- seed

    static void load(Path file) {
        List<String> lines;
        try { lines = Files.readAllLines(file, StandardCharsets.UTF_8); } catch (IOException e) { throw new UncheckedIOException(e); }
        for (Collection<?> c : Arrays.asList(cats.values(), products.values(), users.values(), keys.values(), carts,
                orders.values(), addresses, games.values(), records, msgs, ranks, couriers.values(), companies.values(),
                parcels.values(), serials, codes.values())) c.clear();
        nextId = 5000;
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> f = new HashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) f.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            Seed s = new Seed(f);
            switch (parts[0].trim()) {
                case "root": rootCid = s.i("cid"); break;
                case "cat": {
                    Cat c = new Cat();
                    c.id = s.i("id"); c.parent = s.i("parent"); c.name = s.s("name"); c.code = s.s("code"); c.sort = s.i("sort");
                    cats.put(c.id, c);
                    break;
                }
                case "product": {
                    Product p = new Product();
                    p.id = s.i("id"); p.cid = s.i("cid"); p.name = s.s("name"); p.price = s.d("price");
                    p.desc = s.s("desc"); p.dims = s.s("dims");
                    String fl = s.s("flags");
                    p.hot = fl.contains("hot"); p.latest = fl.contains("new"); p.special = fl.contains("special"); p.recommend = fl.contains("recommend");
                    int n = 0;
                    for (String sk : s.s("sku").split(";")) {
                        String[] x = sk.split(":");
                        if (x.length < 3) continue;
                        Sku k = new Sku();
                        k.id = p.id * 10 + n++; k.name = x[0].trim(); k.stock = Integer.parseInt(x[1].trim()); k.price = Double.parseDouble(x[2].trim());
                        p.skus.add(k);
                    }
                    products.put(p.id, p);
                    break;
                }
                case "user": {
                    User u = new User();
                    u.tel = s.s("tel"); u.pw = s.s("pw"); u.nick = s.s("nick");
                    u.points = s.i("points"); u.game = s.i("game"); u.gamefull = s.i("gamefull"); u.coupon = s.i("coupon");
                    u.voucher = s.d("voucher"); u.pointsyields = s.d("pointsyields"); u.money = s.d("money"); u.gameyields = s.d("gameyields");
                    users.put(u.tel, u);
                    break;
                }
                case "address": {
                    Address a = new Address();
                    a.id = s.i("id"); a.user = s.s("user"); a.name = s.s("name"); a.tel = s.s("tel"); a.address = s.s("address");
                    a.district = s.s("district"); a.zipcode = s.s("zipcode"); a.def = s.s("default").equals("true");
                    addresses.add(a);
                    break;
                }
                case "order": {
                    Order o = new Order();
                    o.id = s.i("id"); o.user = s.s("user"); o.state = s.i("state"); o.name = s.s("name"); o.tel = s.s("tel");
                    o.address = s.s("address"); o.zipcode = s.s("zipcode"); o.created = s.s("created");
                    o.num = "LCB" + o.created.replaceAll("[^0-9]", "").substring(0, 8) + String.format("%05d", o.id);
                    for (String it : s.s("items").split(";")) {
                        String[] x = it.split(":");
                        Product p = products.get(Integer.parseInt(x[0].trim()));
                        Sku k = p.sku(x[1].trim());
                        o.items.add(item(p, k, Integer.parseInt(x[2].trim()), k.price));
                    }
                    orders.put(o.id, o);
                    break;
                }
                case "game": {
                    Game g = new Game();
                    g.id = s.i("id"); g.pid = s.i("pid"); g.name = s.s("name"); g.state = s.i("state"); g.ad = s.s("ad").equals("true");
                    g.investment = s.d("investment"); g.shares = s.i("shares"); g.accumulation = s.i("accumulation");
                    g.salecount = s.i("salecount"); g.standardnumber = s.i("standardnumber"); g.targetsnumber = s.i("targetsnumber");
                    g.basebonus = s.d("basebonus"); g.standardbonus = s.d("standardbonus"); g.aftersalebonus = s.d("aftersalebonus");
                    g.basevalue = s.d("basevalue"); g.standardvalue = s.d("standardvalue"); g.aftersalevalue = s.d("aftersalevalue");
                    g.bond = s.d("bond"); g.rule = s.s("rule"); g.introduce = s.s("introduce");
                    String[] j = s.s("join").split("~"), r = s.s("run").split("~");
                    g.joinStart = j[0].trim(); g.joinStop = j[1].trim(); g.gameStart = r[0].trim(); g.gameStop = r[1].trim();
                    games.put(g.id, g);
                    break;
                }
                case "record": {
                    Holding r = new Holding();
                    r.id = s.i("id"); r.user = s.s("user"); r.gid = s.i("gid"); r.created = s.s("created"); r.settle = s.s("settle").equals("true");
                    records.add(r);
                    break;
                }
                case "msg": {
                    Msg m = new Msg();
                    m.id = s.i("id"); m.user = s.s("user").isEmpty() ? null : s.s("user"); m.name = s.s("name");
                    m.guest = s.s("guest").equals("true"); m.time = s.s("time"); m.text = s.s("text"); m.ip = s.s("ip");
                    msgs.add(m);
                    break;
                }
                case "ordermsg": {
                    OMsg m = new OMsg();
                    m.iuser = s.s("iuser").equals("true"); m.user = s.s("name"); m.time = s.s("time"); m.text = s.s("text");
                    orders.get(s.i("order")).msgs.add(m);
                    break;
                }
                case "rank": {
                    Rank r = new Rank();
                    r.name = s.s("name"); r.yields = s.d("gameyields");
                    ranks.add(r);
                    break;
                }
                case "courier": {
                    Courier c = new Courier();
                    c.id = s.i("id"); c.owner = s.s("owner"); c.name = s.s("name"); c.tel = s.s("telephone"); c.receiver = s.s("receiver");
                    c.time = s.s("time"); c.s1 = s.d("score1"); c.s2 = s.d("score2"); c.s3 = s.d("score3"); c.count = s.i("count");
                    couriers.put(c.id, c);
                    break;
                }
                case "company": {
                    Company c = new Company();
                    c.id = s.i("id"); c.owner = s.s("owner"); c.name = s.s("name"); c.tel = s.s("telephone"); c.code = s.s("code");
                    c.pcode = s.s("parentcode"); c.pname = s.s("parentname"); c.desc = s.s("desc1"); c.sort = s.i("sortid");
                    companies.put(c.id, c);
                    break;
                }
                case "parcel": parcels.put(s.s("num"), s.i("courier")); break;
                case "serial": serials.add(s.s("code")); break;
                case "code": codes.put(s.s("path") + ":" + s.s("id"), s); break;
                default: throw new IllegalArgumentException("seed: unknown line " + line);
            }
        }
    }

    static Item item(Product p, Sku k, int count, double price) {
        Item i = new Item();
        i.pid = p == null ? 0 : p.id;
        i.name = p == null ? "商品" : p.name;
        i.img = p == null ? "p0_1" : p.img(1);
        i.sku = k == null ? "" : k.name;
        i.count = count;
        i.price = price;
        return i;
    }

    static final class Seed {
        final Map<String, String> f;
        Seed(Map<String, String> f) { this.f = f; }
        String s(String k) { return f.getOrDefault(k, ""); }
        int i(String k) { return s(k).isEmpty() ? 0 : Integer.parseInt(s(k)); }
        double d(String k) { return s(k).isEmpty() ? 0 : Double.parseDouble(s(k)); }
    }
}
