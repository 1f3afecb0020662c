/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * The catalogue's paths: splash, home and list pages, categories, ranks, specials, focus images,
 * search words, search, app content and permissions, comments, md5.php, the files and images
 * themselves (downloads honour Range), and each app's download link as a QR picture. Every answer
 * is computed from catalogue.json and the files beside it, in the forms that JSONAnalysis and the
 * callers read.
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Req;
import com.pelvodex.stubserver.MarketServer.Route;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static com.pelvodex.stubserver.Store.list;
import static com.pelvodex.stubserver.Store.num;
import static com.pelvodex.stubserver.Store.str;

final class Catalogue {

    /** Apps on one list page unless the request asks for another pagesize. */
    static final int PAGE_SIZE = 5;

    private final Store store;

    private Catalogue(Store store) {
        this.store = store;
    }

    static Catalogue register(Store store, Map<String, Route> r, Map<String, Route> prefix) {
        Catalogue c = new Catalogue(store);
        r.put("/startupscreen/screen.php", c::splash);
        r.put("/startupscreen", c::splash);
        r.put("/v19/index.php", req -> c.page(req, c.sorted(a -> true, "push")));
        r.put("/v19/qudaobao/index.php", req -> c.page(req, c.sorted(a -> true, "push")));
        r.put("/v19/list.php", c::listType);
        r.put("/v18/list.php", c::listType);
        r.put("/v19/partner.php", c::listType);
        r.put("/v19/xiaochengxu/list.php", c::listType);
        r.put("/v18/category.php", req -> c.categories(null));
        r.put("/v19/xiaochengxu/category.php", req -> c.categories(null));
        r.put("/v18/category_2.php", req -> c.categories("6".equals(req.get("type")) ? "game" : "app"));
        r.put("/v18/necessary.php", c::necessary);
        r.put("/v18/special/list.php", c::specials);
        r.put("/v18/special/view.php", c::specialView);
        r.put("/v18/special/favor.php", c::specialFavor);
        r.put("/v20/indexfocus_newimgs.php", req -> c.focus("home"));
        r.put("/v20/softfocus_newimgs.php", req -> c.focus("app"));
        r.put("/v20/gamefocus_newimgs.php", req -> c.focus("game"));
        r.put("/v19/xiaochengxu/focusimgs.php", req -> c.focus(null));
        r.put("/v19/search/defaultword.php", req -> Reply.json(map("defaultword", str(store.catalogue, "defaultword"))));
        r.put("/v19/search/hotword.php", req -> Reply.json(map("hotword", String.join(",", c.hotwords()))));
        r.put("/v18/search/keyword.php", req -> Reply.json(map("searkey", String.join("#", c.hotwords()))));
        r.put("/v19/search/search.php", c::search);
        r.put("/v18/miniapk/search.php", c::search);
        r.put("/v19/content.php", c::content);
        r.put("/v18/content.php", c::content);
        r.put("/v19/xiaochengxu/content.php", c::content);
        r.put("/v18/permission_separate.php", c::permissions);
        r.put("/md5.php", c::md5);
        r.put("/v18/protocol.php", c::byPackage);
        r.put("/v18/specialtopics/list.php", req -> c.page(req, c.topic(req.get("type", ""))));
        r.put("/download_wl.php", req -> {
            List<?> hosts = (List<?>) store.catalogue.get("downloadhosts");
            return Reply.json(map("locallHost", hosts, "sourceHost", hosts, "shortDownHost", hosts, "ipHost", hosts,
                    "ignoreHost", List.of(), "ignoreMd5", List.of()));
        });
        r.put("/pngname_json.php", req -> {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> s : list(store.catalogue, "systemapps")) {
                names.add(str(s, "packagename"));
            }
            return Reply.json(names);
        });
        r.put("/v16/systemapk_json.php", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> s : list(store.catalogue, "systemapps")) {
                out.put(str(s, "packagename"), str(s, "description"));
            }
            return Reply.json(out);
        });
        r.put("/v18/gamecenter/top.php", req -> c.page(req, c.sorted(a -> "game".equals(str(a, "kind")), "hot")));
        r.put("/v18/gamecenter/hot.php", req -> c.page(req, c.sorted(a -> "game".equals(str(a, "kind")), "push")));
        r.put("/v18/gamecenter/category.php", req -> c.gameCategories());
        r.put("/v18/gamecenter/four.php", req -> c.gameFocus(4));
        r.put("/v20/gamecenter/four.php", req -> c.gameFocus(4));
        r.put("/v18/gamecenter/one.php", req -> c.gameFocus(1));
        prefix.put("/files/", c::download);
        prefix.put("/img/", c::image);
        prefix.put("/qr/", c::qr);
        return c;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    private List<String> hotwords() {
        List<String> words = new ArrayList<>();
        for (Object o : (List<?>) store.catalogue.get("hotwords")) {
            words.add(String.valueOf(o));
        }
        return words;
    }

    // ---- splash

    /**
     * The splash pictures: data lists each with its start time (date, Unix seconds); url and md5
     * name the newest one that has started. A phone that sends the md5 of the picture it has
     * gets status 0 when that is the newest.
     */
    private Reply splash(Req req) {
        List<Object> data = new ArrayList<>();
        Map<String, Object> newest = null;
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> s : list(store.catalogue, "splash")) {
            data.add(map("pic", Store.IMG_BASE + str(s, "pic"), "date", str(s, "date")));
            if (num(s, "date") <= now && (newest == null || num(s, "date") > num(newest, "date"))) {
                newest = s;
            }
        }
        Map<String, Object> out = map("status", newest == null ? 0 : 1, "data", data);
        if (newest != null) {
            String md5 = md5Of(store.image(str(newest, "pic")));
            out.put("url", Store.IMG_BASE + str(newest, "pic"));
            out.put("md5", md5);
            if (md5.equalsIgnoreCase(req.get("md5", ""))) {
                out.put("status", 0);
            }
        }
        return Reply.json(out);
    }

    private static String md5Of(Path file) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- apps as the lists show them

    double sizeMb(Map<String, Object> app) {
        return Math.max(0.01, Math.round(store.fileSize(str(app, "file")) / 10485.76) / 100.0);
    }

    String download(Map<String, Object> app) {
        return Store.FILE_BASE + str(app, "file");
    }

    /** The file's path on every download host: the client puts a host of its download lists before it. */
    String downloadPath(Map<String, Object> app) {
        return "/files/" + str(app, "file");
    }

    String logo(Map<String, Object> app) {
        return Store.IMG_BASE + "icon_" + str(app, "id") + ".png";
    }

    String categoryTitle(String cid) {
        for (Map<String, Object> c : list(store.catalogue, "categories")) {
            if (str(c, "id").equals(cid)) {
                return str(c, "title");
            }
        }
        return "";
    }

    /** The fields that getListData and its kin read for one app. */
    Map<String, Object> item(Map<String, Object> a) {
        return map("id", str(a, "id"), "appid", str(a, "appid"), "logo", logo(a), "title", str(a, "title"),
                "pay", str(a, "pay"), "size", sizeMb(a), "link", download(a), "versioncode", num(a, "versioncode"),
                "versionname", str(a, "versionname"), "packagename", str(a, "packagename"), "star", a.get("star"),
                "downs", str(a, "downs"), "click", str(a, "downs"), "recommend", str(a, "recommend"),
                "pubdate", str(a, "pubdate"), "introduction", str(a, "description"),
                "gameclass", categoryTitle(str(a, "cid")), "md5", store.md5(str(a, "file")),
                "download", downloadPath(a), "sdkversion", num(a, "sdkversion"),
                "frontviews", String.valueOf(num(a, "frontviews")),
                // shown as a mini app: "0", no WeChat to open it in, so its page shows its code to scan
                "adwxstatus", "0", "qrcode", QR_BASE + str(a, "id") + ".png");
    }

    List<Map<String, Object>> sorted(Predicate<Map<String, Object>> filter, String order) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.apps()) {
            if (filter.test(a)) {
                out.add(a);
            }
        }
        Comparator<Map<String, Object>> byDowns = Comparator.comparingLong(a -> -num(a, "downs"));
        if (order.startsWith("new")) {
            out.sort(Comparator.comparing((Map<String, Object> a) -> str(a, "pubdate")).reversed());
        } else if (order.startsWith("push") || order.startsWith("good")) {
            out.sort(Comparator.comparingDouble((Map<String, Object> a) -> -((Number) a.get("star")).doubleValue())
                    .thenComparing(byDowns));
        } else {
            out.sort(byDowns);
        }
        return out;
    }

    /**
     * One page of a list, keyed "1".."n" with totalpage, currpage and sum on each item. A page
     * past the end answers "[]", which the list views take as the last page.
     */
    Reply page(Req req, List<Map<String, Object>> apps) {
        int size = Math.max(1, req.getInt("pagesize", PAGE_SIZE));
        int page = Math.max(1, req.getInt("page", 1));
        int total = (apps.size() + size - 1) / size;
        if (page > total) {
            return Reply.text("[]");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        int n = 0;
        for (Map<String, Object> a : apps.subList((page - 1) * size, Math.min(apps.size(), page * size))) {
            Map<String, Object> it = item(a);
            it.put("totalpage", total);
            it.put("currpage", page + 1);
            it.put("sum", String.valueOf(apps.size()));
            out.put(String.valueOf(++n), it);
        }
        return Reply.json(out);
    }

    /** list.php (and partner lists): listtype says soft or game and the order; cid a category. */
    private Reply listType(Req req) {
        String type = req.get("listtype", "hot").toLowerCase(Locale.ROOT);
        String named = req.get("cid", "");
        for (Map<String, Object> c : list(store.catalogue, "categories")) {
            if (type.equals(str(c, "tagpy"))) {
                named = str(c, "id"); // a mini-app category's list: listtype is the category's tagpy
            }
        }
        String cid = named;
        String kind = type.contains("soft") ? "app" : type.contains("game") ? "game" : null;
        String order = type.replace("speak", "new"); // speaksoft newest first, speaksofthot by downloads
        if (order.endsWith("hot") || order.startsWith("hot") || order.equals("rank")) {
            order = "hot";
        }
        final String k = kind;
        return page(req, sorted(a -> (k == null || k.equals(str(a, "kind")))
                && (cid.isEmpty() || cid.equals(str(a, "cid"))), order));
    }

    /**
     * The categories, led by an entry for all of them (the category grid reads it and leaves it
     * out of the grid).
     */
    private Reply categories(String kind) {
        Map<String, Object> out = new LinkedHashMap<>();
        long all = store.apps().stream().filter(a -> kind == null || kind.equals(str(a, "kind"))).count();
        out.put("1", map("id", "0", "total", String.valueOf(all), "title", "All", "type", kind == null ? "" : kind,
                "logo", ""));
        int n = 1;
        for (Map<String, Object> c : list(store.catalogue, "categories")) {
            if (kind != null && !kind.equals(str(c, "type"))) {
                continue;
            }
            long count = store.apps().stream().filter(a -> str(a, "cid").equals(str(c, "id"))).count();
            out.put(String.valueOf(++n), map("id", str(c, "id"), "total", String.valueOf(count), "title",
                    str(c, "title"), "type", str(c, "type"), "tagpy", str(c, "tagpy"),
                    "logo", Store.IMG_BASE + "cat_" + str(c, "id") + ".png"));
        }
        return Reply.json(out);
    }

    private Reply necessary(Req req) {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : list(store.catalogue, "necessary")) {
            List<Object> softs = new ArrayList<>();
            for (Object id : (List<?>) g.get("apps")) {
                softs.add(item(store.app(String.valueOf(id))));
            }
            groups.add(map("title", str(g, "title"), "softs", softs));
        }
        return Reply.json(groups);
    }

    // ---- specials (albums)

    private Map<String, Object> special(String id) {
        for (Map<String, Object> s : list(store.catalogue, "specials")) {
            if (str(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private long views(String id) {
        return store.state(st -> num(Store.child(st, "specialViews"), id));
    }

    private Reply specials(Req req) {
        String type = req.get("type", "p");
        if ("app".equals(type)) {
            Map<String, Object> s = special(req.get("id", ""));
            if (s == null) {
                return Reply.notFound("no special " + req.get("id"));
            }
            List<Object> apps = new ArrayList<>();
            for (Object id : (List<?>) s.get("apps")) {
                apps.add(item(store.app(String.valueOf(id))));
            }
            // The special's page reads its header (title, picture, date, introduction) from the same answer.
            return Reply.json(map("alldata", apps, "sum", apps.size(), "title", str(s, "title"),
                    "focus", Store.IMG_BASE + "special_" + str(s, "id") + ".png", "created", str(s, "created"),
                    "intrduce", str(s, "intro")));
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> s : list(store.catalogue, "specials")) {
            if (type.equals(str(s, "kind"))) {
                all.add(s);
            }
        }
        if ("specview".equals(req.get("order"))) {
            all.sort(Comparator.comparingLong(s -> -(num(s, "click") + views(str(s, "id")))));
        } else {
            all.sort(Comparator.comparing((Map<String, Object> s) -> str(s, "created")).reversed());
        }
        int size = Math.max(1, req.getInt("pagesize", PAGE_SIZE));
        int page = Math.max(1, req.getInt("page", 1));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Map<String, Object> s = all.get(i);
            String img = Store.IMG_BASE + "special_" + str(s, "id") + ".png";
            data.add(map("id", str(s, "id"), "num", ((List<?>) s.get("apps")).size(), "title", str(s, "title"),
                    "intrduce", str(s, "intro"), "focus", img, "icon", img, "created", str(s, "created"),
                    "click", String.valueOf(num(s, "click") + views(str(s, "id")))));
        }
        return Reply.json(map("alldata", data, "sum", all.size()));
    }

    private Reply specialView(Req req) {
        String id = req.get("id", "");
        Map<String, Object> s = special(id);
        if (s == null) {
            return Reply.notFound("no special " + id);
        }
        long seen = store.state(st -> {
            Map<String, Object> v = Store.child(st, "specialViews");
            long n = num(v, id) + 1;
            v.put(id, n);
            return n;
        });
        return Reply.json(map("viewnum", String.valueOf(num(s, "click") + seen)));
    }

    /** type=list reads the likes of a special; any other type records one more. */
    private Reply specialFavor(Req req) {
        String id = req.get("id", "");
        if (special(id) == null) {
            return Reply.notFound("no special " + id);
        }
        boolean add = !"list".equals(req.get("type"));
        long likes = store.state(st -> {
            Map<String, Object> v = Store.child(st, "specialLikes");
            long n = num(v, id) + (add ? 1 : 0);
            v.put(id, n);
            return n;
        });
        return Reply.json(map("result", String.valueOf(likes)));
    }

    /**
     * Focus images: type 20 items, an app with its banner picture (adtype 1, a tap opens the app's
     * page); the home page's ("home") also has the channels' banners, whose adtype is the channel's
     * number (a tap opens that channel), and web banners (adtype 2 with the page's adurl, which
     * a tap opens in the mini browser). A null kind is every app and game.
     */
    private Reply focus(String kind) {
        Map<String, Object> out = new LinkedHashMap<>();
        int n = 0;
        for (Map<String, Object> f : list(store.catalogue, "focus")) {
            String k = str(f, "kind");
            if (!("home".equals(kind) || (kind == null ? !"home".equals(k) : kind.equals(k)))) {
                continue;
            }
            Map<String, Object> it;
            if (f.containsKey("channel")) {
                String ch = str(f, "channel");
                it = map("id", "channel_" + ch, "logo", "", "title", str(f, "title"), "pay", "", "size", 0,
                        "link", "", "versioncode", "0", "versionname", "", "packagename", "");
                it.put("specialimg", Store.IMG_BASE + "channel_" + ch + ".png");
                it.put("adtype", Integer.parseInt(ch));
            } else if (f.containsKey("web")) {
                it = map("id", "web_" + str(f, "id"), "logo", "", "title", str(f, "title"), "pay", "", "size", 0,
                        "link", "", "versioncode", "0", "versionname", "", "packagename", "");
                it.put("specialimg", Store.IMG_BASE + "web_" + str(f, "id") + ".png");
                it.put("adtype", 2);
                it.put("adurl", str(f, "web"));
            } else {
                it = item(store.app(str(f, "app")));
                it.put("specialimg", Store.IMG_BASE + "focus_" + str(f, "app") + ".png");
                it.put("adtype", 1);
            }
            it.put("adtitle", it.get("title")); // the banner's caption
            out.put(String.valueOf(++n), it);
        }
        return Reply.json(out);
    }

    /** The apps of a special topic (specialtopics/list.php type). */
    private List<Map<String, Object>> topic(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : list(store.catalogue, "topics")) {
            if (str(t, "type").equals(type)) {
                for (Object id : (List<?>) t.get("apps")) {
                    out.add(store.app(String.valueOf(id)));
                }
            }
        }
        return out;
    }

    /** Game center categories (type 586): each with the address of its list. */
    private Reply gameCategories() {
        Map<String, Object> out = new LinkedHashMap<>();
        int n = 0;
        for (Map<String, Object> c : list(store.catalogue, "categories")) {
            if ("game".equals(str(c, "type"))) {
                out.put(String.valueOf(++n), map("id", str(c, "id"), "title", str(c, "title"), "url",
                        "http://xml.market.example/v19/list.php?listtype=hotgame&cid=" + str(c, "id")));
            }
        }
        return Reply.json(out);
    }

    /** Game center banners (type 27): the first n game focus pictures. */
    private Reply gameFocus(int n) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> f : list(store.catalogue, "focus")) {
            if ("game".equals(str(f, "kind")) && out.size() < n) {
                Map<String, Object> it = item(store.app(str(f, "app")));
                it.put("versioncode", String.valueOf(it.get("versioncode")));
                it.put("specialimg", Store.IMG_BASE + "focus_" + str(f, "app") + ".png");
                it.put("adtype", 1);
                it.put("adtitle", it.get("title")); // the banner's caption
                out.put(String.valueOf(out.size() + 1), it);
            }
        }
        return Reply.json(out);
    }

    // ---- search

    /**
     * Apps whose title, package name, tags or description hold every word of q (any case),
     * a page at a time. Nothing found answers "0" on the first page (SEARCH_LIST_TAG reads it as
     * "no result") and "[]" past the last page.
     */
    private Reply search(Req req) {
        String q = req.get("q", req.get("keyword", "")).toLowerCase(Locale.ROOT).trim();
        List<Map<String, Object>> hits = sorted(a -> {
            if (q.isEmpty()) {
                return false;
            }
            String text = (str(a, "title") + " " + str(a, "packagename") + " " + str(a, "tags") + " "
                    + str(a, "description") + " " + categoryTitle(str(a, "cid"))).toLowerCase(Locale.ROOT);
            for (String w : q.split("\\s+")) {
                if (!text.contains(w)) {
                    return false;
                }
            }
            return true;
        }, "hot");
        if (hits.isEmpty() && req.getInt("page", 1) <= 1) {
            return Reply.text("0");
        }
        return page(req, hits);
    }

    // ---- one app

    /** The app that id names; only a request without an id names it by packagename. */
    private Map<String, Object> appOf(Req req) {
        if (!req.get("id", "").isEmpty()) {
            return store.app(req.get("id", ""));
        }
        return req.get("packagename") == null ? null : store.appByPackage(req.get("packagename"));
    }

    private Reply content(Req req) {
        Map<String, Object> a = appOf(req);
        if (a == null) {
            return Reply.notFound("no app " + req.get("id"));
        }
        Map<String, Object> it = item(a);
        String id = str(a, "id");
        it.put("developername", str(a, "developer"));
        it.put("imagelist", Store.IMG_BASE + "shot_" + id + "_1.png#" + Store.IMG_BASE + "shot_" + id + "_2.png");
        it.put("type", categoryTitle(str(a, "cid")));
        it.put("language", str(a, "language"));
        it.put("description", str(a, "description"));
        it.put("versionlog", str(a, "versionlog"));
        it.put("qrimage", QR_BASE + id + ".png");
        it.put("aid", id);
        return Reply.json(map("1", it));
    }

    private Reply permissions(Req req) {
        Map<String, Object> a = appOf(req);
        if (a == null) {
            return Reply.notFound("no app " + req.get("id"));
        }
        List<Map<String, Object>> p = list(a, "permissions");
        return Reply.json(map("1", map("permission", p, "sum", p.size())));
    }

    /**
     * protocol.php: the app of a package name, {status, data} with data a type 19 list. A scanned
     * market link's lookup (QrCodeManager, search.appstore.example through the app's HttpClient,
     * which sends no User-Agent) reads content.php's numbered list instead; the gift's game lookup
     * on that host, with the same parameter, goes through HttpURLConnection and reads {status, data}.
     */
    private Reply byPackage(Req req) {
        if ("search.appstore.example".equals(req.host) && !req.headers.containsKey("user-agent")) {
            return content(req);
        }
        Map<String, Object> a = store.appByPackage(req.get("packagename", ""));
        if (a == null) {
            return Reply.json(map("status", 0, "message", "The market has no such app."));
        }
        Map<String, Object> it = item(a);
        it.put("versioncode", String.valueOf(it.get("versioncode")));
        return Reply.json(map("status", 1, "data", map("1", it)));
    }

    // ---- files

    /** md5.php: the real MD5 of the file that url (or the app id) names. */
    private Reply md5(Req req) {
        String url = req.get("url", "");
        String name = url.isEmpty() ? null : url.substring(url.lastIndexOf('/') + 1);
        if (name != null && name.contains("?")) {
            name = name.substring(0, name.indexOf('?'));
        }
        if (name == null || store.file(name) == null || !Files.isRegularFile(store.file(name))) {
            Map<String, Object> a = store.app(req.get("id", ""));
            name = a == null ? null : str(a, "file");
        }
        if (name == null) {
            return Reply.json(map("status", 0, "data", map()));
        }
        return Reply.json(map("status", 1, "data", map("md5", store.md5(name))));
    }

    private Reply download(Req req) {
        Path f = store.file(req.path.substring("/files/".length()));
        if (f == null || !Files.isRegularFile(f)) {
            return Reply.notFound("no file " + req.path);
        }
        Reply r = ranged(req, MarketServer.readAll(f), "application/vnd.android.package-archive");
        r.headers.put("Content-Disposition", "attachment; filename=\"" + f.getFileName() + "\"");
        return r;
    }

    static final String QR_BASE = "http://img.market.example/qr/";

    /** /qr/ID.png: the download link of app ID as a QR code (zxing), black on white. */
    private Reply qr(Req req) throws Exception {
        String name = req.path.substring("/qr/".length());
        Map<String, Object> a = name.endsWith(".png") ? store.app(name.substring(0, name.length() - 4)) : null;
        if (a == null) {
            return Reply.notFound("no app for " + req.path);
        }
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(download(a), com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(code.getWidth(), code.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                img.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private Reply image(Req req) {
        Path f = store.image(req.path.substring("/img/".length()));
        if (f == null || !Files.isRegularFile(f)) {
            return Reply.notFound("no image " + req.path);
        }
        return new Reply(200, "image/png", MarketServer.readAll(f));
    }

    /** The whole body, or the part that a "Range: bytes=a-b" header asks for (206, or 416). */
    static Reply ranged(Req req, byte[] all, String type) {
        String range = req.headers.get("range");
        Reply r;
        if (range == null || !range.startsWith("bytes=")) {
            r = new Reply(200, type, all);
        } else {
            String spec = range.substring(6).split(",")[0].trim();
            long start;
            long end;
            try {
                if (spec.startsWith("-")) {
                    start = Math.max(0, all.length - Long.parseLong(spec.substring(1)));
                    end = all.length - 1;
                } else {
                    String[] ab = spec.split("-", -1);
                    start = Long.parseLong(ab[0]);
                    end = ab[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(ab[1]));
                }
            } catch (NumberFormatException e) {
                start = -1;
                end = -1;
            }
            if (start < 0 || start >= all.length || end < start) {
                r = new Reply(416, type, new byte[0]);
                r.headers.put("Content-Range", "bytes */" + all.length);
            } else {
                byte[] part = java.util.Arrays.copyOfRange(all, (int) start, (int) end + 1);
                r = new Reply(206, type, part);
                r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            }
        }
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }
}
