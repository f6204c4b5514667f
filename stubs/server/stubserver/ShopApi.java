// Stand-in for the app's server: shop paths (categories, products, cart, orders, addresses, order messages,
// payment, images). Shapes follow ResponseParserBiz and the screens that read them.
package stubserver;

import stubserver.Store.*;

import java.util.*;

import static stubserver.ShopServer.*;

final class ShopApi {
    static void register() {
        on("APP/get.ashx", r -> ok("data", obj("cid", Store.rootCid, "name", "礼财宝", "ver", VERSION)));
        on("PRODUCT/CATEGORY/getall.ashx", r -> {
            List<Cat> top = Store.children(Store.rootCid);
            Map<String, Object> data = indexed(map(top, c -> cat(c, 1)));
            data.put("count", top.size());                       // exactly one non-index key
            return ok("data", data);
        });
        on("PRODUCT/getall.ashx", ShopApi::productList);
        on("PRODUCT/gproduct.ashx", ShopApi::productList);
        on("PRODUCT/get.ashx", r -> {
            Product p = Store.products.get(r.i("pid", -1));
            if (p == null) return fail("商品不存在");
            Map<String, Object> d = product(p);
            d.put("sku", p.dims);
            d.put("skudata", p.stock() == 0 ? "" :                // no spec in stock: the app shows it sold out
                    indexed(map(p.skus, k -> obj("id", k.id, "name", k.name, "stockcount", k.stock, "price", k.price))));
            return ok("data", d);
        });
        on("IMAGE/get.ashx", r -> png(r.s("n")));
        on("getimage.ashx", r -> png(r.s("n")));

        onUser("USER/get.ashx", (r, u) -> ok("data", obj("expresscompany", Store.companyOf(u.tel) != null,
                "expressman", Store.courierOf(u.tel) != null, "member", true)));

        onUser("USER/CART/get.ashx", (r, u) -> {
            List<Object> rows = new ArrayList<>();
            for (CartRow c : Store.carts) if (c.user.equals(u.tel)) rows.add(cartRow(c));
            return ok("data", indexed(rows));
        });
        onUser("USER/CART/add.ashx", ShopApi::cartAdd);
        onUser("USER/CART/delete.ashx", (r, u) -> {
            boolean gone = Store.carts.removeIf(c -> c.user.equals(u.tel) && c.id == r.i("cid", r.i("id", -1)));
            return gone ? ok() : fail("购物车中没有该商品");
        });

        onUser("USER/ORDER/get.ashx", ShopApi::orders);
        onUser("USER/ORDER/add.ashx", ShopApi::orderFromCart);
        onUser("USER/ORDER/buy.ashx", ShopApi::buyNow);
        onUser("USER/ORDER/settle.ashx", (r, u) -> {
            Order o = order(r, u);
            if (o == null) return fail("订单不存在");
            if (o.state < 200) o.state = 200;
            return ok("data", obj("order", payInfo(o)));
        });
        onUser("USER/ORDER/delete.ashx", ShopApi::deleteOrder);
        onUser("USER/ORDER/sorder.ashx", ShopApi::deleteOrder);

        onUser("USER/ADDRESS/get.ashx", (r, u) -> {
            List<Object> l = new ArrayList<>();
            for (Address a : Store.addresses) if (a.user.equals(u.tel)) l.add(address(a));
            return ok("data", indexed(l));                       // only numbered keys
        });
        onUser("USER/ADDRESS/add.ashx", (r, u) -> saveAddress(r, u, new Address()));
        onUser("USER/ADDRESS/update.ashx", (r, u) -> {
            for (Address a : Store.addresses) if (a.user.equals(u.tel) && a.id == r.i("id", -1)) return saveAddress(r, u, a);
            return fail("地址不存在");
        });
        onUser("USER/ADDRESS/delete.ashx", (r, u) ->
                Store.addresses.removeIf(a -> a.user.equals(u.tel) && a.id == r.i("id", -1)) ? ok() : fail("地址不存在"));

        onUser("MESSAGE/USER/ORDER/get.ashx", (r, u) -> {
            Order o = order(r, u);
            return o == null ? fail("订单不存在") : ok("data", orderMsgs(o, r.i("pages", 5)));
        });
        onUser("MESSAGE/USER/ORDER/add.ashx", (r, u) -> {
            Order o = order(r, u);
            String text = r.s("m", "message");
            if (o == null) return fail("订单不存在");
            if (text.isEmpty()) return fail("留言不能为空");
            OMsg m = new OMsg();
            m.iuser = true; m.user = u.tel; m.time = Store.now(); m.text = text;
            o.msgs.add(m);
            int tp = r.i("tp", 0);
            if (tp == 2) o.msgState = Math.max(o.msgState, 2);  // asks to pay by transfer: show the input panel
            if (tp == 3 && text.contains("支付信息")) o.msgState = 3;  // payment details given: show the result panel
            return ok("data", orderMsgs(o, r.i("pages", 5)));
        });

        on("PAY/newpay.ashx", r -> {
            Order o = byNum(r.s("onum"));
            if (o == null) return fail("订单不存在");
            String charge = json(obj("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24),
                    "object", "charge", "livemode", false, "paid", false, "created", System.currentTimeMillis() / 1000,
                    "channel", r.s("channel").isEmpty() ? "alipay" : r.s("channel"), "order_no", o.num,
                    "client_ip", r.ip, "amount", Math.round(cash(o) * 100), "currency", "cny",
                    "subject", "礼财宝订单" + o.num, "body", o.items.get(0).name,
                    "credential", obj("object", "credential", "alipay", obj("orderInfo", "stand-in"))));
            return ok("data", charge);
        });
        on("PAY/query.ashx", r -> {
            Order o = byNum(r.s("onum"));
            return o == null ? fail("订单不存在") : ok("paid", false, "onum", o.num, "state", o.state, "msg", "未支付");
        });
    }

    interface F<A> { Object apply(A a); }

    static <A> List<Object> map(Collection<A> in, F<A> f) {
        List<Object> l = new ArrayList<>();
        for (A a : in) l.add(f.apply(a));
        return l;
    }

    static Map<String, Object> cat(Cat c, int level) {
        Map<String, Object> m = obj("code", c.code, "id", c.id, "imgbg", "cat_bg_" + c.id, "imgicon", "cat_icon_" + c.id,
                "name", c.name, "parentid", c.parent, "sortid", c.sort);
        if (level < 3) {
            List<Cat> kids = Store.children(c.id);
            Map<String, Object> d = indexed(map(kids, k -> cat(k, level + 1)));
            d.put("count", kids.size());
            m.put("data", d);
        }
        return m;
    }

    static Map<String, Object> product(Product p) {
        return obj("id", p.id, "name", p.name, "saleprice", p.price, "hotsale", p.hot, "img1", p.img(1), "latest", p.latest,
                "specialoffer", p.special, "recommendrd", p.recommend, "urllink", "", "shortdesc", p.desc,
                "stockcount", p.stock(), "img2", p.img(2), "img3", p.img(3), "img4", p.img(4));
    }

    static Object productList(Req r) {
        Set<Integer> cids = Store.subtree(r.i("cid", Store.rootCid));
        List<Product> all = new ArrayList<>();
        for (Product p : Store.products.values()) if (cids.contains(p.cid)) all.add(p);
        int pages = Math.max(1, r.i("pages", 10)), from = Math.max(0, r.i("page", 0)) * pages;
        List<Product> page = all.subList(Math.min(from, all.size()), Math.min(from + pages, all.size()));
        Map<String, Object> data = indexed(map(page, ShopApi::product));
        data.put("count", all.size());                           // exactly one non-index key
        return ok("data", data);
    }

    static Map<String, Object> cartRow(CartRow c) {
        Product p = Store.products.get(c.pid);
        return obj("id", c.id, "productid", c.pid, "productname", p.name, "count", c.count, "skuname", c.sku,
                "price", c.price, "img1", p.img(1));
    }

    static Object cartAdd(Req r, User u) {
        Product p = Store.products.get(r.i("pid", -1));
        if (p == null) return fail("商品不存在");
        Sku k = p.sku(r.s("skuname"));
        int ct = Math.max(1, r.i("ct", 1));
        if (k == null) return fail("请选择规格");
        CartRow row = null;
        for (CartRow c : Store.carts) if (c.user.equals(u.tel) && c.pid == p.id && c.sku.equals(k.name)) row = c;
        if ((row == null ? 0 : row.count) + ct > k.stock) return fail("库存不足");
        if (row == null) {
            row = new CartRow();
            row.id = Store.next(); row.user = u.tel; row.pid = p.id; row.sku = k.name; row.price = k.price;
            Store.carts.add(row);
        }
        row.count += ct;
        return ok("id", row.id);
    }

    static Order order(Req r, User u) {
        Order o = Store.orders.get(r.i("oid", r.i("id", -1)));
        return o != null && o.user.equals(u.tel) ? o : null;
    }

    static Order byNum(String num) {
        for (Order o : Store.orders.values()) if (o.num.equals(num)) return o;
        return null;
    }

    static Object orders(Req r, User u) {
        if (!r.s("oid").isEmpty()) {                             // one order: its lines and its head
            Order o = order(r, u);
            if (o == null) return fail("订单不存在");
            Map<String, Object> lines = indexed(map(o.items, i -> obj("totalprice", Math.round(i.price * i.count * 100) / 100.0,
                    "count", i.count, "skuname", i.sku, "img1", i.img, "productid", i.pid, "name", i.name, "price", i.price)));
            lines.put("count", o.items.size());                  // exactly one non-index key
            return ok("data", obj("data", lines, "order", head(o)));
        }
        List<Order> mine = new ArrayList<>();
        for (Order o : Store.orders.values()) if (o.user.equals(u.tel)) mine.add(0, o);   // newest first
        Map<String, Object> data = indexed(map(mine, ShopApi::head));
        data.put("count", mine.size());                          // exactly one non-index key
        return ok("data", data);
    }

    static Map<String, Object> head(Order o) {
        return obj("id", o.id, "ordernum", o.num, "price", o.total(), "count", o.count(), "name", o.name, "tel", o.tel,
                "address", o.address, "zipcode", o.zipcode, "createtime", o.created, "statemsg", o.stateMsg(), "state", o.state);
    }

    static double cash(Order o) { return o.total(); }

    static Map<String, Object> payInfo(Order o) {
        long due = 0;
        try { due = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.created).getTime() + 24 * 3600_000L; }
        catch (java.text.ParseException ignored) { }
        return obj("ordernum", o.num, "count", o.count(), "price", o.total(), "deductioncoupon", 0.0, "voucher", 0.0,
                "cash", cash(o), "id", o.id, "payvaildtime", Store.fmt(due));
    }

    static Order newOrder(User u, String name, String tel, String address, String zipcode, int state) {
        Address def = null;
        for (Address a : Store.addresses) if (a.user.equals(u.tel) && (def == null || a.def)) def = a;
        if (name.isEmpty() && address.isEmpty() && def != null) { name = def.name; tel = def.tel; address = def.address; zipcode = def.zipcode; }
        Order o = new Order();
        o.id = Store.next(); o.user = u.tel; o.state = state; o.created = Store.now();
        o.name = name; o.tel = tel; o.address = address; o.zipcode = zipcode;
        o.num = "LCB" + o.created.replaceAll("[^0-9]", "").substring(0, 8) + String.format("%05d", o.id);
        return o;
    }

    /** Takes the lines' stock; false (and nothing taken) when one of them is short. */
    static boolean take(List<Item> items) {
        for (Item i : items) {
            Product p = Store.products.get(i.pid);
            Sku k = p == null ? null : p.sku(i.sku);
            if (k != null && k.stock < i.count) return false;
        }
        for (Item i : items) {
            Product p = Store.products.get(i.pid);
            Sku k = p == null ? null : p.sku(i.sku);
            if (k != null) k.stock -= i.count;
        }
        return true;
    }

    static Object orderFromCart(Req r, User u) {
        Set<Integer> ids = new HashSet<>();
        for (String s : r.s("cids", "cid").split("[,;\\s]+")) if (s.matches("\\d+")) ids.add(Integer.parseInt(s));
        List<CartRow> rows = new ArrayList<>();
        for (CartRow c : Store.carts) if (c.user.equals(u.tel) && ids.contains(c.id)) rows.add(c);
        if (rows.isEmpty()) return fail("请选择购物车中的商品");
        Order o = newOrder(u, r.s("name"), r.s("tel"), r.s("address"), r.s("zipcode"), 100);
        for (CartRow c : rows) o.items.add(Store.item(Store.products.get(c.pid), Store.products.get(c.pid).sku(c.sku), c.count, c.price));
        if (!take(o.items)) return fail("库存不足");
        Store.carts.removeAll(rows);
        Store.orders.put(o.id, o);
        return ok("order", obj("id", o.id, "ordernum", o.num));
    }

    static Object buyNow(Req r, User u) {
        Product p = Store.products.get(r.i("pid", -1));
        Sku k = p == null ? null : p.sku(r.s("skuname"));
        if (p != null && k == null) return fail("请选择规格");
        double price = k != null ? k.price : r.d("price", 0);
        Order o = newOrder(u, r.s("name"), r.s("tel"), r.s("address"), r.s("zipcode"), 200);
        Item it = Store.item(p, k, Math.max(1, r.i("ct", r.i("count", 1))), price);
        if (p == null && !r.s("productname").isEmpty()) it.name = r.s("productname");
        o.items.add(it);
        if (!take(o.items)) return fail("库存不足");
        Store.orders.put(o.id, o);
        return ok("data", obj("order", payInfo(o)));
    }

    static Object deleteOrder(Req r, User u) {
        Order o = order(r, u);
        if (o == null) return fail("订单不存在");
        if (o.state <= 200)                                      // unpaid: the stock comes back
            for (Item i : o.items) {
                Product p = Store.products.get(i.pid);
                Sku k = p == null ? null : p.sku(i.sku);
                if (k != null) k.stock += i.count;
            }
        Store.orders.remove(o.id);
        return ok();
    }

    static Map<String, Object> address(Address a) {
        return obj("name", a.name, "id", a.id, "tel", a.tel, "address", a.address, "district", a.district,
                "idefault", a.def, "zipcode", a.zipcode);
    }

    static Object saveAddress(Req r, User u, Address a) {
        if (r.s("name").isEmpty() || r.s("tel").isEmpty() || r.s("address").isEmpty()) return fail("请填写完整的收货信息");
        boolean first = true;
        for (Address x : Store.addresses) if (x.user.equals(u.tel) && x != a) first = false;
        a.user = u.tel; a.name = r.s("name"); a.tel = r.s("tel"); a.address = r.s("address");
        a.district = r.s("district"); a.zipcode = r.s("zipcode"); a.def = r.b("idefault") || first;
        if (a.id == 0) { a.id = Store.next(); Store.addresses.add(a); }
        if (a.def) for (Address x : Store.addresses) if (x.user.equals(u.tel) && x != a) x.def = false;
        return ok("id", a.id);
    }

    /** {"state":s,"count":n,"0":..} - exactly two non-index keys; oldest first, the last `pages` of them. */
    static Map<String, Object> orderMsgs(Order o, int pages) {
        List<OMsg> l = o.msgs.subList(Math.max(0, o.msgs.size() - Math.max(1, pages)), o.msgs.size());
        Map<String, Object> d = obj("state", o.msgState, "count", l.size());
        d.putAll(indexed(map(l, m -> obj("iuser", m.iuser, "username", m.user, "createtime", m.time, "message", m.text))));
        return d;
    }
}
