// Stands in for the app's back end (not available here): a small HTTP server on loopback with in-memory
// state seeded from /stubserver/seed.json, doing the work of every endpoint the app calls (accounts, sessions
// by the TokenID cookie, captcha and SMS codes, car parks, spaces, fees, reservations, locks, parking orders,
// wallet, long-term cards, vehicles, profile, uploads, the lock QR codes and the WebSocket).
// Alipay and WeChat answer unpaid; only a test's in-process call (markPaid) marks a third-party payment paid.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.Model.CardOrder;
import stubserver.Model.CardProduct;
import stubserver.Model.Fee;
import stubserver.Model.Member;
import stubserver.Model.MemberCard;
import stubserver.Model.ParkOrder;
import stubserver.Model.Recharge;
import stubserver.Model.Record;
import stubserver.Model.Reservation;
import stubserver.Model.Space;
import stubserver.Model.Station;
import stubserver.Model.Vehicle;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    // The same key and IV strings as the app's utils/AesUtils.java (KEY, IV).
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "0102030405060708";
    private static final String C = "j/crab/crabParking/";
    private static final String U = "j/api/apps/per/userinfo/";
    private static final String V = "j/api/travelordermanag/";
    private static final long RESERVE_MS = 30 * 60000L;   // a reservation holds its space for 30 minutes
    private static final long RISE_MS = 2000;             // a paid reservation is "lock rising" (1) this long, then booked (3)
    private static final double NEAR_KM = 10;
    private static final int PAGE = 10;
    private static final int[] CARD_DAYS = {0, 7, 30, 90, 365};
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "j/api/msg/sendRegMsg", "j/api/userRegister/memberAppForgetPwd", "j/api/apps/superbuycar/closeSession",
            "j/pc/upload", U + "versionUpdate", V + "selectBmemberCar", V + "saveBmemberCar", V + "editBmemberCar",
            V + "clearBmemberCar", C + "getNearbyParking", C + "getParkingsByPaId", C + "getUPSByUPSid", C + "getFee",
            C + "getParkCards", C + "getParkCard"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final TripSocket socket;
    private final String base;
    private final String wsBase;
    private final Random random = new Random();
    private long seq = 1000;
    private long offsetMs;
    private int versionCode = 10008;
    private String versionName = "1.0.008";

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private String lastCaptcha;
    private final Map<String, Fee> fees = new LinkedHashMap<>();
    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final Map<String, CardProduct> cardProducts = new LinkedHashMap<>();
    private final List<Reservation> reservations = new ArrayList<>();
    private final List<ParkOrder> orders = new ArrayList<>();
    private final Map<String, CardOrder> cardOrders = new LinkedHashMap<>();
    private final Map<String, Recharge> recharges = new LinkedHashMap<>();
    private final List<Vehicle> vehicles = new ArrayList<>();
    private final List<MemberCard> memberCards = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** A raw answer: content type, body and the Set-Cookie headers in order. */
    private static final class Reply {
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- start, stop and the test API

    /** Starts the HTTP server and the WebSocket on 127.0.0.1; a port of 0 picks a free one. */
    public static StubServer start(int httpPort, int wsPort) throws IOException, InterruptedException {
        System.setProperty("java.awt.headless", "true");
        return new StubServer(httpPort, wsPort);
    }

    private StubServer(int httpPort, int wsPort) throws IOException, InterruptedException {
        loadSeed();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        if (wsPort == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, loopback)) {
                wsPort = s.getLocalPort();
            }
        }
        socket = new TripSocket(this, new InetSocketAddress(loopback, wsPort));
        socket.startAndWait();
        wsBase = "ws://127.0.0.1:" + wsPort + "/";
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        log("HTTP " + server.baseUrl() + "  WebSocket " + server.wsUrl());
    }

    /** "http://127.0.0.1:<port>/": the app's ApiConfig.BASE_URL. */
    public String baseUrl() {
        return base;
    }

    /** "ws://127.0.0.1:<port>/": the app's ApiConfig.j_ip_port. */
    public String wsUrl() {
        return wsBase;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The SMS code last sent to this phone (also written to the log), or null. */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** The text of the captcha with this CAPTCHA_ID, or null. */
    public synchronized String captchaTextFor(String captchaId) {
        return captchas.get(captchaId);
    }

    /** The text of the captcha image drawn last, or null. */
    public synchronized String lastCaptchaText() {
        return lastCaptcha;
    }

    /**
     * Marks a reservation, parking, card or recharge order paid as a third-party payment would (a paid recharge
     * credits the balance). Returns false when no unpaid order has this id.
     */
    public synchronized boolean markPaid(String orderId) {
        refresh();
        for (Reservation r : reservations) {
            if (r.id.equals(orderId) && r.status == 0) {
                settleReservation(r);
                return true;
            }
        }
        for (ParkOrder o : orders) {
            if (o.id.equals(orderId) && o.status == 4) {
                settleParking(o);
                return true;
            }
        }
        CardOrder co = cardOrders.get(orderId);
        if (co != null && co.status == 0) {
            settleCard(co);
            return true;
        }
        Recharge rc = recharges.get(orderId);
        if (rc != null && rc.paystatus == 0) {
            settleRecharge(rc);
            return true;
        }
        return false;
    }

    /** Raises the lock of a running parking order and bills the stay, as lockSetUp does. */
    public synchronized boolean endStay(String parkingOrderId) {
        refresh();
        ParkOrder o = order(null, parkingOrderId);
        if (o == null || o.upMs != 0) return false;
        bill(o);
        return true;
    }

    /** Makes a running parking order report the abnormal trip (-12) until falldownTwice. */
    public synchronized void failLock(String parkingOrderId) {
        ParkOrder o = order(null, parkingOrderId);
        if (o != null) o.lockFailed = true;
    }

    /** Ends the review of a submitted real-name verification: passed (isreal 2) or rejected (3). */
    public synchronized void reviewCertification(String phone, boolean passed) {
        byMobile(phone).isreal = passed ? 2 : 3;
    }

    /** Moves the server's "now" forward (reservation expiry, fees, sysTime). */
    public synchronized void advanceMinutes(long minutes) {
        offsetMs += minutes * 60000L;
    }

    /** The version that versionUpdate offers (default 10008 "1.0.008", the app's own: no update). */
    public synchronized void setLatestVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    /** The text to put in a lock's QR image: BASE_URL + "j/crab/qr/" + lsid. */
    public String qrTextFor(String lsid) {
        return base + "j/crab/qr/" + lsid;
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req(ex);
            synchronized (this) {
                refresh();
                reply = route(q);
            }
            log(q.method + " /" + q.path + " " + q.params.keySet());
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(res(1032, "server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (String cookie : reply.cookies) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        ex.close();
    }

    private static Reply json(JSONObject o) {
        return new Reply("application/json; charset=utf-8", JSON.toJSONString(o,
                SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject res(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject ok(Object data) {
        JSONObject o = res(1, "ok");
        o.put("data", data);
        return o;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private Reply route(Req q) {
        String p = q.path;
        if (p.startsWith("files/")) return file(p.substring(6));
        if (p.equals("mockpay")) return payPage(q.p("order"));
        if (p.startsWith("j/crab/qr/")) return json(qr(p.substring(10)));
        if (p.equals("j/api/Login/captcha")) return captcha(q);
        if (p.equals("j/api/Login/Loginselect")) return login(q);
        if (p.equals("j/api/userRegister/memberRegister")) return register(q);
        Member m = members.get(tokens.get(q.cookies.get("TokenID")));
        if (m == null && !OPEN.contains(p)) return json(res(20, "请先登录"));
        return json(answer(p, q, m));
    }

    private JSONObject answer(String p, Req q, Member m) {
        switch (p) {
            // account
            case "j/api/msg/sendRegMsg": return sendSms(q.p("phone"));
            case "j/api/userRegister/memberAppForgetPwd": return resetPassword(q);
            case "j/api/apps/superbuycar/closeSession":
                tokens.remove(q.cookies.get("TokenID"));
                return res(222, "已退出");
            case U + "selectUserInformation": return code(222, userJson(m));
            case U + "updInformationById": return updateInfo(m, q);
            case U + "updInforSmById":
                m.realname = q.p("realname");
                m.idcardno = q.p("idcardno");
                m.idcardurl1 = q.p("idcardurl1");
                m.idcardurl2 = q.p("idcardurl2");
                m.isreal = 1;
                return res(222, "已提交审核");
            case "j/pc/upload": return upload(q);
            case U + "versionUpdate":
                return ok(obj("versionCode", versionCode, "versionName", versionName, "url", base + "files/app.apk",
                        "content", "Version " + versionName));
            // wallet
            case U + "accountBalance": return code(222, obj("surplusmoney", m.balance));
            case C + "recharge": return recharge(m, q);
            case "j/api/apps/personal/getRechargePay": {
                Recharge rc = recharges.get(q.p("id"));
                if (rc == null || !rc.memberId.equals(m.id)) return res(1032, "充值订单不存在");
                return ok(obj("bRechargepayId", rc.id, "payment", rc.amount, "paystatus", rc.paystatus));
            }
            case C + "selPayInfo": return consumption(m, q, false);
            case U + "rechargeRecord": return consumption(m, q, true);
            // vehicles (no cookie: the member comes as bMemberId)
            case V + "selectBmemberCar":
            case V + "saveBmemberCar":
            case V + "editBmemberCar":
            case V + "clearBmemberCar": return vehicle(p.substring(V.length()), q, m);
            // car parks, spaces, fees
            case C + "getNearbyParking": return page(q, near(q, null));
            case C + "vipParkings": return page(q, near(q, m));
            case C + "getParkingsByPaId": return spacesOf(q);
            case C + "getUPSByUPSid": {
                Space sp = spaces.get(q.p("upsid"));
                if (sp == null) return res(1032, "车位不存在");
                JSONObject d = spaceJson(sp);
                d.put("parkingname", sp.station.name);
                d.put("parkingaddress", sp.station.address);
                d.put("firstfee1", sp.station.bespeakfee);
                return ok(d);
            }
            case C + "getFee": return fee(q, m);
            // reservations
            case C + "reserveUPS": return reserve(m, q.p("upsid"));
            case C + "reserveUpsPrePay": return prePayReservation(m, q);
            case C + "reserveUPSTwice":
            case C + "reReserve": {
                Reservation r = reservation(m, q.p("upsid", "upbsid"));
                if (r == null || (r.status != 1 && r.status != 3)) return res(1032, "预约不可用");
                r.status = 3;
                r.modifyMs = now();
                return res(1, "重新预约成功");
            }
            case C + "cancelUPS": {
                Reservation r = reservation(m, q.p("upbsid"));
                if (r == null || (r.status != 0 && r.status != 1 && r.status != 3)) return res(1032, "预约不可取消");
                r.status = -1;
                r.modifyMs = now();
                return res(1, "已取消，定金不退");
            }
            case C + "getUparkingbespeakById": {
                Reservation r = reservation(m, q.p("upbsid"));
                return r == null ? res(1032, "预约不存在") : ok(bespeakJson(r));
            }
            case C + "getUserUparkingbespeakById": {
                Reservation r = reservation(m, q.p("upbsid"));
                return r == null ? res(1032, "预约不存在") : ok(obj("u_parkingbespeak_id", r.id, "bespeakstatus", r.status));
            }
            case C + "getUserUParkingbespeaks": {
                List<Object> list = new ArrayList<>();
                for (int i = reservations.size() - 1; i >= 0; i--) {
                    if (reservations.get(i).memberId.equals(m.id)) list.add(bespeakJson(reservations.get(i)));
                }
                return page(q, list);
            }
            // lock and parking orders
            case C + "falldown": return lowerLock(m, q);
            case C + "falldownTwice": {
                ParkOrder o = order(m, q.p("upoid", "poid"));
                if (o == null || o.upMs != 0) return res(1032, "停车订单不存在");
                o.lockFailed = false;
                return res(1, "ok");
            }
            case C + "lockSetUp": {
                ParkOrder o = order(m, q.p("poid", "upoid", "upbsid"));
                if (o == null || o.upMs != 0) return res(1032, "停车订单不存在");
                bill(o);
                return ok(obj("u_parkingorders_id", o.id));
            }
            case C + "getUserOrders": return ok(trip(m));
            case C + "getUserParkingOrders":
            case C + "getUserUParkingorders": {
                List<Object> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    if (orders.get(i).memberId.equals(m.id)) list.add(orderJson(orders.get(i)));
                }
                return page(q, list);
            }
            case C + "getParkingOrdersById": {
                ParkOrder o = order(m, q.p("upbsid", "poid", "upoid"));
                if (o == null) return res(1032, "停车订单不存在");
                if (o.upMs != 0) o.billShown = true;
                return ok(orderJson(o));
            }
            case C + "uParkingPrePay": return prePayParking(m, q);
            // long-term cards, coupons
            case C + "getUserParkCard": {
                MemberCard card = card(m, station(q));
                return ok(card == null ? null : cardJson(card));
            }
            case C + "getParkCards": {
                JSONObject r = res(1, "ok");
                JSONArray list = new JSONArray();
                Station s = station(q);
                if (s != null) for (CardProduct c : s.cards) list.add(productJson(c));
                r.put("list", list);
                return r;
            }
            case C + "getParkCard": {
                CardProduct c = cardProducts.get(q.p("cid"));
                return c == null ? res(1032, "卡不存在") : ok(productJson(c));
            }
            case C + "parkCardPrePay": return prePayCard(m, q);
            case C + "getPayParkCard": {
                CardOrder co = cardOrders.get(q.p("cid"));
                if (co == null || !co.memberId.equals(m.id)) return res(1032, "订单不存在");
                return ok(obj("u_cardorders_id", co.id, "orderstatus", co.status));
            }
            case C + "getUserVipCards": {
                List<Object> list = new ArrayList<>();
                for (MemberCard card : memberCards) if (card.memberId.equals(m.id) && card.endMs > now()) list.add(cardJson(card));
                return page(q, list);
            }
            case C + "getUserCoupons": return page(q, new ArrayList<>());
            case C + "isVip": {
                Station s = station(q);
                boolean vip = false;
                for (MemberCard card : memberCards) {
                    vip |= card.memberId.equals(m.id) && card.endMs > now() && (s == null || card.station == s);
                }
                return ok(obj("isvip", vip ? 1 : 0));
            }
            default: return res(1032, "unknown path /" + p);
        }
    }

    private static JSONObject code(int code, Object data) {
        JSONObject o = res(code, "ok");
        o.put("data", data);
        return o;
    }

    private JSONObject page(Req q, List<Object> all) {
        int n = all.size();
        int page = Math.max(1, intOf(q.p("pageNumber"), 1));
        JSONObject r = res(1, "ok");
        r.put("list", new ArrayList<>(all.subList(Math.min(n, (page - 1) * PAGE), Math.min(n, page * PAGE))));
        r.put("total_count", n);
        r.put("total_page", (n + PAGE - 1) / PAGE);
        return r;
    }

    // ---------------------------------------------------------------- account

    private Reply captcha(Req q) {
        String id = q.cookies.get("CAPTCHA_ID");
        if (id == null || id.isEmpty()) id = newId("cap");
        String text = Images.captchaText(random);
        captchas.put(id, text);
        lastCaptcha = text;
        Reply reply = new Reply("image/png", Images.png(text, 100, 40, random));
        reply.cookies.add("JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
        reply.cookies.add("CAPTCHA_TS=" + now() + "; Path=/");
        reply.cookies.add("CAPTCHA_ID=" + id + "; Path=/");
        return reply;
    }

    private boolean captchaOk(Req q) {
        String text = captchas.get(q.cookies.get("CAPTCHA_ID"));
        return text != null && text.equalsIgnoreCase(q.p("captcha"));
    }

    private Reply login(Req q) {
        String phone = q.p("userName");
        String md5 = q.p("password");
        int failed = failures.containsKey(phone) ? failures.get(phone) : 0;
        if (failed >= 3 && !captchaOk(q)) return json(failure(1003, "图片验证码错误", failed));
        Member m = byMobile(phone);
        if (m == null || !m.md5.equalsIgnoreCase(md5)) {
            failures.put(phone, ++failed);
            return json(failure(1000, "账号或密码错误", failed));
        }
        failures.remove(phone);
        JSONObject r = res(2, "登录成功");
        r.put("total_count", 0);
        return session(r, m);
    }

    private static JSONObject failure(int code, String msg, int failed) {
        JSONObject r = res(code, msg);
        r.put("data", null);
        r.put("total_count", failed);
        return r;
    }

    private Reply session(JSONObject r, Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.id);
        r.put("data", obj("bMemberId", m.id, "mobile", m.mobile, "fullname", m.fullname, "sex", m.sex, "imgurl", m.imgurl));
        Reply reply = json(r);
        reply.cookies.add("TokenID=" + token + "; Path=/");
        return reply;
    }

    private Reply register(Req q) {
        String phone = q.p("mobile");
        String psw = q.params.get("psw");
        if (!captchaOk(q)) return json(res(1003, "图片验证码错误"));
        if (phone == null || phone.isEmpty() || psw == null || psw.isEmpty()) return json(res(1032, "手机号和密码不能为空"));
        if (byMobile(phone) != null) return json(res(10, "此手机号已注册"));
        JSONObject smsError = checkSms(phone, q.p("code"));
        if (smsError != null) return json(smsError);
        Member m = new Member();
        m.id = newId("M");
        m.mobile = phone;
        m.md5 = md5(psw);
        m.fullname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        m.imgurl = base + "files/pic_" + m.id + ".png";
        members.put(m.id, m);
        return session(res(1, "注册成功"), m);
    }

    private JSONObject checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null) return res(12, "请发送验证码");
        if (!sent.equals(code)) return res(11, "验证码错误");
        smsCodes.remove(phone);
        return null;
    }

    private JSONObject sendSms(String phone) {
        if (phone == null || phone.isEmpty()) return res(1001, "短信发送失败");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return res(1, "验证码已发送");
    }

    private JSONObject resetPassword(Req q) {
        Member m = byMobile(q.p("userName"));
        String password = q.params.get("password");
        if (m == null || password == null || password.isEmpty()) return res(1000, "账号或密码错误");
        JSONObject smsError = checkSms(m.mobile, q.p("code"));
        if (smsError != null) return smsError;
        m.md5 = md5(password);
        return res(1, "密码已重置");
    }

    private JSONObject updateInfo(Member m, Req q) {
        if (q.p("fullname") != null) m.fullname = q.p("fullname");
        m.sex = intOf(q.p("sex"), m.sex);
        if (q.p("mobile") != null && !q.p("mobile").isEmpty()) m.mobile = q.p("mobile");
        if (q.p("imgurl") != null && !q.p("imgurl").isEmpty()) m.imgurl = q.p("imgurl");
        return res(222, "修改成功");
    }

    private JSONObject userJson(Member m) {
        return obj("b_member_id", m.id, "mobile", m.mobile, "fullname", m.fullname, "sex", m.sex, "imgurl", m.imgurl,
                "isreal", m.isreal, "realname", m.realname, "idcardno", m.idcardno);
    }

    private JSONObject upload(Req q) {
        Req.Upload f = q.files.get("FileName");
        if (f == null && !q.files.isEmpty()) f = q.files.values().iterator().next();
        if (f == null) return ok(base + "files/placeholder.png");
        int dot = f.filename.lastIndexOf('.');
        String name = newId("up") + (dot >= 0 ? f.filename.substring(dot) : ".jpg");
        uploads.put(name, f.bytes);
        return ok(base + "files/" + name);
    }

    // ---------------------------------------------------------------- wallet

    private JSONObject recharge(Member m, Req q) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.p("payment")).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }
        String paytype = q.p("paytype");
        if (amount.signum() <= 0) return res(1032, "充值金额无效");
        if (!"3".equals(paytype) && !"6".equals(paytype)) return res(1032, "不支持的支付方式");
        Recharge rc = new Recharge();
        rc.id = newId("r");
        rc.memberId = m.id;
        rc.amount = amount;
        recharges.put(rc.id, rc);
        return ok(obj("bRechargepayId", rc.id, "payString", "3".equals(paytype) ? payUrl(rc.id) : weChat(rc.id)));
    }

    private JSONObject consumption(Member m, Req q, boolean rechargesOnly) {
        List<Object> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.memberId.equals(m.id) && (!rechargesOnly || r.type == 3)) {
                list.add(obj("ordertype", r.type, "createdate", fmt(r.timeMs), "amountOfMoney", r.amount));
            }
        }
        return page(q, list);
    }

    private void record(String memberId, int type, BigDecimal amount) {
        Record r = new Record();
        r.memberId = memberId;
        r.type = type;
        r.timeMs = now();
        String text = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        r.amount = amount.signum() == 0 ? text : (type == 3 ? "+" : "-") + text;
        records.add(r);
    }

    /**
     * Answers a pay request for an amount: 3 gives the pay page's URL and 6 the WeChat prepay text, both leaving
     * the order unpaid; 5 takes the amount from the balance. A zero amount is settled whatever the pay type.
     */
    private JSONObject pay(Member m, String paytype, BigDecimal amount, String orderId, Runnable settle) {
        JSONObject r = res(1, "ok");
        if ("3".equals(paytype)) r.put("data", payUrl(orderId));
        else if ("6".equals(paytype)) r.put("data", weChat(orderId));
        else if ("5".equals(paytype)) {
            if (m.balance.compareTo(amount) < 0) return res(1032, "余额不足");
            m.balance = m.balance.subtract(amount);
            r.put("data", null);
            settle.run();
            return r;
        } else return res(1032, "不支持的支付方式");
        if (amount.signum() == 0) settle.run();
        return r;
    }

    private String payUrl(String orderId) {
        return base + "mockpay?order=" + orderId;
    }

    private String weChat(String orderId) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return JSON.toJSONString(obj("appid", "wx_stub_app", "partnerid", "stub_partner", "prepayid", "wx" + orderId,
                "package", "Sign=WXPay", "packageX", "Sign=WXPay", "noncestr", nonce,
                "timestamp", String.valueOf(now() / 1000), "sign", md5(orderId + nonce).toUpperCase()));
    }

    private Reply payPage(String orderId) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<h3>支付未完成 (payment not made)</h3><p>This is the stand-in pay page: it takes no payment, so order "
                + orderId + " stays unpaid.</p></body></html>";
        return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void settleReservation(Reservation r) {
        r.status = 1;
        r.paidMs = now();
        r.modifyMs = r.paidMs;
        record(r.memberId, 1, r.amount);
    }

    private void settleParking(ParkOrder o) {
        o.status = 6;
        o.billShown = true;
        record(o.memberId, 2, o.pay);
    }

    private void settleCard(CardOrder co) {
        co.status = 1;
        MemberCard card = card(members.get(co.memberId), co.card.station);
        if (card == null) {
            card = new MemberCard();
            card.memberId = co.memberId;
            card.station = co.card.station;
            card.endMs = now();
            memberCards.add(card);
        }
        int days = co.card.days >= 1 && co.card.days <= 4 ? CARD_DAYS[co.card.days] : co.card.days;
        card.endMs = Math.max(card.endMs, now()) + days * 86400000L;
        record(co.memberId, 4, co.card.amount);
    }

    private void settleRecharge(Recharge rc) {
        rc.paystatus = 1;
        Member m = members.get(rc.memberId);
        m.balance = m.balance.add(rc.amount);
        record(rc.memberId, 3, rc.amount);
    }

    // ---------------------------------------------------------------- vehicles

    private JSONObject vehicle(String action, Req q, Member tokenMember) {
        if (action.equals("clearBmemberCar")) {
            for (Vehicle v : vehicles) {
                if (v.id.equals(q.p("bMembercarsId"))) {
                    vehicles.remove(v);
                    return res(222, "删除成功");
                }
            }
            return res(1032, "车辆不存在");
        }
        Member m = members.get(q.p("bMemberId"));
        if (m == null) m = tokenMember;
        if (m == null) return res(20, "请先登录");
        List<Object> list = new ArrayList<>();
        Vehicle own = null;
        for (Vehicle v : vehicles) {
            if (v.memberId.equals(m.id)) {
                if (own == null) own = v;
                list.add(obj("b_membercars_id", v.id, "licenseplate", v.plate, "istemp", v.istemp, "bMemberId", m.id));
            }
        }
        if (action.equals("selectBmemberCar")) {
            if (list.isEmpty()) return res(223, "暂无车辆");
            JSONObject r = res(222, "ok");
            r.put("list", list);
            return r;
        }
        String plate = q.p("licenseplate");
        if (plate == null || plate.isEmpty()) return res(1032, "车牌号不能为空");
        if (own == null || action.equals("saveBmemberCar")) {
            own = new Vehicle();
            own.id = newId("car");
            own.memberId = m.id;
            vehicles.add(own);
        }
        own.plate = plate;
        own.istemp = intOf(q.p("istemp"), 1);
        return res(222, "保存成功");
    }

    // ---------------------------------------------------------------- car parks, spaces, fees

    private List<Object> near(Req q, Member vipOf) {
        final double lat = doubleOf(q.p("lat"));
        final double lng = doubleOf(q.p("lng"));
        List<Station> found = new ArrayList<>();
        for (Station s : stations.values()) {
            if (km(lat, lng, s.lat, s.lng) <= NEAR_KM && (vipOf == null || card(vipOf, s) != null)) found.add(s);
        }
        Collections.sort(found, (a, b) -> Double.compare(km(lat, lng, a.lat, a.lng), km(lat, lng, b.lat, b.lng)));
        List<Object> list = new ArrayList<>();
        for (Station s : found) list.add(stationJson(s));
        return list;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject spacesOf(Req q) {
        Station s = stations.get(q.p("pid"));
        List<Object> list = new ArrayList<>();
        if (s != null) {
            for (Space sp : s.spaces) if (!"1".equals(q.p("isFree")) || free(sp)) list.add(spaceJson(sp));
        }
        JSONObject r = res(1, "ok");
        r.put("list", list);
        r.put("total_count", list.size());
        r.put("total_page", 1);
        return r;
    }

    /** getFee's one parameter has an empty name: take the fee whose id is any parameter's value, else the member's running order's. */
    private JSONObject fee(Req q, Member m) {
        Fee f = null;
        for (String value : q.params.values()) if (f == null) f = fees.get(value.trim());
        ParkOrder o = m == null ? null : activeOrder(m);
        if (f == null && o != null) f = fees.get(o.space.station.feeId);
        if (f == null) return res(1032, "未设置费率");
        return ok(obj("u_pfee_id", f.id, "feetype", f.feetype, "timeunit", f.timeunit, "firstcount", f.firstcount,
                "firstfee", f.firstfee, "unitfee", f.unitfee));
    }

    private Station station(Req q) {
        Station s = stations.get(q.p("pid"));
        if (s == null) for (Station x : stations.values()) if (x.svrId.equals(q.p("svrid"))) s = x;
        return s;
    }

    private boolean free(Space sp) {
        for (Reservation r : reservations) if (r.space == sp && isActive(r)) return false;
        for (ParkOrder o : orders) if (o.space == sp && o.upMs == 0) return false;
        return true;
    }

    private JSONObject stationJson(Station s) {
        int free = 0;
        for (Space sp : s.spaces) if (free(sp)) free++;
        return obj("u_parkingarea_id", s.id, "u_parkingsvr_id", s.svrId, "parkingname", s.name, "parkingaddress", s.address,
                "lat", s.lat, "lng", s.lng, "freecounts", free, "freehour", s.freehour, "unit", s.unit, "feememo", s.feememo,
                "pic1", base + "files/pic_" + s.id + ".png", "u_pfee_id", s.feeId);
    }

    private JSONObject spaceJson(Space sp) {
        return obj("u_parkings_id", sp.id, "u_parkingarea_id", sp.station.id, "parkingcode", sp.code, "floorname", sp.floor,
                "parentname", sp.parent, "macaddress", sp.mac, "pic1", base + "files/pic_" + sp.id + ".png");
    }

    // ---------------------------------------------------------------- reservations

    private static boolean isActive(Reservation r) {
        return r.status == 0 || r.status == 1 || r.status == 3;
    }

    private JSONObject reserve(Member m, String upsid) {
        Space sp = spaces.get(upsid);
        if (sp == null) return res(1032, "车位不存在");
        String busy = busy(m);
        if (busy != null) return res(1032, busy);
        if (!free(sp)) return res(1032, "该车位已被占用");
        Reservation r = new Reservation();
        r.id = newId("b");
        r.code = "BS" + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + r.id.substring(1);
        r.memberId = m.id;
        r.space = sp;
        r.amount = sp.station.bespeakfee;
        r.startMs = now();
        r.endMs = r.startMs + RESERVE_MS;
        r.modifyMs = r.startMs;
        reservations.add(r);
        return ok(bespeakJson(r));
    }

    private String busy(Member m) {
        if (activeReservation(m) != null) return "您已有一个预约";
        if (activeOrder(m) != null) return "您有正在进行的停车";
        if (unpaidOrder(m) != null) return "您有未支付的停车订单";
        return null;
    }

    private JSONObject prePayReservation(Member m, Req q) {
        final Reservation r = reservation(m, q.p("upbsid"));
        // The pay screen also pays a parking bill here, with the parking order's id as upbsid.
        if (r == null) return order(m, q.p("upbsid")) != null ? prePayParking(m, q) : res(1032, "预约不存在");
        if (r.status != 0) return res(1032, "该预约无需支付");
        return pay(m, q.p("paytype"), r.amount, r.id, () -> settleReservation(r));
    }

    private Reservation reservation(Member m, String id) {
        for (Reservation r : reservations) if (r.id.equals(id) && r.memberId.equals(m.id)) return r;
        return null;
    }

    private Reservation activeReservation(Member m) {
        for (Reservation r : reservations) if (r.memberId.equals(m.id) && isActive(r)) return r;
        return null;
    }

    private JSONObject bespeakJson(Reservation r) {
        long left = isActive(r) ? Math.max(0, r.endMs - now()) / 60000 : 0;
        return obj("u_parkingbespeak_id", r.id, "bespeakcode", r.code, "bespeakstatus", r.status, "bsamount", r.amount,
                "bsstart", fmt(r.startMs), "bsend", fmt(r.endMs), "createdate", fmt(r.startMs), "modifydate", fmt(r.modifyMs),
                "macaddress", r.space.mac, "remaining", left + "分钟", "parkingname", r.space.station.name,
                "parkingcode", r.space.code, "parkingaddress", r.space.station.address, "u_parkings_id", r.space.id,
                "u_parkingarea_id", r.space.station.id);
    }

    // ---------------------------------------------------------------- lock and parking orders

    private JSONObject lowerLock(Member m, Req q) {
        Reservation r = activeReservation(m);
        Space sp = spaces.get(q.p("upsid"));
        if (sp == null && q.p("lsid") != null) for (Space x : spaces.values()) if (q.p("lsid").equals(x.lsid)) sp = x;
        if (sp == null && r != null) sp = r.space;
        if (sp == null) return res(1032, "车位不存在");
        if (r != null && r.space != sp) return res(1032, "您已预约其他车位");
        if (r != null && r.status == 0) return res(1032, "预约尚未支付");
        if (r == null) {
            String busy = busy(m);
            if (busy != null) return res(1032, busy);
            if (!free(sp)) return res(1032, "该车位已被占用");
        } else {
            r.status = 2;
            r.modifyMs = now();
        }
        ParkOrder o = new ParkOrder();
        o.id = newId("o");
        o.code = "PO" + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + o.id.substring(1);
        o.memberId = m.id;
        o.space = sp;
        o.deposit = r == null ? BigDecimal.ZERO : r.amount;
        o.status = 1;
        o.downMs = now();
        orders.add(o);
        return ok(obj("u_parkingorders_id", o.id));
    }

    /** Ends a stay: lockup now, the total by the car park's fee rule, less the deposit; 4 unpaid, or 6 if nothing is owed. */
    private void bill(ParkOrder o) {
        o.upMs = now();
        Fee f = fees.get(o.space.station.feeId);
        o.total = (f == null ? BigDecimal.ZERO : f.of(o.downMs, o.upMs)).setScale(2, RoundingMode.HALF_UP);
        o.pay = o.total.subtract(o.deposit).max(BigDecimal.ZERO);
        o.lockFailed = false;
        o.status = 4;
        if (o.pay.signum() == 0) {
            o.status = 6;
            record(o.memberId, 2, o.pay);
        }
    }

    private JSONObject prePayParking(Member m, Req q) {
        final ParkOrder o = order(m, q.p("poid", "upoid", "upbsid"));
        if (o == null) return res(1032, "停车订单不存在");
        if (o.upMs == 0) return res(1032, "停车尚未结束");
        if (o.status == 6) {
            o.billShown = true;
            return ok(null);
        }
        return pay(m, q.p("paytype"), o.pay, o.id, () -> settleParking(o));
    }

    /** The parking order with this id; of this member unless m is null. */
    private ParkOrder order(Member m, String id) {
        for (ParkOrder o : orders) if (o.id.equals(id) && (m == null || o.memberId.equals(m.id))) return o;
        return null;
    }

    private ParkOrder activeOrder(Member m) {
        for (ParkOrder o : orders) if (o.memberId.equals(m.id) && o.upMs == 0) return o;
        return null;
    }

    private ParkOrder unpaidOrder(Member m) {
        for (ParkOrder o : orders) if (o.memberId.equals(m.id) && o.status == 4) return o;
        return null;
    }

    private JSONObject orderJson(ParkOrder o) {
        long end = o.upMs != 0 ? o.upMs : now();
        BigDecimal total = o.total;
        if (o.upMs == 0) {
            Fee f = fees.get(o.space.station.feeId);
            total = f == null ? BigDecimal.ZERO : f.of(o.downMs, end);
        }
        total = total.setScale(2, RoundingMode.HALF_UP);
        long minutes = (end - o.downMs) / 60000;
        return obj("u_parkingorders_id", o.id, "ordercode", o.code, "orderstatus", o.status, "ordertype", 0,
                "lockdown", fmt(o.downMs), "lockup", o.upMs == 0 ? null : fmt(o.upMs), "createdate", fmt(o.downMs),
                "ordertotal", total, "bespeakpay", o.deposit, "orderpay", total.subtract(o.deposit).max(BigDecimal.ZERO),
                "fee", total, "parkpoor", minutes / 60 + "小时" + minutes % 60 + "分钟", "parkingname", o.space.station.name,
                "parkingcode", o.space.code, "parkingaddress", o.space.station.address, "u_parkings_id", o.space.id,
                "u_parkingarea_id", o.space.station.id);
    }

    /** The member's current trip (api.md §5): running order, unpaid bill, reservation, unseen paid bill, or idle. */
    private JSONObject trip(Member m) {
        int status = Integer.MAX_VALUE;
        Reservation r = null;
        ParkOrder o = activeOrder(m);
        ParkOrder newest = null;
        for (ParkOrder x : orders) if (x.memberId.equals(m.id)) newest = x;
        if (o != null) status = o.lockFailed ? -12 : 12;
        else if ((o = unpaidOrder(m)) != null) status = o.billShown ? 14 : 16;
        else if ((r = activeReservation(m)) != null) status = r.status;
        else if (newest != null && newest.status == 6 && !newest.billShown) status = 16;
        if (status == 16 && o == null) o = newest;
        JSONObject t = obj("status", status, "sysTime", fmt(now()));
        t.put("parkingbespeak", r == null ? null : bespeakJson(r));
        t.put("bespeakArea", r == null ? null : stationJson(r.space.station));
        t.put("bespeakParkings", r == null ? null : spaceJson(r.space));
        t.put("parkingorders", o == null ? null : orderJson(o));
        t.put("ordersArea", o == null ? null : stationJson(o.space.station));
        t.put("ordersParkings", o == null ? null : spaceJson(o.space));
        return t;
    }

    /** The WebSocket's notice for a token: the member's trip status, or null for an unknown token. */
    synchronized String tripNotice(String token) {
        Member m = members.get(tokens.get(token));
        if (m == null) return null;
        refresh();
        JSONObject t = trip(m);
        return JSON.toJSONString(obj("type", "trip", "status", t.get("status"), "sysTime", t.get("sysTime")));
    }

    // ---------------------------------------------------------------- long-term cards

    private JSONObject prePayCard(Member m, Req q) {
        CardProduct product = cardProducts.get(q.p("cid"));
        if (product == null) return res(1032, "卡不存在");
        final CardOrder co = new CardOrder();
        co.id = newId("co");
        co.memberId = m.id;
        co.card = product;
        cardOrders.put(co.id, co);
        JSONObject r = pay(m, q.p("paytype"), product.amount, co.id, () -> settleCard(co));
        if (r.getIntValue("code") == 1) {
            JSONArray list = new JSONArray();
            list.add(obj("u_cardorders_id", co.id, "orderstatus", co.status));
            r.put("list", list);
        }
        return r;
    }

    private MemberCard card(Member m, Station s) {
        for (MemberCard card : memberCards) {
            if (card.memberId.equals(m.id) && card.station == s && card.endMs > now()) return card;
        }
        return null;
    }

    private JSONObject cardJson(MemberCard card) {
        return obj("enddate", fmt(card.endMs), "parkingname", card.station.name, "parkingaddress", card.station.address,
                "u_parkingarea_id", card.station.id, "u_parkingsvr_id", card.station.svrId);
    }

    private JSONObject productJson(CardProduct c) {
        return obj("u_parkingcard_id", c.id, "days", c.days, "amount", c.amount, "parkingname", c.station.name,
                "parkingaddress", c.station.address, "u_parkingarea_id", c.station.id);
    }

    // ---------------------------------------------------------------- QR, files

    private JSONObject qr(String lsid) {
        for (Space sp : spaces.values()) {
            if (sp.lsid.equals(lsid)) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                            new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
                    byte[] text = ("{\"type\":1,\"id\":\"" + lsid + "\"}").getBytes(StandardCharsets.UTF_8);
                    return ok(Base64.getEncoder().encodeToString(cipher.doFinal(text)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return res(1032, "未知二维码");
    }

    private Reply file(String name) {
        byte[] bytes = uploads.get(name);
        if (bytes != null) return new Reply(name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        if (name.equals("app.apk")) {
            byte[] apk = ("PK\u0003\u0004stand-in apk " + versionName).getBytes(StandardCharsets.ISO_8859_1);
            return new Reply("application/vnd.android.package-archive", apk);
        }
        if (name.endsWith(".png")) {
            return new Reply("image/png", Images.png(name.replaceFirst("^pic_", "").replaceFirst("\\.png$", ""), 160, 120, null));
        }
        return json(res(1032, "文件不存在"));
    }

    // ---------------------------------------------------------------- state, seed, helpers

    /** Lazy state changes: a paid reservation is booked (3) after RISE_MS; an active one expires (-2) after bsend. */
    private void refresh() {
        long now = now();
        for (Reservation r : reservations) {
            if (r.status == 1 && now - r.paidMs >= RISE_MS) {
                r.status = 3;
                r.modifyMs = now;
            }
            if (isActive(r) && now > r.endMs) {
                r.status = -2;
                r.modifyMs = now;
            }
        }
    }

    private long now() {
        return new Date().getTime() + offsetMs;
    }

    private static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private String newId(String prefix) {
        return prefix + (++seq);
    }

    private Member byMobile(String phone) {
        for (Member m : members.values()) if (m.mobile.equals(phone)) return m;
        return null;
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double doubleOf(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadSeed() throws IOException {
        JSONObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("/stubserver/seed.json is not on the class path");
            seed = JSON.parseObject(new String(Req.readAll(in), StandardCharsets.UTF_8));
        }
        for (Object o : seed.getJSONArray("fees")) {
            JSONObject j = (JSONObject) o;
            Fee f = new Fee();
            f.id = j.getString("u_pfee_id");
            f.feetype = j.getIntValue("feetype");
            f.timeunit = j.getString("timeunit");
            f.firstcount = j.getInteger("firstcount");
            f.firstfee = j.getBigDecimal("firstfee");
            f.unitfee = j.getBigDecimal("unitfee");
            fees.put(f.id, f);
        }
        for (Object o : seed.getJSONArray("stations")) {
            JSONObject j = (JSONObject) o;
            Station s = new Station();
            s.id = j.getString("u_parkingarea_id");
            s.svrId = j.getString("u_parkingsvr_id");
            s.name = j.getString("parkingname");
            s.address = j.getString("parkingaddress");
            s.lat = j.getDoubleValue("lat");
            s.lng = j.getDoubleValue("lng");
            s.freehour = j.getString("freehour");
            s.unit = j.getString("unit");
            s.feememo = j.getString("feememo");
            s.feeId = j.getString("u_pfee_id");
            s.bespeakfee = j.getBigDecimal("bespeakfee").setScale(2, RoundingMode.HALF_UP);
            for (Object x : j.getJSONArray("spaces")) {
                JSONObject k = (JSONObject) x;
                Space sp = new Space();
                sp.id = k.getString("u_parkings_id");
                sp.code = k.getString("parkingcode");
                sp.floor = k.getString("floorname");
                sp.parent = k.getString("parentname");
                sp.mac = k.getString("macaddress");
                sp.lsid = k.getString("lsid");
                sp.station = s;
                s.spaces.add(sp);
                spaces.put(sp.id, sp);
            }
            for (Object x : j.getJSONArray("cards")) {
                JSONObject k = (JSONObject) x;
                CardProduct c = new CardProduct();
                c.id = k.getString("u_parkingcard_id");
                c.days = k.getIntValue("days");
                c.amount = k.getBigDecimal("amount").setScale(2, RoundingMode.HALF_UP);
                c.station = s;
                s.cards.add(c);
                cardProducts.put(c.id, c);
            }
            stations.put(s.id, s);
        }
    }
}
