// Stand-in for the app's server (http://203.0.113.10:6636/sr/... and :6601 for images/apk):
// HTTP plumbing, request parsing, JSON writing and the small PNG/APK answers. JDK only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.imageio.ImageIO;

public final class ShopServer {
    static final int API_PORT = 6636, IMG_PORT = 6601;
    static final String VERSION = "1.1";
    static final java.nio.charset.Charset L1 = StandardCharsets.ISO_8859_1;
    static final Map<String, H> ROUTES = new HashMap<>();
    static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    static boolean log, started;

    interface H { Object handle(Req r) throws Exception; }
    interface UH { Object handle(Req r, Store.User u) throws Exception; }

    /** Raw (non-JSON) answer. */
    static final class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    // ---------------------------------------------------------------- start / stop

    public static void main(String[] args) throws Exception {
        log = true;
        String host = System.getProperty("server.host", "127.0.0.1");
        boot(host);
        System.out.println("stand-in server on " + host + ":" + API_PORT + " and :" + IMG_PORT
                + " (seed user 13800000000 / 123456, root cid " + Store.rootCid + ")");
        new CountDownLatch(1).await();
    }

    /** Starts the server once in the background on 127.0.0.1:6636 and :6601; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            boot("127.0.0.1");
        } catch (BindException e) {
            System.err.println("stubserver: ports " + API_PORT + "/" + IMG_PORT + " busy, assuming it already runs");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Re-reads the seed file: all state goes back to the start. */
    public static void reset() {
        synchronized (Store.LOCK) { Store.load(seedFile()); }
    }

    /**
     * "Sends" an SMS code: kept as the system property stubserver.sms.<tel>, so a test sees it even when its
     * class loader is not the one that started the server; printed when run standalone.
     */
    static String sms(String tel, String code) {
        System.setProperty("stubserver.sms." + tel, code);
        if (log) System.out.println("SMS to " + tel + ": " + code);
        return code;
    }

    /** The last SMS code "sent" to this phone number (register, reset password, apply), or null. */
    public static String lastSmsCode(String tel) { return System.getProperty("stubserver.sms." + tel); }

    static final Map<String, Map<String, String>> LAST = new ConcurrentHashMap<>();

    /** The parameters of the last request to this path (e.g. "USER/ACCOUNT/srecharge.ashx"), or null. */
    public static Map<String, String> lastRequest(String path) { return LAST.get(key(path)); }

    /** A valid login key of a signed-in user, or null (signs nobody in). */
    public static String loginKeyOf(String tel) {
        synchronized (Store.LOCK) {
            for (Map.Entry<String, Store.User> e : Store.keys.entrySet())
                if (e.getValue().tel.equals(tel)) return e.getKey();
            return null;
        }
    }

    static void boot(String host) throws IOException {
        System.setProperty("java.awt.headless", "true");
        synchronized (Store.LOCK) {
            if (ROUTES.isEmpty()) { ShopApi.register(); MemberApi.register(); InvestApi.register(); ExpressApi.register(); }
            Store.load(seedFile());
        }
        HttpServer api = listen(host, API_PORT);
        try {
            listen(host, IMG_PORT);
        } catch (IOException e) {
            api.stop(0);
            throw e;
        }
    }

    static Path seedFile() {
        String p = System.getProperty("server.seed");
        if (p != null) return Paths.get(p);
        for (String c : new String[]{"stubs/server/seed.txt", "seed.txt", "../stubs/server/seed.txt"})
            if (Files.exists(Paths.get(c))) return Paths.get(c);
        throw new IllegalStateException("seed file stubs/server/seed.txt not found from " + Paths.get("").toAbsolutePath());
    }

    static HttpServer listen(String host, int port) throws IOException {
        HttpServer hs = HttpServer.create(new InetSocketAddress(host, port), 100);
        hs.createContext("/", ShopServer::serve);
        hs.setExecutor(POOL);
        hs.start();
        return hs;
    }

    static int hex(char c) { return Character.digit(c, 16); }

    /** Is there a valid %XX escape at i? */
    static boolean escape(String s, int i) {
        return s.charAt(i) == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0;
    }

    // ---------------------------------------------------------------- requests

    static final class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        String ip = "127.0.0.1";
        Req(String path) { this.path = path; }

        String s(String... names) {
            for (String n : names) { String v = p.get(n); if (v != null && !v.trim().isEmpty()) return v.trim(); }
            return "";
        }
        int i(String n, int def) {
            try { return (int) Double.parseDouble(s(n)); } catch (NumberFormatException e) { return def; }
        }
        double d(String n, double def) {
            try { return Double.parseDouble(s(n)); } catch (NumberFormatException e) { return def; }
        }
        boolean b(String n) { String v = s(n).toLowerCase(Locale.ROOT); return v.equals("true") || v.equals("1") || v.equals("yes"); }
    }

    static void serve(HttpExchange ex) {
        try {
            Req r = parse(ex);
            LAST.put(key(r.path), r.p);
            H h = ROUTES.get(key(r.path));
            Object out;
            int code = 200;
            if (h == null) {
                code = 404;
                out = fail("no such path: " + r.path);
            } else {
                try {
                    synchronized (Store.LOCK) { out = h.handle(r); }
                } catch (Exception e) {
                    out = fail("参数错误: " + e);
                }
            }
            byte[] body;
            String type;
            if (out instanceof Raw) { body = ((Raw) out).body; type = ((Raw) out).type; }
            else { body = json(out).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; }
            if (log) System.out.println(ex.getRequestMethod() + " " + r.path + " " + r.p + " -> " + code + " "
                    + (out instanceof Raw ? type + " " + body.length + " bytes" : new String(body, StandardCharsets.UTF_8)));
            ex.getResponseHeaders().set("Content-Type", type);
            if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) ex.sendResponseHeaders(code, -1);
            else {
                ex.sendResponseHeaders(code, body.length);
                ex.getResponseBody().write(body);
            }
        } catch (Exception e) {
            if (log) e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** "/sr/OO/ul.ashx" -> "oo/ul.ashx"; "/apk/capk.ashx" -> "apk/capk.ashx". */
    static String key(String path) {
        String k = path.toLowerCase(Locale.ROOT).replaceAll("/+", "/");
        if (k.startsWith("/")) k = k.substring(1);
        if (k.startsWith("sr/")) k = k.substring(3);
        return k;
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getRawPath());
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (body.length > 0) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE)
                    .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            if (ct.startsWith("multipart/") && m.find()) multipart(body, m.group(1), r.p);
            else form(new String(body, L1), r.p);
        }
        return r;
    }

    static void put(Map<String, String> into, String k, String v) {
        k = k.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return;
        String old = into.get(k);
        if (old == null || old.trim().isEmpty()) into.put(k, v);
    }

    /** a=b&c=d, URL-decoded as UTF-8; lenient with raw characters and stray %. */
    static void form(String raw, Map<String, String> into) {
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            put(into, decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') b.write(' ');
            else if (escape(s, i)) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 256) b.write(c);
            else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, L1);
        Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String headers = part.substring(0, he), val = part.substring(he + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher m = name.matcher(headers);
            if (!m.find()) continue;
            boolean file = headers.toLowerCase(Locale.ROOT).contains("filename=");
            put(into, m.group(1), file ? "(file " + val.length() + " bytes)" : new String(val.getBytes(L1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- routes

    static void on(String path, H h) { ROUTES.put(key(path), h); }

    /** A route that needs a signed-in user (&ln=&k=). */
    static void onUser(String path, UH h) {
        on(path, r -> {
            Store.User u = user(r);
            return u == null ? fail("请先登录") : h.handle(r, u);
        });
    }

    /** The user whose login key is k (and, when ln is given, whose login name is ln). */
    static Store.User user(Req r) {
        Store.User u = Store.keys.get(r.s("k"));
        String ln = r.s("ln");
        if (u == null || (!ln.isEmpty() && !ln.equals("null") && !ln.equals(u.tel))) return null;
        return u;
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("success", true, "msg", "");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) { return obj("success", false, "msg", msg); }

    /** The app's list form: {"0":..,"1":..}. */
    static Map<String, Object> indexed(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) m.put(String.valueOf(i), items.get(i));
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) { if (!first) sb.append(','); first = false; write(sb, x); }
            sb.append(']');
        } else if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) sb.append('0');
            else if (d == Math.rint(d) && Math.abs(d) < 1e15) sb.append((long) d);
            else sb.append(Math.round(d * 100) / 100.0);
        } else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else quote(sb, o.toString());
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    // ---------------------------------------------------------------- images and apk

    static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    /** A 64x64 PNG in a colour taken from the name, with a darker diagonal band. */
    static Raw png(String name) {
        return new Raw("image/png", PNGS.computeIfAbsent(name, n -> {
            int h = n.hashCode();
            int rgb = java.awt.Color.HSBtoRGB((h & 0xffff) / 65535f, 0.45f + ((h >>> 16) & 0xff) / 1000f, 0.9f);
            int dark = (rgb >> 1) & 0x7f7f7f;
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++) img.setRGB(x, y, Math.abs(x - y) < 6 ? dark : rgb);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", b); } catch (IOException e) { throw new UncheckedIOException(e); }
            return b.toByteArray();
        }));
    }

    /** A tiny zip standing in for the apk download. */
    static Raw apk(String version) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("stand-in apk, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return new Raw("application/vnd.android.package-archive", b.toByteArray());
    }
}
