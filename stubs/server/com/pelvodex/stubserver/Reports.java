/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * Services that are not rebuilt here: ad and task reports, statistics, error and hijack reports,
 * surveys. Their paths take the report and answer plainly ({"status":1}); the server keeps a
 * count of the reports per path (state "reports"), nothing more. Also the plain service answers
 * that the downloaders read: the list of download hosts, and the device token.
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Route;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

final class Reports {

    private static final String[] PATHS = {
        "/ads/cooprp", "/v19/statis.php", "/v18/nodownload.php", "/v18/record_hijacking.php",
        "/v18/usererrorlog.php", "/v18/safe12321.php", "/v18/score.php", "/tasklist/statistics",
        "/callback/reg_bx", "/survey/unintall", "/v20/cpdapp/verifydown.php",
        "/v16/memberapp.php", "/user_down_log.php",
    };

    private static final SecureRandom RANDOM = new SecureRandom();

    private Reports() {
    }

    static void register(Map<String, Route> r, Store store) {
        for (String p : PATHS) {
            r.put(p, req -> {
                store.state(st -> {
                    Map<String, Object> counts = Store.child(st, "reports");
                    counts.put(p, Store.num(counts, p) + 1);
                    return null;
                });
                return Reply.json(Catalogue.map("status", 1, "message", "ok"));
            });
        }
        // The detail screen's one-key report ({id, type}) reads the result and shows the prompt.
        Route counted = r.get("/v18/safe12321.php");
        r.put("/v18/safe12321.php", req -> {
            Map<String, Object> app = store.app(req.get("id", ""));
            if (app == null || req.get("type", null) == null) {
                return Reply.json(Catalogue.map("result", 0, "prompt", "Not reported: no such app or no reason."));
            }
            counted.answer(req);
            return Reply.json(Catalogue.map("result", 1, "prompt",
                    "Reported " + Store.str(app, "title") + " (reason " + req.get("type") + "). Thank you."));
        });
        // The downloaders swap to these hosts when a download looks hijacked: this server's own.
        r.put("/v18/iplist_for_hijacking.txt",
                req -> Reply.json(Catalogue.map("iplist", List.of("down.market.example"))));
        // Self-checks of the user's settings are a service not rebuilt: nothing to check here.
        r.put("/v18/checkuserinfo/checkitem.php", req -> Reply.json(Catalogue.map("submit", 0, "item", List.of())));
        Route token = req -> {
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            String t = new java.math.BigInteger(1, b).toString(16);
            store.state(st -> Store.childList(st, "tokens").add(t));
            return Reply.json(Catalogue.map("status", 1, "token", t));
        };
        r.put("/v16/common/token.php", token);
        r.put("/v16/common/mumayitoken.php", token);
    }
}
