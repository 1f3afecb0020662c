/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * Update checks: the update list compares the versions of the apps that the phone sends
 * (jsonapplist = [{"appdata":[{packagename, versioncode, title}]}, {"mobiledata":[...]}]) with
 * the catalogue's and answers the newer ones (type 13), or "null" when none is newer; where the
 * app's "patches" in the catalogue hold a bsdiff patch from the phone's version to the newest, that
 * update offers it as its "increment" (the patch, its size and MD5, and the MD5s of both APKs); the
 * market's own update (jsonmap = {"androidlistalldata": {versioncode ...}}) answers "1" when the
 * phone has the catalogue's version of the market or a newer one, else where to get it.
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Req;
import com.pelvodex.stubserver.MarketServer.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.pelvodex.stubserver.Catalogue.map;
import static com.pelvodex.stubserver.Store.child;
import static com.pelvodex.stubserver.Store.num;
import static com.pelvodex.stubserver.Store.str;

final class Updates {

    private final Store store;
    private final Catalogue catalogue;

    private Updates(Store store, Catalogue catalogue) {
        this.store = store;
        this.catalogue = catalogue;
    }

    static void register(Store store, Catalogue catalogue, Map<String, Route> r) {
        Updates u = new Updates(store, catalogue);
        r.put("/v18/update/list.php", u::list);
        r.put("/v18/update/list_test.php", u::list);
        r.put("/update", u::market);
    }

    @SuppressWarnings("unchecked")
    private Reply list(Req req) {
        Object parsed = Json.parse(req.get("jsonapplist", "[]"));
        List<Object> installed = new ArrayList<>();
        if (parsed instanceof List) {
            for (Object part : (List<Object>) parsed) {
                if (part instanceof Map && ((Map<String, Object>) part).get("appdata") instanceof List) {
                    installed.addAll((List<Object>) ((Map<String, Object>) part).get("appdata"));
                }
            }
        }
        List<Object> newer = new ArrayList<>();
        for (Object o : installed) {
            Map<String, Object> have = (Map<String, Object>) o;
            Map<String, Object> a = store.appByPackage(str(have, "packagename"));
            if (a == null || num(a, "versioncode") <= num(have, "versioncode")) {
                continue;
            }
            Map<String, Object> it = catalogue.item(a);
            it.put("url", catalogue.download(a));
            it.put("versionlog", str(a, "versionlog"));
            for (Map<String, Object> p : Store.list(a, "patches")) {
                if (num(p, "versioncode") == num(have, "versioncode")) {
                    it.put("increment", map("increment_download", Store.FILE_BASE + str(p, "patch"),
                            "increment_original_download", Store.FILE_BASE + str(p, "file"),
                            "increment_softsize", store.fileSize(str(p, "patch")),
                            "increment_filemd5", store.md5(str(p, "patch")),
                            "increment_new_apkmd5", store.md5(str(a, "file")),
                            "increment_history_apkmd5", store.md5(str(p, "file"))));
                }
            }
            newer.add(it);
        }
        return newer.isEmpty() ? Reply.text("null") : Reply.json(newer);
    }

    @SuppressWarnings("unchecked")
    private Reply market(Req req) {
        Map<String, Object> market = child(store.catalogue, "market");
        Object parsed = Json.parse(req.get("jsonmap", "{}"));
        Map<String, Object> phone = parsed instanceof Map
                ? (Map<String, Object>) ((Map<String, Object>) parsed).getOrDefault("androidlistalldata", Map.of())
                : Map.of();
        if (num(phone, "versioncode") >= num(market, "versioncode")) {
            return Reply.text("1");
        }
        return Reply.json(map("url", Store.FILE_BASE + str(market, "file"), "message", str(market, "message"),
                "md5", store.md5(str(market, "file")), "smalltitle", str(market, "smalltitle"),
                "bigtitle", str(market, "bigtitle"), "versioncode", num(market, "versioncode"),
                "versionname", str(market, "versionname")));
    }
}
