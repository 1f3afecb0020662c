/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * Game gifts, reached by scanning a gift's QR code: the gift service's actions
 * (/?c=haoapi&a=transform&action=...): getCode takes a code of the gift that the scanned text
 * names (its qrkey) for the user, one per user and gift, while codes are left; giftBox lists the
 * user's gifts; actInfo tells about a gift; getGiftcode shows a code the user holds; delGift
 * removes one from the box. Gifts and their codes are in eggs.json. Any other request for "/"
 * is a web page of a host (forum, mobile site), answered with a plain page.
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Req;
import com.pelvodex.stubserver.MarketServer.Route;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.pelvodex.stubserver.Catalogue.map;
import static com.pelvodex.stubserver.Store.child;
import static com.pelvodex.stubserver.Store.childList;
import static com.pelvodex.stubserver.Store.list;
import static com.pelvodex.stubserver.Store.str;

final class Gifts {

    private final Store store;
    private final List<Map<String, Object>> gifts;

    @SuppressWarnings("unchecked")
    private Gifts(Store store) {
        this.store = store;
        Map<String, Object> eggs = (Map<String, Object>) Json.parse(new String(
                MarketServer.readAll(store.dir.resolve("eggs.json")), StandardCharsets.UTF_8));
        this.gifts = list(eggs, "gifts");
    }

    static void register(Store store, Map<String, Route> r) {
        Gifts g = new Gifts(store);
        r.put("/", g::root);
    }

    private Reply root(Req req) {
        if (!"haoapi".equals(req.get("c"))) {
            return new Reply(200, "text/html; charset=utf-8", ("<html><body><p>" + req.host
                    + ": a page of the replacement server.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        switch (req.get("action", "")) {
        case "getCode": return take(req);
        case "giftBox": return box(req);
        case "actInfo": return info(req);
        case "getGiftcode": return show(req);
        case "delGift": return delete(req);
        default: return Reply.json(map("status", 0, "message", "Unknown action."));
        }
    }

    private Map<String, Object> gift(String aid) {
        for (Map<String, Object> g : gifts) {
            if (str(g, "aid").equals(aid)) {
                return g;
            }
        }
        return null;
    }

    private Reply take(Req req) {
        String code = req.get("qrGiftCode", "");
        String uid = req.get("uid", "");
        Map<String, Object> found = null;
        for (Map<String, Object> g : gifts) {
            if (!str(g, "qrkey").isEmpty() && code.contains(str(g, "qrkey"))) {
                found = g;
            }
        }
        Map<String, Object> g = found;
        return Reply.json(store.state(st -> {
            if (uid.isEmpty() || !child(st, "users").containsKey(uid)) {
                return map("status", 0, "message", "Log in to take the gift.");
            }
            if (g == null) {
                return map("status", 0, "message", "This code names no gift.");
            }
            List<Object> mine = childList(child(st, "giftbox"), uid);
            for (Object o : mine) {
                if (str(asMap(o), "aid").equals(str(g, "aid"))) {
                    return map("status", 0, "message", "You have this gift already.");
                }
            }
            List<Object> taken = childList(child(st, "giftsTaken"), str(g, "aid"));
            String free = null;
            for (Object c : (List<?>) g.get("codes")) {
                if (!taken.contains(c)) {
                    free = String.valueOf(c);
                    break;
                }
            }
            if (free == null) {
                return map("status", 0, "message", "All codes of this gift are taken.");
            }
            taken.add(free);
            mine.add(map("codeid", str(g, "aid") + "-" + free, "aid", str(g, "aid"), "code", free,
                    "qrGiftCode", code, "getTime", now()));
            return map("status", 1, "message", "Gift taken.", "data", free);
        }));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date());
    }

    private Reply box(Req req) {
        String uid = req.get("uid", "");
        return Reply.json(store.state(st -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : childList(child(st, "giftbox"), uid)) {
                Map<String, Object> mine = asMap(o);
                Map<String, Object> g = gift(str(mine, "aid"));
                rows.add(map("codeid", str(mine, "codeid"), "activitiename", str(g, "activitiename"),
                        "icon", Store.IMG_BASE + "icon_" + str(g, "appid") + ".png", "gameId", str(g, "appid"),
                        "getTime", str(mine, "getTime"), "name", str(g, "name"), "endTime", str(g, "endtime"),
                        "status", 1, "packageName", str(g, "packagename"), "aid", str(g, "aid"),
                        "qrGiftCode", str(mine, "qrGiftCode")));
            }
            if (rows.isEmpty()) {
                return map("status", 0, "message", "The gift box is empty.");
            }
            return map("status", 1, "data", rows);
        }));
    }

    private Reply info(Req req) {
        Map<String, Object> g = gift(req.get("aid", ""));
        if (g == null) {
            return Reply.json(map("status", 0, "message", "No such gift."));
        }
        return Reply.json(map("status", 1, "data", List.of(map("aintroduction", str(g, "aintroduction"),
                "usemethod", str(g, "usemethod")))));
    }

    private Reply show(Req req) {
        String uid = req.get("uid", "");
        String codeid = req.get("codeid", "");
        return Reply.json(store.state(st -> {
            for (Object o : childList(child(st, "giftbox"), uid)) {
                if (str(asMap(o), "codeid").equals(codeid)) {
                    return map("status", 1, "data", str(asMap(o), "code"));
                }
            }
            return map("status", 0, "message", "No such gift in your box.");
        }));
    }

    private Reply delete(Req req) {
        String uid = req.get("uid", "");
        String codeid = req.get("codeid", "");
        return Reply.json(store.state(st -> {
            List<Object> mine = childList(child(st, "giftbox"), uid);
            boolean removed = mine.removeIf(o -> str(asMap(o), "codeid").equals(codeid));
            return removed ? map("status", 1, "message", "Removed.") : map("status", 0, "message", "No such gift in your box.");
        }));
    }
}
