/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * Accounts and golden eggs: register, log in (name, phone or e-mail with its password only;
 * "-1" unknown name, "-3" wrong password, "-4" frozen, as the login screen checks), sessions,
 * log out; the egg area list, the download check that hands out a download id, the award for
 * trying an app (once per app and user) and for each task of an app (once per task), balances,
 * logs, prizes and their exchange (eggs spent, stock taken), the exchange records, notices.
 * Accounts and their past gains start from eggs.json; what the jobs change is kept in the state
 * (state.json).
 * Sending SMS codes, the captcha and paying out withdrawals are services not rebuilt: they answer
 * plainly (a withdrawal stays under review).
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Req;
import com.pelvodex.stubserver.MarketServer.Route;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.pelvodex.stubserver.Catalogue.map;
import static com.pelvodex.stubserver.Store.child;
import static com.pelvodex.stubserver.Store.childList;
import static com.pelvodex.stubserver.Store.list;
import static com.pelvodex.stubserver.Store.num;
import static com.pelvodex.stubserver.Store.str;

final class Eggs {

    /** Rows of an egg log, prize or record page. */
    static final int PAGE_SIZE = 10;
    /** Where a prize's exchange order goes (the prize's "buy" field, which the exchange screen posts to). */
    static final String ORDER_URL = "http://eggserver.example/v19/save.php";
    /** The download check address that the egg list hands out with each app. */
    static final String CHECK_URL = "http://eggserver.example/v16/eggcheck.php?appid=";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final Catalogue catalogue;
    private final Map<String, Object> eggData;

    @SuppressWarnings("unchecked")
    private Eggs(Store store, Catalogue catalogue) {
        this.store = store;
        this.catalogue = catalogue;
        this.eggData = (Map<String, Object>) Json.parse(new String(MarketServer.readAll(store.dir.resolve("eggs.json")),
                StandardCharsets.UTF_8));
        store.state(st -> {
            Map<String, Object> users = child(st, "users");
            if (users.isEmpty()) {
                for (Map<String, Object> a : list(eggData, "accounts")) {
                    users.put(str(a, "uid"), new LinkedHashMap<>(a));
                    // the account's past gains go to the egg log, not into the user
                    child(st, "egglog").put(str(a, "uid"), new ArrayList<Object>(list(a, "egglog")));
                    child(users, str(a, "uid")).remove("egglog");
                }
            }
            return null;
        });
    }

    static void register(Store store, Catalogue catalogue, Map<String, Route> r) {
        Eggs e = new Eggs(store, catalogue);
        String p = "/egg/market/index/";
        r.put(p + "login", e::login);
        r.put(p + "reg", e::registerUser);
        r.put(p + "randreg", e::randomName);
        r.put(p + "checkup", e::checkName);
        r.put(p + "checklogin", e::checkLogin);
        r.put(p + "loginout", e::logout);
        r.put(p + "userinfo", e::userInfo);
        r.put("/v19/xlogin.php", e::checkLogin);
        r.put(p + "forgetpassword", e::forgotPassword);
        // Passwords are kept hashed: the old one can't be handed back.
        r.put(p + "getpass", req -> Reply.json(map("xpsta", -1, "xoldpass", "")));
        r.put("/egg/market/person/manage", e::manage);
        r.put("/egg/market/person/verification", e::verifyPassword);
        r.put("/egg/market/person/verifphone", e::bindPhone);
        r.put(p + "sendsms", req -> Reply.json(map("xsta", "1", "message",
                "No text message is sent here: any code is taken.")));
        // The captcha is not rebuilt: its first step hands out a challenge, the check passes.
        r.put("/egg/public/sdk/jiyan/api.php", req -> Reply.json("2".equals(req.get("jytype"))
                ? map("status", "success")
                : map("success", 1, "gt", "local", "challenge", Long.toHexString(RANDOM.nextLong()), "new_captcha", true)));
        r.put("/v16/userstatus.php", e::userStatus);
        r.put("/v19/common/eggapp.php", e::eggApps);
        r.put("/v19/common/eggappstudent.php", e::eggApps);
        r.put("/v16/eggcheck.php", e::downloadCheck);
        r.put("/v16/success.php", e::tried);
        r.put("/v19/getchecked.php", e::taskDone);
        r.put("/v19/common/eggtaskview.php", e::taskView);
        r.put("/v19/common/eggtaskviewstudent.php", e::taskView);
        r.put("/v19/checkedinfo.php", e::checkedInfo);
        r.put("/v16/myegg.php", e::myEggs);
        r.put("/v16/egglog.php", e::eggLog);
        r.put("/v16/egglogstudent.php", e::eggLog);
        r.put("/v19/prize.php", req -> Reply.json(e.prizes(req)));
        r.put("/v16/exchange.php", req -> Reply.json(map("status", 1, "data", e.prizes(req))));
        r.put("/v19/save.php", e::save);
        r.put("/v16/buylist.php", e::records);
        r.put("/v16/notice.php", e::notices);
        r.put("/v19/JD.php", e::dailyBonus);
        r.put("/egg/egg_center.php", e::eggCenter);
        r.put("/egg/egg_log.php", e::datedLog);
        // Cash withdrawals: the request is kept as an order under review with its eggs taken; the
        // payment service that would review and pay it is not rebuilt, so it stays under review.
        r.put("/egg/order_define.php", e::withdraw);
        r.put("/egg/order_detail.php", e::withdrawal);
        r.put("/egg/order_log.php", e::withdrawals);
        r.put("/v16/common/global.php", req -> Reply.json(map("status", 1, "data",
                map("opentime", num(e.eggData, "opentime")))));
        r.put("/v16/aboutegg.php", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map<String, Object> a : list(e.eggData, "about")) {
                data.put(String.valueOf(data.size() + 1), a);
            }
            return Reply.json(map("status", 1, "data", data));
        });
        // No cooperating partner lists here: status 0 is "no items" to their parser.
        r.put("/v20/cpdapp/cpdlist.php", req -> Reply.json(map("status", 0, "data", new ArrayList<>())));
        r.put("/v20_plus/cpdapp/cpdlist.php", req -> Reply.json(map("status", 0, "data", new ArrayList<>())));
    }

    static String hash(String name, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(
                    (name.toLowerCase(Locale.ROOT) + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The name that the password hash was made with: the first one, when the user was renamed. */
    private static String passName(Map<String, Object> u) {
        return u.containsKey("hashname") ? str(u, "hashname") : str(u, "name");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ---- accounts

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findUser(Map<String, Object> st, String name) {
        for (Object o : child(st, "users").values()) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (!name.isEmpty() && (str(u, "name").equalsIgnoreCase(name) || str(u, "phone").equals(name)
                    || str(u, "email").equalsIgnoreCase(name))) {
                return u;
            }
        }
        return null;
    }

    /** The account whose session the request carries (xsession), with the uid it names if any. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sessionUser(Map<String, Object> st, Req req) {
        String uid = child(st, "sessions").containsKey(req.get("xsession", ""))
                ? str(child(st, "sessions"), req.get("xsession", "")) : null;
        if (uid == null || (req.get("uid") != null && !req.get("uid").trim().isEmpty() && !uid.equals(req.get("uid").trim()))) {
            return null;
        }
        return (Map<String, Object>) child(st, "users").get(uid);
    }

    private Map<String, Object> userFields(Map<String, Object> st, Map<String, Object> u, String status) {
        String session = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        child(st, "sessions").put(session, str(u, "uid"));
        return map("xsta", status, "xlogin", 1, "xsession", session, "xuid", str(u, "uid"), "xegg", num(u, "eggs"),
                "xname", str(u, "name"), "xphone", str(u, "phone"), "xqq", str(u, "qq"), "xalipay", str(u, "alipay"),
                "xregnum", str(u, "regnum"), "xemail", str(u, "email"), "xrealname", str(u, "realname"),
                "xavatar", Store.IMG_BASE + "avatar.png");
    }

    private Reply login(Req req) {
        String name = req.get("xname", "");
        String pass = req.get("xpass", "");
        return Reply.json(store.state(st -> {
            Map<String, Object> u = findUser(st, name);
            if (u == null) {
                return map("xsta", "-1", "message", "No such user.");
            }
            if (!hash(passName(u), pass).equals(str(u, "password"))) {
                return map("xsta", "-3", "message", "Wrong password.");
            }
            if (Boolean.TRUE.equals(u.get("frozen"))) {
                return map("xsta", "-4", "frozenreason", str(u, "frozenreason"));
            }
            return userFields(st, u, "1");
        }));
    }

    private static String nameProblem(String name) {
        int bytes = name.getBytes(StandardCharsets.UTF_8).length;
        if (name.isEmpty() || bytes < 3 || bytes > 30 || !name.matches("[\\p{L}\\p{N}_@.\\-]+")) {
            return "The name must have 3 to 15 letters, digits or _ . @ -.";
        }
        return null;
    }

    private Reply registerUser(Req req) {
        String name = req.get("xname", "");
        String pass = req.get("xpass", "");
        String phone = req.get("xphone", "");
        return Reply.json(store.state(st -> {
            if (nameProblem(name) != null) {
                return map("xsta", "-1", "message", nameProblem(name));
            }
            if (findUser(st, name) != null || (!phone.isEmpty() && findUser(st, phone) != null)) {
                return map("xsta", "-3", "message", "The name or phone is taken.");
            }
            if (pass.length() < 6) {
                return map("xsta", "-2", "message", "The password needs at least 6 characters.");
            }
            Map<String, Object> users = child(st, "users");
            long uid = 10001;
            for (String k : users.keySet()) {
                uid = Math.max(uid, Long.parseLong(k) + 1);
            }
            Map<String, Object> u = map("uid", String.valueOf(uid), "name", name, "password", hash(name, pass),
                    "phone", phone, "email", name.contains("@") ? name : "", "qq", "", "alipay", "", "realname", "",
                    "regnum", String.valueOf(uid), "eggs", 0L, "frozen", false);
            users.put(String.valueOf(uid), u);
            return userFields(st, u, "1");
        }));
    }

    private Reply randomName(Req req) {
        return Reply.json(store.state(st -> {
            String name;
            do {
                name = "user" + (100000 + RANDOM.nextInt(900000));
            } while (findUser(st, name) != null);
            return map("xsta", "1", "xname", name);
        }));
    }

    private Reply checkName(Req req) {
        String name = req.get("xname", "");
        return Reply.json(store.state(st -> nameProblem(name) != null ? map("xsta", "-1")
                : findUser(st, name) != null ? map("xsta", "-3") : map("xsta", "1")));
    }

    private Reply checkLogin(Req req) {
        return Reply.json(store.state(st -> map("xlogin", sessionUser(st, req) != null ? 1 : 0)));
    }

    private Reply logout(Req req) {
        return Reply.json(store.state(st -> {
            child(st, "sessions").remove(req.get("xsession", ""));
            return map("xsta", "1", "xlogin", 0);
        }));
    }

    /** The account's fields, under "data" as the game center reads them. */
    private Reply userInfo(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                return map("status", 0, "xlogin", 0, "message", "Not logged in.", "data", "");
            }
            return map("status", 1, "xlogin", 1, "data", map("uid", str(u, "uid"), "name", str(u, "name"),
                    "regnum", num(u, "regnum"), "useegg", num(u, "eggs"), "phone", str(u, "phone"),
                    "email", str(u, "email"), "qq", str(u, "qq"), "alipay", str(u, "alipay"),
                    "realname", str(u, "realname"), "address", str(u, "address"),
                    "avatar", Store.IMG_BASE + "avatar.png"));
        }));
    }

    /**
     * Password recovery. Text messages are not rebuilt: the steps that would send one check the
     * name and phone and answer as if it were sent.
     */
    private Reply forgotPassword(Req req) {
        String type = req.get("ftype", "");
        return Reply.json(store.state(st -> {
            if (type.startsWith("xsms")) {
                Map<String, Object> u = findUser(st, req.get("xname", req.get("xphone", "")));
                if (u == null) {
                    return map("xsta", "-1");
                }
                return req.get("xphone", "").equals(str(u, "phone")) ? map("xsta", "1") : map("xsta", "-2");
            }
            Map<String, Object> u = findUser(st, req.get("forgetkey", ""));
            if (u == null) {
                return map("xsta", "-1");
            }
            String phone = str(u, "phone");
            if (phone.length() < 7) {
                return map("xsta", "-2");
            }
            return map("xsta", "1", "xphone", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        }));
    }

    /**
     * The user's profile: htype=view reads it; htype=xpass changes the password (xoldpass must
     * match: xpsta 1, -2 wrong old password, -1 new one too short); htype=address saves the
     * address (status 1); any other htype names the field to save (xpsta 1, 0 when empty).
     */
    private Reply manage(Req req) {
        String htype = req.get("htype", "");
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                return map("xlogin", -1, "xpsta", "0", "status", 0);
            }
            if ("view".equals(htype)) {
                return map("xlogin", 1, "xname", str(u, "name"), "xrealname", str(u, "realname"),
                        "xphone", str(u, "phone"), "xemail", str(u, "email"), "xidentitycard", str(u, "identitycard"),
                        "xqq", str(u, "qq"), "xalipay", str(u, "alipay"), "xaddress", str(u, "address"));
            }
            if ("xpass".equals(htype)) {
                if (!hash(passName(u), req.get("xoldpass", "")).equals(str(u, "password"))) {
                    return map("xlogin", 1, "xpsta", "-2");
                }
                if (req.get("xpass", "").length() < 6) {
                    return map("xlogin", 1, "xpsta", "-1");
                }
                u.put("password", hash(passName(u), req.get("xpass", "")));
                return map("xlogin", 1, "xpsta", "1");
            }
            String field = htype.startsWith("x") ? htype : "x" + htype;
            String value = req.get(field, req.get(htype, ""));
            if (value.isEmpty()) {
                return map("xlogin", 1, "xpsta", "0", "status", 0);
            }
            if ("xname".equals(field)) {
                Map<String, Object> other = findUser(st, value);
                if (nameProblem(value) != null || (other != null && other != u)) {
                    return map("xlogin", 1, "xpsta", "-1", "status", 0);
                }
                u.put("hashname", passName(u));
            }
            u.put(field.substring(1), value);
            return map("xlogin", 1, "xpsta", "1", "status", 1);
        }));
    }

    private Reply verifyPassword(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                return map("xlogin", "-1");
            }
            return map("xsta", hash(passName(u), req.get("xpass", "")).equals(str(u, "password")) ? "1" : "-1");
        }));
    }

    /** Binds a phone number to the account (the text message check is not rebuilt). */
    private Reply bindPhone(Req req) {
        String phone = req.get("xphone", "");
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                return map("xlogin", "-1");
            }
            Map<String, Object> other = findUser(st, phone);
            if (!phone.matches("1\\d{10}") || (other != null && other != u)) {
                return map("xsta", "-1", "message", "This phone number can't be bound.");
            }
            u.put("phone", phone);
            return map("xsta", "1");
        }));
    }

    private Reply userStatus(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u != null && Boolean.TRUE.equals(u.get("frozen"))) {
                return map("status", 0, "message", str(u, "frozenreason"));
            }
            return map("status", 1);
        }));
    }

    // ---- earning

    private List<Map<String, Object>> tasksOf(String appid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : list(eggData, "tasks")) {
            if (str(t, "appid").equals(appid)) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * The egg area: apps of the catalogue that give eggs, a page at a time (type 17); eggapptype 1
     * for an app with tasks (its row opens the task list), else 0.
     */
    private Reply eggApps(Req req) {
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Map<String, Object> a : catalogue.sorted(a -> num(a, "egg") > 0, "push")) {
            apps.add(a);
        }
        int page = Math.max(1, req.getInt("page", 1));
        int pages = Math.max(1, (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(apps.size(), page * PAGE_SIZE); i++) {
            Map<String, Object> a = apps.get(i);
            long taskEggs = 0;
            for (Map<String, Object> t : tasksOf(str(a, "appid"))) {
                taskEggs += num(t, "taskreward");
            }
            data.add(map("aid", str(a, "id"), "appid", str(a, "appid"), "title", str(a, "title"),
                    "link", catalogue.download(a), "softsize", catalogue.sizeMb(a),
                    "sortsoftsize", store.fileSize(str(a, "file")), "url", CHECK_URL + str(a, "appid"),
                    "egg", String.valueOf(num(a, "egg")), "versioncode", String.valueOf(num(a, "versioncode")),
                    "versionname", str(a, "versionname"), "packagename", str(a, "packagename"), "allpage", pages,
                    "logo", catalogue.logo(a), "content", str(a, "description"), "isfree", str(a, "pay"),
                    "recommend", str(a, "recommend"), "sendtype", "", "sdkversion", num(a, "sdkversion"),
                    "md5", store.md5(str(a, "file")), "download", catalogue.downloadPath(a),
                    "eggapptype", taskEggs > 0 ? 1 : 0,
                    "taskcontrol", taskEggs > 0 ? 1 : 0, "taskallreward", taskEggs));
        }
        if (data.isEmpty()) {
            return Reply.json(map("status", 0, "message", "No apps give eggs now."));
        }
        return Reply.json(map("status", 1, "data", data));
    }

    private static boolean credited(Map<String, Object> st, String uid, String key) {
        return childList(child(st, "credited"), uid).contains(key);
    }

    /** Adds eggs to the user once for key; logs it. Returns false when key was credited before. */
    @SuppressWarnings("unchecked")
    static boolean credit(Map<String, Object> st, Map<String, Object> u, String key, long eggs, String title) {
        List<Object> done = childList(child(st, "credited"), str(u, "uid"));
        if (done.contains(key)) {
            return false;
        }
        done.add(key);
        u.put("eggs", num(u, "eggs") + eggs);
        u.put("earned", num(u, "earned") + eggs);
        List<Object> log = childList(child(st, "egglog"), str(u, "uid"));
        log.add(map("id", String.valueOf(log.size() + 1), "title", title, "egg", "+" + eggs, "created", now()));
        return true;
    }

    private Map<String, Object> balance(Map<String, Object> u, String message, long egg) {
        return map("status", 1, "xlogin", 1, "useegg", num(u, "eggs"), "egg", egg, "freezegg", frozenEggs(u),
                "message", message);
    }

    /** The eggs that the user's withdrawals under review (status 0) hold. */
    private long frozenEggs(Map<String, Object> u) {
        return store.state(st -> {
            long held = 0;
            for (Map<String, Object> w : list(child(st, "withdrawals"), str(u, "uid"))) {
                held += "0".equals(str(w, "status")) ? num(w, "egg") : 0;
            }
            return held;
        });
    }

    /** The download check of an egg app: a download id (did) when the user may still earn it. */
    private Reply downloadCheck(Req req) {
        Map<String, Object> a = store.app(req.get("appid", ""));
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                return map("status", 0, "xlogin", -1, "message", "Log in to earn eggs.");
            }
            if (a == null || num(a, "egg") <= 0) {
                return map("status", 2, "xlogin", 1, "message", "This app gives no eggs.");
            }
            if (credited(st, str(u, "uid"), "app:" + str(a, "appid"))) {
                return map("status", 3, "xlogin", 1, "message", "You have had the eggs of this app.");
            }
            Map<String, Object> dids = child(st, "downloads");
            long did = dids.size() + 1;
            dids.put(String.valueOf(did), map("uid", str(u, "uid"), "appid", str(a, "appid")));
            return map("status", 1, "xlogin", 1, "did", did, "message", "Download and try the app.");
        }));
    }

    /** success.php: the app of download did was tried; its eggs go to the user once. */
    @SuppressWarnings("unchecked")
    private Reply tried(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> d = (Map<String, Object>) child(st, "downloads").get(req.get("did", ""));
            Map<String, Object> u = (Map<String, Object>) child(st, "users").get(req.get("uid", ""));
            if (d == null || u == null || !str(d, "uid").equals(str(u, "uid"))) {
                return map("status", 0, "message", "No such download.");
            }
            Map<String, Object> a = store.app(str(d, "appid"));
            long egg = num(a, "egg");
            if (!credit(st, u, "app:" + str(a, "appid"), egg, "Tried " + str(a, "title"))) {
                return map("status", 2, "message", "The eggs of this app were given before.");
            }
            return balance(u, "You got " + egg + " golden eggs.", egg);
        }));
    }

    /** getchecked.php: a task of an app is done (its answers and pictures kept); its reward goes to the user once. */
    @SuppressWarnings("unchecked")
    private Reply taskDone(Req req) {
        String appid = req.get("appid", "");
        String taskid = req.get("app_task_id", "");
        Map<String, Object> task = null;
        for (Map<String, Object> t : tasksOf(appid)) {
            if (str(t, "taskid").equals(taskid)) {
                task = t;
            }
        }
        Map<String, Object> t = task;
        return Reply.json(store.state(st -> {
            Map<String, Object> u = (Map<String, Object>) child(st, "users").get(req.get("uid", ""));
            if (u == null || t == null) {
                return map("status", 0, "message", u == null ? "No such user." : "No such task.");
            }
            long egg = num(t, "taskreward");
            if (!credit(st, u, "task:" + appid + ":" + taskid, egg, "Task: " + str(t, "taskneed"))) {
                return map("status", 2, "message", "This task was rewarded before.");
            }
            // The submission is kept: the answers sent and the size of each picture.
            Map<String, Object> sent = new LinkedHashMap<>();
            for (Map.Entry<String, String> f : req.params.entrySet()) {
                if (f.getKey().startsWith("game_profile_picture")) {
                    sent.put(f.getKey(), f.getValue().length());
                } else if (f.getKey().startsWith("game_") || f.getKey().equals("order_number")) {
                    sent.put(f.getKey(), f.getValue());
                }
            }
            childList(child(st, "submissions"), str(u, "uid")).add(map("appid", appid, "taskid", taskid,
                    "task_type", req.get("task_type", ""), "fields", sent, "created", now()));
            return balance(u, "You got " + egg + " golden eggs.", egg);
        }));
    }

    /** The task page of an egg app (getShowEggNewsData): the app and its tasks, done or not. */
    private Reply taskView(Req req) {
        Map<String, Object> a = store.app(req.get("appid", req.get("id", "")));
        if (a == null) {
            return Reply.json(map("status", 0, "message", "No such app."));
        }
        String appid = str(a, "appid");
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            List<Object> tasks = new ArrayList<>();
            for (Map<String, Object> t : tasksOf(appid)) {
                boolean done = u != null && credited(st, str(u, "uid"), "task:" + appid + ":" + str(t, "taskid"));
                tasks.add(map("taskid", str(t, "taskid"), "taskneed", str(t, "taskneed"), "taskreward",
                        num(t, "taskreward"), "taskstatus", done ? 5 : 1, "thetimelimit", str(t, "thetimelimit"),
                        "num", str(t, "num"), "tasktype", num(t, "tasktype"), "userrequired", str(t, "userrequired"),
                        "taskoperation", done ? "Done" : "Go"));
            }
            Map<String, Object> m = catalogue.item(a);
            m.put("aid", str(a, "id"));
            m.put("taskcontrol", tasks.isEmpty() ? 0 : 1);
            m.put("taskintroduction", "Do the tasks in the app to earn more eggs.");
            m.put("tasklists", tasks);
            m.put("type", catalogue.categoryTitle(str(a, "cid")));
            m.put("description", str(a, "description"));
            m.put("versionlog", str(a, "versionlog"));
            m.put("imagelist", Store.IMG_BASE + "shot_" + str(a, "id") + "_1.png#" + Store.IMG_BASE + "shot_"
                    + str(a, "id") + "_2.png");
            if (u != null) {
                m.put("xlogin", 1);
            }
            return m;
        }));
    }

    /** Deep tasks are rewarded at once here, so nothing waits for a later check. */
    private Reply checkedInfo(Req req) {
        return Reply.json(map("status", 0, "message", "No task is waiting for review."));
    }

    @SuppressWarnings("unchecked")
    private Reply myEggs(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                u = (Map<String, Object>) child(st, "users").get(req.get("uid", ""));
                if (u == null) {
                    return map("status", 0, "xlogin", -1, "message", "Log in first.");
                }
            }
            Map<String, Object> m = balance(u, "", num(u, "earned"));
            m.put("spent", num(u, "spent"));
            return m;
        }));
    }

    private static Map<String, Object> pageOf(List<Object> rows, int page, boolean newestFirst) {
        List<Object> all = new ArrayList<>(rows);
        if (newestFirst) {
            java.util.Collections.reverse(all);
        }
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        Map<String, Object> out = new LinkedHashMap<>();
        int n = 0;
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) all.get(i));
            row.put("allpage", pages);
            out.put(String.valueOf(++n), row);
        }
        return out;
    }

    private Reply eggLog(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> rows = pageOf(childList(child(st, "egglog"), req.get("uid", "")),
                    Math.max(1, req.getInt("page", 1)), true);
            if (rows.isEmpty()) {
                // The my-eggs screen knows an empty log by this phrase ("no golden egg records yet").
                return map("status", 0, "message", "暂无金蛋下载记录");
            }
            return map("status", 1, "data", rows);
        }));
    }

    // ---- spending

    /** The prize list (type 14): "1".."n" with the hints beside them. */
    private Map<String, Object> prizes(Req req) {
        List<Map<String, Object>> all = list(eggData, "prizes");
        int page = Math.max(1, req.getInt("page", 1));
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        Map<String, Object> out = new LinkedHashMap<>();
        store.state(st -> {
            Map<String, Object> sold = child(st, "sold");
            int n = 0;
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                Map<String, Object> p = all.get(i);
                long bought = num(sold, str(p, "id"));
                out.put(String.valueOf(++n), map("id", str(p, "id"), "title", str(p, "title"),
                        "buy", ORDER_URL, "egg", String.valueOf(num(p, "egg")),
                        "image", Store.IMG_BASE + "prize_" + str(p, "id") + ".png", "total", String.valueOf(num(p, "total")),
                        "stock", String.valueOf(Math.max(0, num(p, "stock") - bought)), "content", str(p, "content"),
                        "allpage", String.valueOf(pages), "created", str(p, "created"),
                        "begintime", str(p, "begintime"), "endtime", str(p, "endtime"),
                        "buynum", String.valueOf(bought), "type", str(p, "type"),
                        "number", Math.max(0, num(p, "stock") - bought)));
            }
            return null;
        });
        out.putAll(child(eggData, "hints"));
        return out;
    }

    /**
     * save.php: with a prize id (pid) an exchange order, which spends the prize's eggs and takes
     * one from its stock; without, the profile fields sent (xphone, xqq, xalipay, xrealname,
     * xaddress, xemail) are saved to the account.
     */
    @SuppressWarnings("unchecked")
    private Reply save(Req req) {
        String pid = req.get("pid", "");
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                return map("status", 0, "xlogin", -1, "message", "Log in first.");
            }
            if (Boolean.TRUE.equals(u.get("frozen"))) {
                return map("status", 0, "xlogin", 1, "message", str(u, "frozenreason"));
            }
            for (String f : new String[] {"xphone", "xqq", "xalipay", "xrealname", "xaddress", "xemail"}) {
                String v = req.get(f);
                if (v != null && !v.isEmpty() && !"null".equals(v)) {
                    u.put(f.substring(1), v);
                }
            }
            if (pid.isEmpty()) {
                Map<String, Object> m = balance(u, "Saved.", 0);
                return m;
            }
            Map<String, Object> prize = null;
            for (Map<String, Object> p : list(eggData, "prizes")) {
                if (str(p, "id").equals(pid)) {
                    prize = p;
                }
            }
            if (prize == null) {
                return map("status", -1, "xlogin", 1, "message", "No such prize.");
            }
            Map<String, Object> sold = child(st, "sold");
            long price = num(prize, "egg");
            if (num(prize, "stock") - num(sold, pid) <= 0) {
                return map("status", -2, "xlogin", 1, "message", "The prize is sold out.");
            }
            if (num(u, "eggs") < price) {
                return map("status", -3, "xlogin", 1, "message", "Not enough golden eggs.");
            }
            u.put("eggs", num(u, "eggs") - price);
            u.put("spent", num(u, "spent") + price);
            sold.put(pid, num(sold, pid) + 1);
            List<Object> orders = childList(child(st, "orders"), str(u, "uid"));
            String id = String.valueOf(orders.size() + 1);
            orders.add(map("id", id, "ordernum", "O" + str(u, "uid") + "-" + id, "egg", String.valueOf(price),
                    "status", "0", "created", now(), "prize", map("1", map("title", str(prize, "title"),
                            "images", Store.IMG_BASE + "prize_" + pid + ".png", "num", "1", "pid", pid))));
            List<Object> log = childList(child(st, "egglog"), str(u, "uid"));
            log.add(map("id", String.valueOf(log.size() + 1), "title", "Exchanged for " + str(prize, "title"),
                    "egg", "-" + price, "created", now()));
            return balance(u, "Exchanged for " + str(prize, "title") + ".", -price);
        }));
    }

    /** The exchange records (type 15). */
    private Reply records(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            String uid = u != null ? str(u, "uid") : req.get("uid", "");
            Map<String, Object> rows = pageOf(childList(child(st, "orders"), uid), Math.max(1, req.getInt("page", 1)), true);
            for (Object o : rows.values()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) o;
                row.put("allpage", String.valueOf(row.get("allpage")));
            }
            if (rows.isEmpty()) {
                return map("status", 0, "message", "No exchanges yet.");
            }
            return map("status", 1, "data", rows);
        }));
    }

    /**
     * JD.php: the day's bonus for reaching num eggs events (dailybonus in eggs.json), once per
     * user, day and step; answers the bonus (egg) and the new balance (allegg).
     */
    @SuppressWarnings("unchecked")
    private Reply dailyBonus(Req req) {
        String step = req.get("num", "");
        long bonus = num(child(eggData, "dailybonus"), step);
        return Reply.json(store.state(st -> {
            Map<String, Object> u = sessionUser(st, req);
            if (u == null) {
                u = (Map<String, Object>) child(st, "users").get(req.get("uid", ""));
            }
            if (u == null || bonus <= 0) {
                return map("status", 0, "message", u == null ? "Log in first." : "No bonus for this step.");
            }
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
            if (!credit(st, u, "daily:" + day + ":" + step, bonus, "Daily bonus")) {
                return map("status", 0, "message", "Today's bonus for this step was given.");
            }
            return map("status", 1, "egg", bonus, "allegg", num(u, "eggs"), "message", "Daily bonus.");
        }));
    }

    /** The balance for the egg center: {status 0, data {egg}}; another status with a message (the callers toast it). */
    @SuppressWarnings("unchecked")
    private Reply eggCenter(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> u = (Map<String, Object>) child(st, "users").get(req.get("uid", ""));
            return u == null ? map("status", 1, "message", "Log in first.")
                    : map("status", 0, "data", map("egg", String.valueOf(num(u, "eggs")),
                            "earned", String.valueOf(num(u, "earned")), "spent", String.valueOf(num(u, "spent"))));
        }));
    }

    /**
     * The egg log's gains (+ rows) for the detail screen: status 0 and rows with their day (period), newest first
     * (none: an empty list, on the first page too).
     */
    @SuppressWarnings("unchecked")
    private Reply datedLog(Req req) {
        return Reply.json(store.state(st -> {
            List<Object> gains = new ArrayList<>();
            for (Object o : childList(child(st, "egglog"), req.get("uid", ""))) {
                if (str((Map<String, Object>) o, "egg").startsWith("+")) {
                    gains.add(o);
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Object o : pageOf(gains, Math.max(1, req.getInt("page", 1)), true).values()) {
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
                row.put("period", str(row, "created").length() >= 10 ? str(row, "created").substring(0, 10) : "");
                row.put("egg", str(row, "egg").substring(1)); // the page writes the + itself
                rows.add(row);
            }
            return map("status", 0, "data", rows);
        }));
    }

    // ---- withdrawals (the xml host answers status 0 for success)

    /**
     * order_define.php: ordertype 1 answers the account saved with the last request; any other
     * ordertype asks to withdraw egg eggs to account (account_name), taking them from the balance.
     */
    @SuppressWarnings("unchecked")
    private Reply withdraw(Req req) {
        return Reply.json(store.state(st -> {
            Map<String, Object> u = (Map<String, Object>) child(st, "users").get(req.get("uid", ""));
            if (u == null) {
                return map("status", 1, "message", "Log in first.");
            }
            if ("1".equals(req.get("ordertype", ""))) {
                return map("status", 0, "data", map("account", str(u, "cashaccount"), "account_name", str(u, "cashname")));
            }
            long egg;
            try {
                egg = Long.parseLong(req.get("egg", "").trim());
            } catch (NumberFormatException ex) {
                egg = 0;
            }
            if (egg <= 0) {
                return map("status", 1, "message", "Give the number of golden eggs to withdraw.");
            }
            if (egg > num(u, "eggs")) {
                return map("status", 1, "message", "Not enough golden eggs.");
            }
            u.put("cashaccount", req.get("account", ""));
            u.put("cashname", req.get("account_name", ""));
            u.put("eggs", num(u, "eggs") - egg);
            u.put("spent", num(u, "spent") + egg);
            List<Object> orders = childList(child(st, "withdrawals"), str(u, "uid"));
            String id = "W" + str(u, "uid") + "-" + (orders.size() + 1);
            orders.add(map("orderid", id, "egg", String.valueOf(egg), "money", money(egg), "status", "0",
                    "statusmsg", "Under review", "account", str(u, "cashaccount"), "account_name", str(u, "cashname"),
                    "date", now().substring(0, 10), "message", ""));
            List<Object> log = childList(child(st, "egglog"), str(u, "uid"));
            log.add(map("id", String.valueOf(log.size() + 1), "title", "Withdrawal " + id, "egg", "-" + egg,
                    "created", now()));
            return map("status", 0, "message", "Your withdrawal is under review.");
        }));
    }

    /** The money an amount of eggs is worth (eggsperyuan in eggs.json), as the order shows it. */
    private String money(long egg) {
        return String.format(Locale.ROOT, "%.2f", egg / (double) Math.max(1, num(eggData, "eggsperyuan")));
    }

    /** order_log.php: the user's withdrawals, newest first. */
    private Reply withdrawals(Req req) {
        return Reply.json(store.state(st -> {
            List<Object> rows = new ArrayList<>(pageOf(childList(child(st, "withdrawals"), req.get("uid", "")),
                    Math.max(1, req.getInt("page", 1)), true).values());
            return map("status", 0, "data", rows);
        }));
    }

    /** order_detail.php: one withdrawal of the user. */
    private Reply withdrawal(Req req) {
        return Reply.json(store.state(st -> {
            for (Object o : childList(child(st, "withdrawals"), req.get("uid", ""))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> w = (Map<String, Object>) o;
                if (str(w, "orderid").equals(req.get("orderid", ""))) {
                    return map("status", 0, "data", w);
                }
            }
            return map("status", 1, "message", "No such withdrawal.");
        }));
    }

    /** System notices (type 18). */
    private Reply notices(Req req) {
        List<Object> rows = new ArrayList<>(list(eggData, "notices"));
        Map<String, Object> page = pageOf(rows, Math.max(1, req.getInt("page", 1)), false);
        for (Object o : page.values()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = (Map<String, Object>) o;
            row.put("allpage", String.valueOf(row.get("allpage")));
        }
        return Reply.json(map("status", 1, "data", page));
    }
}
