// Stand-in for the app's backend API server: loopback only, state seeded from stubs/backend/data.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class Backend {
    static final String HOST = "http://127.0.0.1:18080";
    static final Gson G = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static HttpServer server;
    static JsonObject st;
    static String msg;
    static Map<String, String> p;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String m) { super(m); this.code = code; }
    }

    public static synchronized void start() {
        if (st == null) reset();
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void reset() {
        try {
            st = G.fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static void main(String[] a) { start(); System.out.println("Backend on " + HOST); }

    static void handle(HttpExchange x) throws IOException {
        Map<String, String> m = new HashMap<>();
        Scanner sc = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
        for (String q : new String[]{x.getRequestURI().getRawQuery(), sc.hasNext() ? sc.next() : ""})
            for (String kv : q == null ? new String[0] : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        JsonObject o = new JsonObject();
        synchronized (Backend.class) {
            msg = "成功";
            p = m;
            JsonElement d = JsonNull.INSTANCE;
            int code = 0;
            try { d = route(x.getRequestURI().getPath().replaceFirst("^/+", "")); }
            catch (Fail f) { code = f.code; msg = f.getMessage(); }
            catch (Exception e) { code = 500; msg = "参数错误"; }
            o.addProperty("errcode", code);
            o.addProperty("errmsg", msg);
            o.add("data", d);
        }
        byte[] b = G.toJson(o).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream os = x.getResponseBody()) { os.write(b); }
    }

    static JsonElement route(String path) throws Exception {
        JsonObject u = path.matches("user/.*|need3/.*|apisy/.*|share/(banklist|bindbank)") ? auth() : null;
        String name = u == null ? q("username") : s(u, "username");
        JsonObject d, goods = st.getAsJsonObject("goods"), pay = st.getAsJsonObject("pay");
        JsonArray a = new JsonArray();
        switch (path) {
        case "user/login":
        case "user/info":
            d = obj("balance", s(u, "balance"), "gold", s(u, "gold"), "dial_open", s(u, "dial_open"),
                    "exchange_balance", s(u, "exchange_balance"), "expdate", s(u, "expdate"));
            d.add("app", obj("client_pay_url", s(pay, "client_pay_url") + "?username=" + name));
            return d;
        case "need3/signday":
            String today = LocalDate.now().toString();
            if (today.equals(s(u, "signed"))) throw new Fail(2, "今日已签到");
            int add = st.get("sign_gold").getAsInt();
            u.addProperty("signed", today);
            u.addProperty("gold", String.valueOf(Integer.parseInt(s(u, "gold")) + add));
            msg = "签到成功";
            return new JsonPrimitive(String.valueOf(add));
        case "share/init":
            return obj("share_url", HOST + "/share/reg?u=" + name);
        case "apisc/clientVersion":
            return st.get("version");
        case "apisy/goods":
            return goods;
        case "apisy/userinfo":
            JsonArray gr = st.getAsJsonArray("grades");
            int g = Integer.parseInt(s(u, "grade"));
            d = obj("direct", "" + team(name, "1").size(), "indirect", "" + team(name, "2").size());
            d.add("own", gr.get(g));
            d.add("next", g + 1 < gr.size() ? gr.get(g + 1) : new JsonObject());
            return d;
        case "apisy/profit":
            double[] f = profit(name);
            return obj("ktxje", money(f[1]), "ljsr", money(f[0]));
        case "apisy/commission":
            LocalDate from = q("begin").matches("0?") ? LocalDate.MIN : day(q("begin"));
            LocalDate to = q("end").isEmpty() ? LocalDate.MAX : day(q("end"));
            List<String[]> rows = new ArrayList<>();
            for (String[] c : rows("commissions")) {
                LocalDate cd = LocalDateTime.parse(c[2], TF).toLocalDate();
                if (c[0].equals(name) && !cd.isBefore(from) && !cd.isAfter(to)) rows.add(c);
            }
            rows.sort((x, y) -> y[2].compareTo(x[2]));
            for (String[] c : page(rows))
                a.add(obj("acctname", c[1], "created", secs(c[2]), "direct", c[3], "indirect", c[4], "equal", c[5]));
            return a;
        case "apisy/createorder":
            String type = q("pay_type");
            if (!s(goods, "id").equals(q("goods_id"))) throw new Fail(4, "商品不存在");
            if (!"0".equals(type) && !"1".equals(type)) throw new Fail(5, "支付方式错误");
            String id = order("username", name, "money", s(goods, "price"), "pay_type", type, "goods_id", s(goods, "id"));
            d = obj("order_id", id);
            if ("0".equals(type)) {
                String ts = "" + Instant.now().getEpochSecond(), nonce = md5(id + ts).substring(0, 16);
                // This stub builds the prepay id from the order id and signs only the order id,
                // nonce and timestamp with a bare MD5, whereas in WeChat Pay the prepay id is
                // issued by WeChat's order API and the sign covers the sorted payment parameters
                // with the merchant key.
                d.add("wxpay", obj("appid", s(pay, "wx_appid"), "partnerid", s(pay, "wx_partnerid"), "prepayid", "wx" + id,
                        "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", md5(id + nonce + ts).toUpperCase()));
            } else {
                d.add("alipay", obj("paystr", "app_id=" + s(pay, "ali_appid") + "&method=alipay.trade.app.pay&out_trade_no=" + id
                        + "&total_amount=" + s(goods, "price") + "&subject=" + enc(s(goods, "name"))));
            }
            return d;
        case "share/banklist":
            int min = num(q("minid"), 0), size = num(q("pagesize"), 10);
            for (String[] k : rows("banks"))
                if (k[1].equals(name) && Integer.parseInt(k[0]) > min && a.size() < size) a.add(bank(k));
            return a;
        case "share/bindbank":
            if (q("bank_account").isEmpty() || q("bank_card").isEmpty()) throw new Fail(5, "请填写账号和姓名");
            String[] k = {"" + next(), name, q("bank_account"), q("bank_card")};
            for (String[] r : rows("banks")) if (!r[1].equals(name)) a.add(G.toJsonTree(r));
            a.add(G.toJsonTree(k));
            st.add("banks", a);
            msg = "绑定成功";
            return bank(k);
        case "apisy/applywithdraw":
            double m = dbl(q("withdraw_money"));
            String bid = q("bind_payment_id");
            if (!(m > 0)) throw new Fail(6, "请输入正确提现金额");
            boolean own = false;
            for (String[] r : rows("banks")) own |= r[1].equals(name) && r[0].equals(bid);
            if (!own) throw new Fail(7, "请先绑定提现账户");
            if (m > profit(name)[1] + 1e-9) throw new Fail(8, "可提现金额不足");
            st.getAsJsonArray("withdrawals").add(G.toJsonTree(new String[]{name, money(m), bid, LocalDateTime.now().format(TF)}));
            msg = "提现申请已提交";
            return obj("money", money(m), "bind_payment_id", bid);
        case "apisy/myteam":
            String t = q("type");
            if (!"1".equals(t) && !"2".equals(t)) throw new Fail(9, "类型错误");
            List<String[]> tr = team(name, t);
            tr.sort((x, y) -> y[3].compareTo(x[3]));
            for (String[] r : page(tr)) a.add(obj("acctname", r[0], "sy_name", r[2], "sy_created", secs(r[3])));
            return a;
        case "need4/getsuperbanner":
            d = new JsonObject();
            for (String key : new String[]{"banner", "led"}) d.add(key, st.get(key));
            return d;
        case "need4/getsuperclass":
            return st.get("classes");
        case "need4/storecommodity":
        case "need4/storeactivity":
            for (JsonObject c : page(list(st, path.endsWith("commodity") ? "commodities" : "activities"))) a.add(c);
            return a;
        case "jyk/gaslist":
            List<JsonObject> sl = list(st, "stations");
            double lng = dbl(q("lng")), lat = dbl(q("lat"));
            if (lng != 0 || lat != 0) sl.sort(Comparator.comparingDouble(c -> Math.hypot(dbl(s(c, "lng")) - lng, dbl(s(c, "lat")) - lat)));
            for (JsonObject c : sl) {
                c = c.deepCopy();
                c.remove("oil_type_list");
                a.add(c);
            }
            return a;
        case "jyk/gasdec":
            return station(q("gas_id"));
        case "jyk/getpayinfo":
            JsonObject gs = station(q("gasId"));
            String one = q("levelOneChecked"), two = q("levelTwoChecked"), gun = q("gunId");
            boolean oil = false;
            for (JsonObject ty : list(gs, "oil_type_list"))
                for (JsonObject ol : list(ty, "oil_list"))
                    if (s(ty, "oil_type").equals(one) && s(ol, "oilName").equals(two)) {
                        oil = true;
                        for (JsonObject gn : list(ol, "gunNos"))
                            if (s(gn, "gunId").equals(gun)) {
                                String no = order("username", name, "money", s(ol, "priceYfq"), "gas_id", s(gs, "gas_id"), "oil", two, "gun", gun);
                                return obj("pay_url", HOST + "/jyk/pay?order_id=" + no + "&gas_id=" + s(gs, "gas_id")
                                        + "&oil=" + enc(two) + "&gun=" + gun + "&price=" + s(ol, "priceYfq"));
                            }
                    }
            throw oil ? new Fail(3, "该油站没有此枪号") : new Fail(11, "该油站没有此油品");
        case "jyk/backup":
            return obj("url", st.get("backup_url").getAsString());
        default:
            throw new Fail(404, "接口不存在");
        }
    }

    static JsonObject auth() {
        for (JsonObject u : list(st, "users"))
            if (s(u, "username").equals(q("username")) && s(u, "password").equals(q("password"))) return u;
        throw new Fail(1, "用户名或密码错误");
    }

    static List<String[]> team(String user, String type) {
        Set<String> direct = new HashSet<>();
        List<String[]> d = new ArrayList<>(), t = new ArrayList<>();
        for (String[] r : rows("team")) if (r[1].equals(user)) { d.add(r); direct.add(r[0]); }
        for (String[] r : rows("team")) if (direct.contains(r[1])) t.add(r);
        return "1".equals(type) ? d : t;
    }

    static double[] profit(String user) {
        double in = 0, out = 0;
        for (String[] c : rows("commissions")) if (c[0].equals(user)) in += dbl(c[3]) + dbl(c[4]) + dbl(c[5]);
        for (String[] w : rows("withdrawals")) if (w[0].equals(user)) out += dbl(w[1]);
        return new double[]{in, in - out};
    }

    static int next() {
        st.addProperty("seq", st.get("seq").getAsInt() + 1);
        return st.get("seq").getAsInt();
    }

    static String order(String... kv) {
        JsonObject o = obj(kv);
        o.addProperty("order_id", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + next());
        o.addProperty("paid", false);
        st.getAsJsonArray("orders").add(o);
        return s(o, "order_id");
    }

    static JsonObject station(String id) {
        for (JsonObject c : list(st, "stations")) if (s(c, "gas_id").equals(id)) return c;
        throw new Fail(10, "油站不存在");
    }

    static JsonObject bank(String[] k) { return obj("id", k[0], "bank_account", k[2], "bank_card", k[3]); }

    static List<String[]> rows(String key) { return Arrays.asList(G.fromJson(st.get(key), String[][].class)); }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    static <T> List<T> page(List<T> l) {
        if (q("page").isEmpty()) return l;
        int size = Math.max(1, num(q("pagesize"), 10)), from = (Math.max(1, num(q("page"), 1)) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    static String q(String k) { return p.containsKey(k) ? p.get(k).trim() : ""; }

    static String s(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    static LocalDate day(String s) {
        String[] t = s.split("-");
        try { return LocalDate.of(Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2])); }
        catch (Exception e) { throw new Fail(12, "日期格式错误"); }
    }

    static String secs(String t) { return "" + LocalDateTime.parse(t, TF).atZone(ZoneId.systemDefault()).toEpochSecond(); }

    static String money(double d) { return String.format(Locale.US, "%.2f", Math.round(d * 100) / 100.0); }

    static double dbl(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return 0; } }

    static int num(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }

    static String enc(String s) throws Exception { return URLEncoder.encode(s, "UTF-8"); }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
