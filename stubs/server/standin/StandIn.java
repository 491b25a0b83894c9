// Stand-in for the taxi dispatch server (/clientService/*.php, /updclient/*.apk) the client talks to.
// Wire formats: /work/notes/PROTOCOL.md. Seed data: stubs/server/data/seed.txt. Plain Java SE only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandIn {

    static class Service { String id, name, city, disp, sms, db, mode; int perKm; List<String[]> tariffs = new ArrayList<>(), options = new ArrayList<>(); }
    static class House { String num, idAdres, street; double lat, lon; }
    static class Poi { String id, name; double lat, lon; }
    static class Car { String sign, model, phone; double lat, lon; boolean busy; }
    static class Client {
        String phone, code, sms, ref = ""; int count; double bonus; boolean blocked;
        List<String[]> history = new ArrayList<>(), moves = new ArrayList<>(), addrs = new ArrayList<>();
        List<String> friends = new ArrayList<>();
    }
    static class Order {
        int id, step; long t; Client c; Service s; Car car; String status, from, to, tariff, fixPrice = "", surcharge = "";
        double price, bonus; double[] a, b; String[] hist;
    }

    /** Latest app version served by getVersion.php; a test may change it to offer the APK update. */
    public static volatile String version = "1.0";
    /** When set, the map engine's gzipped answers (Outside.jams) come cut short, as a broken download. */
    public static volatile boolean jamsCut;
    /** When set, the address suggest service (Outside.suggest) answers 503, as when it is down. */
    public static volatile boolean suggestDown;

    static boolean started;
    static final Map<String, String> text = new HashMap<>();
    static final List<Service> services = new ArrayList<>();
    static final Map<String, List<House>> streets = new LinkedHashMap<>();
    static final Map<String, String> streetIds = new HashMap<>();
    static final List<Poi> pois = new ArrayList<>();
    static final List<Car> cars = new ArrayList<>();
    static final Map<String, Client> clients = new LinkedHashMap<>();
    static final Map<Integer, Order> orders = new LinkedHashMap<>();
    static final List<Map<String, String>> messages = new ArrayList<>();
    static final List<String> promos = new ArrayList<>();
    static final List<String[]> wifi = new ArrayList<>(), cells = new ArrayList<>();
    static String city, region, country;
    static double cLat, cLon;
    static Service curService;
    static Client current;
    static int nextId = 1001, lastOrder;
    static final Random rnd = new Random();

    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            load(System.getProperty("standin.data", "stubs/server/data/seed.txt"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ExecutorService ex = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            h.createContext("/", StandIn::handle);
            h.setExecutor(ex);
            h.start();
        } catch (IOException e) {
            System.out.println("standin: port 80: " + e);
        }
        try {
            Outside.startHttps(ex);
        } catch (Exception e) {
            System.out.println("standin: port 443: " + e);
        }
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "standin-timer"); t.setDaemon(true); return t; });
        timer.scheduleAtFixedRate(StandIn::tick, 5, 5, TimeUnit.SECONDS);
        System.out.println("standin: listening on 127.0.0.1:80 and :443");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---- accessors for tests ----
    /** The last SMS code sent to a phone (any format), or null. */
    public static synchronized String lastSms(String phone) { Client c = clients.get(digits(phone)); return c == null ? null : c.sms; }
    /** The last feedback message: its parameters plus "script" (sendMessage or sendMessageDirector), or null. */
    public static synchronized Map<String, String> lastMessage() { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }
    /** Status text of an order (current or history), or null. */
    public static synchronized String orderStatus(int id) {
        Order o = orders.get(id);
        if (o != null) return o.status;
        for (Client c : clients.values()) for (String[] h : c.history) if (h[0].equals(String.valueOf(id))) return h[1];
        return null;
    }
    /** The id of the last order created. */
    public static synchronized int lastOrderId() { return lastOrder; }
    /** The referral stored for a phone ("pcode=...", "phoneRef=..." or "poz=..."; "" = none). */
    public static synchronized String referral(String phone) { Client c = clients.get(digits(phone)); return c == null ? null : c.ref; }
    /** Sets the referral of a phone as addReferal stores it ("" = none). */
    public static synchronized void setReferral(String phone, String ref) { clients.get(digits(phone)).ref = ref; }
    /** When set, /updclient/ has no APK (404), as after a failed upload. */
    public static volatile boolean apkMissing;
    /** When set, /updclient/ sends half of the APK and then drops the connection. */
    public static volatile boolean apkCut;
    /** The username of the last getPassword2 request, as the server decoded it. */
    public static volatile String lastUsername;
    /** The bonus balance of a phone. */
    public static synchronized double bonus(String phone) { return clients.get(digits(phone)).bonus; }

    /** Moves an order one step: search, car on the way, car arrived, performed, then out of the current list. */
    public static synchronized boolean advance(int id) {
        Order o = orders.get(id);
        if (o == null) return false;
        o.t = System.currentTimeMillis();
        switch (o.step++) {
            case 0:
                for (Car c : cars) if (!c.busy && (o.car == null || d(c.lat, c.lon, o.a) < d(o.car.lat, o.car.lon, o.a))) o.car = c;
                if (o.car == null) o.car = cars.get(0);
                o.car.busy = true;
                o.status = text.get("way");
                break;
            case 1:
                o.car.lat = o.a[0];
                o.car.lon = o.a[1];
                o.status = text.get("place");
                break;
            case 2:
                o.status = o.hist[1] = text.get("done");
                o.car.busy = false;
                o.hist[2] = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                o.hist[3] = o.car.model;
                o.hist[4] = price(o);
                o.c.history.add(0, o.hist);
                if (o.bonus > 0) move(o.c, text.get("minus") + " " + o.id, -o.bonus);
                move(o.c, text.get("plus") + " " + o.id, Math.round(o.price / 10));
                break;
            default:
                orders.remove(id);
        }
        return true;
    }

    static void move(Client c, String comment, double sum) {
        c.bonus += sum;
        c.moves.add(0, new String[] {new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), comment,
            (sum > 0 ? "+" : "") + Math.round(sum), String.valueOf(Math.round(c.bonus))});
    }

    static synchronized void tick() {
        long now = System.currentTimeMillis();
        for (Order o : new ArrayList<>(orders.values())) {
            if (o.step == 1) {
                o.car.lat += (o.a[0] - o.car.lat) * 0.3;
                o.car.lon += (o.a[1] - o.car.lon) * 0.3;
            }
            if (now - o.t >= 25000) advance(o.id);
        }
    }

    // ---- HTTP ----
    static void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        boolean cut = false;
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            String raw = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (raw.trim().startsWith("{")) p.put("json", raw); else form(raw, p);
            synchronized (StandIn.class) {
                if (path.startsWith("/clientService/") && path.endsWith(".php")) {
                    String r = dispatch(path.substring(15, path.length() - 4), p);
                    if (r == null) code = 404;
                    body = utf8(r == null ? "" : r);
                } else if (path.startsWith("/updclient/") && path.endsWith(".apk") && !apkMissing) {
                    type = "application/vnd.android.package-archive";
                    body = Outside.apk();
                    cut = apkCut;
                } else if (path.equals("/admin/advance")) {
                    body = utf8(advance(Integer.parseInt(p.get("order"))) ? "ok" : "false");
                } else if (path.startsWith("/suggest-geo")) {
                    type = "text/javascript; charset=utf-8";
                    if (suggestDown) code = 503;
                    body = utf8(Outside.suggest(p.get("part")));
                } else if (path.equals("/geolocation")) {
                    type = "application/json; charset=utf-8";
                    body = utf8(Outside.locate(p.get("json")));
                } else if (path.startsWith("/1.x")) {
                    type = "application/json; charset=utf-8";
                    body = utf8(Outside.geocode(p.get("geocode")));
                } else if (path.matches("/\\d+/\\d+/\\d+\\.png")) {
                    type = "image/png";
                    body = Outside.tile();
                } else if (path.matches("/startup|/tjamstyles.gz|/jamsvec")) {
                    body = Outside.jams(path);
                } else {
                    code = 404;
                    body = new byte[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = new byte[0];
        }
        x.getResponseHeaders().set("Content-Type", type);
        if (cut) {
            x.sendResponseHeaders(code, 0);
            x.getResponseBody().write(body, 0, body.length / 2);
            x.getResponseBody().flush();
            throw new IOException("standin: connection dropped");
        }
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    static String dispatch(String script, Map<String, String> p) {
        Service s = service(p.get("slugba"), p.get("DBNAME"));
        Client c;
        Order o;
        switch (script) {
            case "getOptions": {
                StringBuilder sb = new StringBuilder();
                for (String[] t : s.tariffs) sb.append('#').append(t[0]).append(';').append(t[1]).append(';').append(t[2]).append(";0");
                for (String[] t : s.options) sb.append('#').append(t[0]).append(';').append(t[1]).append(t[2].isEmpty() ? "" : ";" + t[2]);
                return sb.substring(1);
            }
            case "getPassword2": {
                String ph = digits(lastUsername = p.get("username")), mode = p.get("password");
                c = clients.get(ph);
                if (c == null) clients.put(ph, c = client("+" + ph));
                current = c;
                String b = c.ref.isEmpty() ? ";pokazivat" : ";nepokazivat";
                if ("1".equals(mode) && c.code != null) return "estPass" + b;
                if (c.count >= 5) return "prevCount" + b;
                c.count++;
                if (c.code == null) c.code = String.format("%04d", rnd.nextInt(10000));
                if (!"call".equals(mode)) System.out.println("SMS to " + c.phone + ": " + (c.sms = c.code));
                return "newPass" + b;
            }
            case "createOrder6": return createOrder(p);
            case "orders2Cancel":
            case "orders2Ok":
                o = orders.get(Integer.parseInt(p.get("order").trim()));
                if (o == null || o.step > 2) return "false";
                if (script.equals("orders2Cancel")) {
                    orders.remove(o.id);
                    if (o.car != null) o.car.busy = false;
                }
                return "true";
            case "search2": {
                String q = p.get("searchText").toLowerCase();
                List<String> rows = new ArrayList<>();
                if (city.equals(p.get("mcity"))) {
                    for (String st : streets.keySet()) if (st.toLowerCase().contains(q)) rows.add(streetRow(st));
                    for (Poi poi : pois) if (poi.name.toLowerCase().contains(q))
                        rows.add(poi.name + ";" + poi.id + ";" + poi.name + ";" + city + ";" + region + ";;" + pt(poi.lat, poi.lon));
                }
                return rows.isEmpty() ? "nofing" : String.join("#", rows.subList(0, Math.min(20, rows.size())));
            }
            case "searchDom": {
                List<House> hs = streets.get(street(p.get("street")));
                if (hs == null) return "nofing";
                StringBuilder sb = new StringBuilder();
                for (House h : hs) sb.append('#').append(h.num);
                return sb.substring(1);
            }
            case "searchGeoPoint": {
                House h = nearest(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longtitude")), 0.15);
                return h == null ? ";;;" : region + ";" + city + ";" + h.street + ";" + h.num;
            }
            case "getBonusDvig": {
                c = p.containsKey("phone") ? clients.get(digits(p.get("phone"))) : current;
                if (c == null) return "error";
                if (c.moves.isEmpty()) return "norecord";
                StringBuilder sb = new StringBuilder();
                for (String[] m : c.moves) sb.append(",{\"data_time\":\"").append(m[0]).append("\",\"comment\":\"").append(m[1])
                    .append("\",\"dvigenie\":\"").append(m[2]).append("\",\"balans_bonus\":\"").append(m[3]).append("\"}");
                return "[" + sb.substring(1) + "]";
            }
            case "addReferal": {
                c = current;
                String pcode = dec(p.get("pcode")).trim(), ref = dec(p.get("phoneRef")).trim(), poz = dec(p.get("poz")).trim();
                if (!c.ref.isEmpty()) return "2";
                boolean found = false;
                for (String pr : promos) found |= pr.equalsIgnoreCase(pcode);
                for (Car car : cars) found |= car.sign.equals(poz) || car.sign.equals(ref) || (!ref.isEmpty() && digits(car.phone).equals(digits(ref)));
                found |= !ref.isEmpty() && clients.containsKey(digits(ref)) && clients.get(digits(ref)) != c;
                if (!found) return "0";
                c.ref = !pcode.isEmpty() ? "pcode=" + pcode : !ref.isEmpty() ? "phoneRef=" + ref : "poz=" + poz;
                return "1";
            }
            case "addFriend2": {
                if (dec(p.get("phoneRef")).trim().isEmpty()) return "error";
                StringBuilder sb = new StringBuilder();
                for (String f : dec(p.get("phoneRef")).split(",")) {
                    String d = digits(f), r = d.length() < 11 || d.length() > 13 ? "0," : clients.containsKey(d) || current.friends.contains("+" + d) ? "2," : "1,";
                    f = r.equals("0,") ? f.trim() : "+" + d;
                    if (r.equals("1,")) current.friends.add(f);
                    sb.append(';').append(r).append(f);
                }
                return sb.substring(1);
            }
            case "delAdressHistory": {
                String ida = dec(p.get("id_adress")), ido = dec(p.get("id_org"));
                current.addrs.removeIf(a -> a[1].equals(ida) && a[0].equals(ido == null ? "" : ido));
                return "ok";
            }
            case "sendMessage":
            case "sendMessageDirector":
                p.put("script", script);
                messages.add(p);
                return "";
            case "getFirms": {
                StringBuilder sb = new StringBuilder();
                for (Service v : services) sb.append("#dispatch.example;3306;").append(v.db).append(";127.0.0.1;").append(region).append(";;;;;").append(v.name).append(';')
                    .append(v.id).append(';').append(v.city).append(';').append(country).append(';').append(v.disp).append(';').append(v.sms);
                return sb.substring(1);
            }
            case "getOrders": {
                if ((c = auth(p.get("phone"), p.get("password"))) == null) return "AuthError";
                List<String> rows = new ArrayList<>();
                for (Order v : orders.values()) if (v.c == c) rows.add(row(v));
                return String.join("#", rows);
            }
            case "getHistory":
                if ((c = auth(p.get("phone"), p.get("password"))) == null) return "AuthError";
                return history(c);
            case "delHistoryOrder":
                for (Client v : clients.values()) if (v.history.removeIf(h -> h[0].equals(p.get("order")))) return "ok";
                return "error";
            case "sendOtziv":
                for (Client v : clients.values()) for (String[] h : v.history) if (h[0].equals(p.get("order"))) {
                    h[5] = p.get("otziv");
                    h[19] = p.getOrDefault("comment", "");
                    return "ok";
                }
                return "error";
            case "addNakrutka": {
                o = orders.get(Integer.parseInt(p.get("order").trim()));
                if (o == null || o.step != 0) return "no";
                int sum = Integer.parseInt(p.get("sum").trim());
                if (o.s.mode.equals("0")) return "ok fix_price=" + (o.fixPrice = String.valueOf((o.fixPrice.isEmpty() ? Math.round(o.price) : Integer.parseInt(o.fixPrice)) + sum));
                o.price += sum;
                return "ok nakrutka_ivr=" + (o.surcharge = String.valueOf((o.surcharge.isEmpty() ? 0 : Integer.parseInt(o.surcharge)) + sum));
            }
            case "getFriends":
                c = p.containsKey("phone") ? clients.get(digits(p.get("phone"))) : current;
                return c == null ? "" : String.join(";", c.friends);
            case "getTaxis": {
                StringBuilder sb = new StringBuilder();
                for (Car car : cars) sb.append('#').append(pt(car.lat, car.lon)).append(car.busy ? ";t" : ";f");
                return sb.substring(1);
            }
            case "getVersion": return version;
            case "setPhone": {
                if ((c = auth(p.get("phone"), p.get("password"))) == null) return "AuthError";
                String np = p.getOrDefault("newPhone", ""), npw = p.getOrDefault("newPassword", "");
                if (!digits(np).isEmpty()) {
                    clients.remove(digits(c.phone));
                    c.phone = "+" + digits(np);
                    clients.put(digits(np), c);
                }
                if (!npw.isEmpty()) c.code = npw;
                return "ok";
            }
            case "getSettings": {
                if ((c = auth(p.get("phone"), p.get("password"))) == null) return "AuthError";
                StringBuilder adr = new StringBuilder(), all = new StringBuilder();
                for (String[] a : c.addrs) adr.append(",{\"id_org\":\"").append(a[0]).append("\",\"id_adres\":\"").append(a[1]).append("\",\"region\":\"").append(a[2])
                    .append("\",\"city\":\"").append(a[3]).append("\",\"street\":\"").append(a[4]).append("\",\"dom\":\"").append(a[5]).append("\",\"podezd\":\"").append(a[6]).append("\"}");
                for (String st : streets.keySet()) all.append('#').append(streetRow(st));
                String[] kv = {"phone_disp", s.disp, "sms_zakaz_nomer", s.sms, "tiptaxometra", "1", "granica", "0", "nakrutka_increment", "10",
                    "fix_or_regulyator", s.mode, "max_bonus_android", "50", "allow_coord_order", "1", "adm", "f", "kod_strani", "+7",
                    "email2", s.name, "link", text.get("link"), "allSlugbi", text.get("sms") + " " + s.name, "language", "ru",
                    "all_street", all.substring(1), "adress_history", "[" + (adr.length() > 0 ? adr.substring(1) : "") + "]",
                    "historyOrder", history(c), "getFirm", "23,1,1,1,0,standinkey,standintoken," + s.id,
                    "bonusTotal", String.valueOf(Math.round(c.bonus)), "bonusStep", "10", "sessionData", c.phone + c.code,
                    "currentSession", "S" + digits(c.phone), "slugbaKey", s.id, "dbPort", "3306", "dbName", s.db, "remoteAddr", "127.0.0.1", "region", region,
                    "list_options", dispatch("getOptions", p)};
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < kv.length; i += 2)
                    sb.append(",\"").append(kv[i]).append("\":\"").append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                return "{" + sb.substring(1) + "}";
            }
        }
        return null;
    }

    static String createOrder(Map<String, String> p) {
        String js = p.get("jsonString");
        int i = js.indexOf("\"tochki\""), k = js.indexOf(']', i);
        Map<String, String> j = json(js.substring(0, i) + js.substring(k + 1));
        List<Map<String, String>> pts = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\\}").matcher(js.substring(i, k));
        while (m.find()) pts.add(json(m.group()));
        Service s = service(j.get("slugba"), null);
        Client c = auth(j.get("phone"), dec(p.get("password")));
        if (c == null) return "AuthError";
        if (c.blocked) return "0;" + text.get("blocked");
        Map<String, String> f = pts.get(0), t = pts.size() > 1 ? pts.get(1) : new HashMap<>();
        if (f.get("street").isEmpty() && f.get("id_org").isEmpty()) return "0;" + text.get("nopickup");
        Order o = new Order();
        o.c = c;
        o.s = s;
        o.a = where(f);
        o.b = t.getOrDefault("street", "").isEmpty() ? null : where(t);
        if (o.a == null) o.a = new double[] {cLat, cLon};
        o.from = label(f);
        o.to = t.getOrDefault("street", "").isEmpty() ? text.get("meter") : label(t);
        String[] tar = s.tariffs.get(0);
        double opt = 0;
        for (String id : j.getOrDefault("options", "").split(",")) {
            for (String[] v : s.tariffs) if (v[1].equals(id.trim())) tar = v;
            for (String[] v : s.options) if (v[1].equals(id.trim())) opt += Double.parseDouble(v[3]);
        }
        o.tariff = tar[0];
        double km = o.b == null ? 0 : Math.round(d(o.b[0], o.b[1], o.a) * 13) / 10.0;
        o.bonus = Math.min(c.bonus, num(j.get("bonus")));
        o.price = Math.max(0, Double.parseDouble(tar[3]) + s.perKm * km + opt + num(j.get("nakrutka")) - o.bonus);
        if (!"true".equals(dec(p.get("operPressOk")))) return price(o) + " " + text.get("rub") + ";(1)" + o.from + "&(2)" + o.to + "&" + o.tariff + "&" + km + " " + text.get("km") + (s.mode.equals("0") ? ";;" + price(o) : "");
        int active = 0;
        for (Order v : orders.values()) if (v.c == c && v.step < 3) active++;
        if (active >= 5) return "orderExist";
        o.id = lastOrder = nextId++;
        o.t = System.currentTimeMillis();
        o.status = text.get("search");
        o.fixPrice = j.getOrDefault("fix_price", "");
        String fa = idAdres(f), ta = idAdres(t), reg = j.getOrDefault("region", "");
        o.hist = new String[] {String.valueOf(o.id), "", "", "", "", "", reg, f.get("city"), f.get("street"), f.get("dom"), j.getOrDefault("podezd", ""),
            reg, t.getOrDefault("city", ""), t.getOrDefault("street", ""), t.getOrDefault("dom", ""), f.get("id_org"), t.getOrDefault("id_org", ""),
            f.get("id_org").isEmpty() ? "" : f.get("street"), t.getOrDefault("id_org", "").isEmpty() ? "" : t.get("street"), "", fa, ta};
        orders.put(o.id, o);
        boolean known = false;
        for (String[] a : c.addrs) known |= a[0].equals(f.get("id_org")) && a[4].equals(f.get("street")) && a[5].equals(f.get("dom"));
        if (!known) c.addrs.add(new String[] {f.get("id_org"), fa, reg, f.get("city"), f.get("street"), f.get("dom"), j.getOrDefault("podezd", "")});
        return o.id + ";" + text.get("created");
    }

    static String row(Order o) {
        boolean car = o.car != null;
        return o.id + ";(1)" + o.from + "&(2)" + o.to + "&" + o.tariff + (car ? "&" + text.get("driver") + o.car.phone : "") + ";" + o.status + ";"
            + (car ? o.car.model : "\u2116") + ";" + (car ? String.format(Locale.US, "%.1f", d(o.car.lat, o.car.lon, o.a)) : "0.0") + ";"
            + price(o) + ";;;" + price(o) + ";1;" + (car ? pt(o.car.lat, o.car.lon) : "") + ";" + pt(o.a[0], o.a[1]) + ";"
            + (o.b == null ? "" : pt(o.b[0], o.b[1])) + ";" + o.fixPrice + ";" + o.surcharge;
    }

    static String history(Client c) {
        List<String> rows = new ArrayList<>();
        for (String[] h : c.history) rows.add(String.join(";", h));
        return String.join("#", rows);
    }

    // ---- helpers ----
    static Service service(String name, String db) {
        for (Service v : services) if (v.name.equals(name) || v.db.equals(db)) curService = v;
        return curService;
    }

    static Client auth(String phone, String pass) {
        Client c = clients.get(digits(phone));
        if (c == null || c.code == null || !c.code.equals(pass == null ? null : pass.trim())) return null;
        return current = c;
    }

    static Client client(String phone) {
        Client c = new Client();
        c.phone = phone;
        return c;
    }

    static String streetRow(String st) {
        return st + ";;" + st + ";" + city + ";" + region + ";" + streetIds.get(st);
    }

    /** The seed street a client street value means (type word, case and " (district)" ignored), or null. */
    static String street(String name) {
        if (name == null) return null;
        String n = norm(name);
        for (String st : streets.keySet()) if (norm(st).equals(n)) return st;
        return null;
    }

    static String norm(String s) {
        s = s.replaceAll("\\(.*?\\)", " ").toLowerCase().trim();
        for (String w : text.get("types").split(",")) s = s.replaceAll("(^|\\s)" + w + "(\\s|$)", " ");
        return s.trim();
    }

    static House house(Map<String, String> pt) {
        List<House> hs = streets.get(street(pt.get("street")));
        if (hs == null) return null;
        for (House h : hs) if (h.num.equalsIgnoreCase(pt.getOrDefault("dom", "").trim())) return h;
        return hs.get(0);
    }

    static String idAdres(Map<String, String> pt) {
        House h = pt.getOrDefault("id_org", "").isEmpty() ? house(pt) : null;
        return h == null ? "" : h.idAdres;
    }

    static double[] where(Map<String, String> pt) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*\\)").matcher(pt.getOrDefault("textpoint", ""));
        if (m.find()) return new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1))};
        for (Poi poi : pois) if (poi.id.equals(pt.get("id_org"))) return new double[] {poi.lat, poi.lon};
        House h = house(pt);
        return h == null ? null : new double[] {h.lat, h.lon};
    }

    static String label(Map<String, String> pt) {
        String dom = pt.getOrDefault("dom", "");
        return pt.get("street") + (dom.isEmpty() ? "" : ", " + dom);
    }

    static House nearest(double lat, double lon, double maxKm) {
        House best = null;
        for (List<House> hs : streets.values()) for (House h : hs)
            if (d(h.lat, h.lon, new double[] {lat, lon}) <= maxKm && (best == null || d(h.lat, h.lon, new double[] {lat, lon}) < d(best.lat, best.lon, new double[] {lat, lon}))) best = h;
        return best;
    }

    /** Distance in km between (lat,lon) and point b {lat,lon}. */
    static double d(double lat, double lon, double[] b) {
        double x = Math.toRadians(b[1] - lon) * Math.cos(Math.toRadians((lat + b[0]) / 2)), y = Math.toRadians(b[0] - lat);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    static String pt(double lat, double lon) {
        return String.format(Locale.US, "(%.6f,%.6f)", lon, lat);
    }

    static String price(Order o) {
        return String.valueOf(Math.round(o.price));
    }

    static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static Map<String, String> json(String s) {
        Map<String, String> m = new HashMap<>();
        java.util.regex.Matcher r = java.util.regex.Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(s);
        while (r.find()) m.put(r.group(1), dec(r.group(2).replace("\\/", "/").replace("\\\\", "\\")));
        return m;
    }

    static void form(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        if (s == null) return "";
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.replace("\r", "").split(";", -1);
            switch (f[0]) {
                case "city": city = f[1]; region = f[2]; country = f[3]; cLat = Double.parseDouble(f[4]); cLon = Double.parseDouble(f[5]); break;
                case "service": {
                    Service s = new Service();
                    s.id = f[1]; s.name = f[2]; s.city = f[3]; s.disp = f[4]; s.sms = f[5]; s.db = f[6]; s.mode = f[7]; s.perKm = Integer.parseInt(f[8]);
                    services.add(s);
                    if (curService == null) curService = s;
                    break;
                }
                case "tariff":
                case "option":
                    for (Service s : services) if (s.id.equals(f[1])) (f[0].equals("tariff") ? s.tariffs : s.options).add(new String[] {f[3], f[2], f[4], f[5]});
                    break;
                case "street": {
                    List<House> hs = new ArrayList<>();
                    String[] nums = f[8].split(",");
                    for (int i = 0; i < nums.length; i++) {
                        House h = new House();
                        h.num = nums[i]; h.street = f[2]; h.idAdres = String.valueOf(Integer.parseInt(f[1]) * 100 + i + 1);
                        h.lat = Double.parseDouble(f[4]) + i * Double.parseDouble(f[6]);
                        h.lon = Double.parseDouble(f[5]) + i * Double.parseDouble(f[7]);
                        hs.add(h);
                    }
                    streets.put(f[2], hs);
                    streetIds.put(f[2], f[1]);
                    break;
                }
                case "poi": { Poi v = new Poi(); v.id = f[1]; v.name = f[2]; v.lat = Double.parseDouble(f[4]); v.lon = Double.parseDouble(f[5]); pois.add(v); break; }
                case "car": { Car v = new Car(); v.sign = f[1]; v.model = f[2]; v.phone = f[3]; v.lat = Double.parseDouble(f[4]); v.lon = Double.parseDouble(f[5]); cars.add(v); break; }
                case "client": { Client c = client(f[1]); c.code = f[2]; c.bonus = Double.parseDouble(f[3]); clients.put(digits(f[1]), c); if (current == null) current = c; break; }
                case "history": clients.get(digits(f[1])).history.add(0, Arrays.copyOfRange(f, 2, f.length)); break;
                case "bonus": clients.get(digits(f[1])).moves.add(0, Arrays.copyOfRange(f, 2, 6)); break;
                case "adr": clients.get(digits(f[1])).addrs.add(Arrays.copyOfRange(f, 2, 9)); break;
                case "promo": promos.add(f[1]); break;
                case "wifi": wifi.add(f); break;
                case "cell": cells.add(f); break;
                case "version": version = f[1]; break;
                case "text": text.put(f[1], f[2]); break;
            }
        }
    }
}
