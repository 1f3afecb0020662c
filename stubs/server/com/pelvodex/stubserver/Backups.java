/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * Cloud backup (/v16/cloudbackup.php, form fields type and content), lists stored per user:
 *   loadList (content "pkg/pkg/..."): what the catalogue knows of each package, as a JSON string
 *     {"appid", "recommend"} ("false" for packages that the market has not);
 *   backuplist (content {uid, backuptype, name, backuplist, [id]}): stores a list, a new one or
 *     the one id names; backuptype 1 is the latest sync, one per user, replaced each time;
 *     editbackuplist (same content): replaces the list that id names;
 *   backuplist_name (content uid): the user's lists, "1".."n" {id, name, created, backuptype};
 *   getbackuplist (content a list id, or a uid for that user's latest sync): its apps
 *     [{name, package, recommend, sid, icon}], sid "false" for apps that the market has not, and no
 *     recommend for those that were saved without one;
 *   edit_listname (content {id, name}) and deletebackuplist (content id).
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Req;
import com.pelvodex.stubserver.MarketServer.Route;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.pelvodex.stubserver.Catalogue.map;
import static com.pelvodex.stubserver.Store.child;
import static com.pelvodex.stubserver.Store.num;
import static com.pelvodex.stubserver.Store.str;

final class Backups {

    private final Store store;

    private Backups(Store store) {
        this.store = store;
    }

    static void register(Store store, Map<String, Route> r) {
        Backups b = new Backups(store);
        r.put("/v16/cloudbackup.php", b::answer);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private Reply answer(Req req) {
        String content = req.get("content", "");
        switch (req.get("type", "")) {
        case "loadList": return known(content);
        case "backuplist": return save(asMap(Json.parse(content.isEmpty() ? "{}" : content)), false);
        case "editbackuplist": return save(asMap(Json.parse(content.isEmpty() ? "{}" : content)), true);
        case "backuplist_name": return names(content);
        case "getbackuplist": return apps(content);
        case "edit_listname": return rename(asMap(Json.parse(content.isEmpty() ? "{}" : content)));
        case "deletebackuplist": return delete(content);
        default: return Reply.json(map("backupresult", "0", "message", "Unknown type."));
        }
    }

    private Reply known(String packages) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String p : packages.split("/")) {
            if (p.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> a = store.appByPackage(p.trim());
            out.put(p.trim(), Json.write(a == null ? map("appid", "false", "recommend", "false")
                    : map("appid", str(a, "id"), "recommend", str(a, "recommend"))));
        }
        return Reply.json(out);
    }

    private Reply save(Map<String, Object> in, boolean existing) {
        String uid = str(in, "uid");
        if (uid.isEmpty()) {
            return Reply.json(map("backupresult", "0", "message", "No user."));
        }
        return Reply.json(store.state(st -> {
            Map<String, Object> lists = child(st, "backups");
            String id = str(in, "id");
            long type = num(in, "backuptype");
            if (!lists.containsKey(id) || !str(asMap(lists.get(id)), "uid").equals(uid)) {
                if (existing) {
                    return map("backupresult", "0", "message", "No such list.");
                }
                id = null;
                if (type == 1) {
                    for (Map.Entry<String, Object> e : lists.entrySet()) {
                        if (str(asMap(e.getValue()), "uid").equals(uid) && num(asMap(e.getValue()), "backuptype") == 1) {
                            id = e.getKey();
                        }
                    }
                }
                if (id == null) {
                    id = "b" + (num(st, "backupSeq") + 1);
                    st.put("backupSeq", num(st, "backupSeq") + 1);
                }
            }
            lists.put(id, map("id", id, "uid", uid, "name", str(in, "name"), "backuptype", type,
                    "created", System.currentTimeMillis() / 1000, "backuplist", str(in, "backuplist")));
            return map("backupresult", "1", "id", id);
        }));
    }

    private Reply names(String uid) {
        return Reply.json(store.state(st -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Object o : child(st, "backups").values()) {
                Map<String, Object> b = asMap(o);
                if (str(b, "uid").equals(uid)) {
                    out.put(String.valueOf(out.size() + 1), map("id", str(b, "id"), "name", str(b, "name"),
                            "created", String.valueOf(num(b, "created")), "backuptype", String.valueOf(num(b, "backuptype"))));
                }
            }
            return out;
        }));
    }

    private Reply apps(String idOrUid) {
        return Reply.json(store.state(st -> {
            Map<String, Object> lists = child(st, "backups");
            Map<String, Object> b = lists.containsKey(idOrUid) ? asMap(lists.get(idOrUid)) : null;
            if (b == null) {
                for (Object o : lists.values()) {
                    if (str(asMap(o), "uid").equals(idOrUid) && num(asMap(o), "backuptype") == 1) {
                        b = asMap(o);
                    }
                }
            }
            List<Object> out = new ArrayList<>();
            if (b != null) {
                Object parsed = Json.parse(str(b, "backuplist").isEmpty() ? "[]" : str(b, "backuplist"));
                for (Object o : parsed instanceof List ? (List<?>) parsed : List.of()) {
                    Map<String, Object> item = asMap(o);
                    Map<String, Object> a = store.appByPackage(str(item, "package"));
                    Map<String, Object> app = map("name", str(item, "name"), "package", str(item, "package"),
                            "recommend", a == null ? str(item, "recommend") : str(a, "recommend"),
                            "sid", a == null ? "false" : str(a, "id"), "icon", a == null ? "" : str(a, "id"));
                    if (a == null && !item.containsKey("recommend")) {
                        app.remove("recommend");
                    }
                    out.add(app);
                }
            }
            return out;
        }));
    }

    private Reply rename(Map<String, Object> in) {
        return Reply.json(store.state(st -> {
            Map<String, Object> b = asMap(child(st, "backups").get(str(in, "id")));
            if (b.isEmpty()) {
                return map("backupresult", "0", "message", "No such list.");
            }
            b.put("name", str(in, "name"));
            return map("backupresult", "1");
        }));
    }

    private Reply delete(String id) {
        return Reply.json(store.state(st -> child(st, "backups").remove(id) != null
                ? map("backupresult", "1") : map("backupresult", "0", "message", "No such list.")));
    }
}
