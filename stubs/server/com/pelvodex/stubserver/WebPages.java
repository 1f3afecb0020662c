/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * The web pages that the app opens in its WebViews (forum, mobile site, error pages, the mini
 * apps page, the prize shop entry, account pages): their sites are not rebuilt, so each answers a
 * plain page that names what it stands for.
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Route;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WebPages {

    private static final String[][] PAGES = {
        {"/404/404.html", "Page not found"},
        {"/502/502.html", "The server is busy"},
        {"/forum.php", "Forum"},
        {"/search.php", "Forum search"},
        {"/index.php", "Mobile site"},
        {"/m", "Account pages"},
        {"/v17/miniapk", "Mini apps"},
        {"/v17/miniapk/index.php", "Mini apps"},
        {"/v19/duiba/duiba_entry.php", "Prize shop"},
    };

    private WebPages() {
    }

    static void register(Map<String, Route> r, Map<String, Route> prefix) {
        for (String[] p : PAGES) {
            r.put(p[0], req -> page(p[1], req.host));
        }
        prefix.put("/thread-", req -> page("Forum thread", req.host));
    }

    private static Reply page(String title, String host) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + host + ": this site is not rebuilt here.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
