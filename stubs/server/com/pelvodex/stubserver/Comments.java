/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * Comments on an app (/v18/comment_score.php): a GET with id (and page) lists them newest first
 * (type 22: {"data": {"1".."n": {id, address, created, content, score, son, soncomment}},
 * "sum"}); a POST with the form field comment = {"comment": {content, id, username, ...}} adds
 * one and answers {"result": 1, "data": {"address": name shown}}, or result 0 with a message.
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Req;
import com.pelvodex.stubserver.MarketServer.Route;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.pelvodex.stubserver.Catalogue.map;
import static com.pelvodex.stubserver.Store.child;
import static com.pelvodex.stubserver.Store.childList;
import static com.pelvodex.stubserver.Store.str;

final class Comments {

    static final int PAGE_SIZE = 10;

    private final Store store;

    private Comments(Store store) {
        this.store = store;
    }

    static void register(Store store, Map<String, Route> r) {
        Comments c = new Comments(store);
        r.put("/v18/comment_score.php", c::answer);
    }

    @SuppressWarnings("unchecked")
    private Reply answer(Req req) {
        if (req.get("comment") != null) {
            Object parsed = Json.parse(req.get("comment"));
            Map<String, Object> outer = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
            Map<String, Object> c = outer.get("comment") instanceof Map ? (Map<String, Object>) outer.get("comment") : outer;
            String id = str(c, "id");
            String text = str(c, "content").trim();
            if (store.app(id) == null || text.isEmpty()) {
                return Reply.json(map("result", 0, "data", map("message",
                        text.isEmpty() ? "Write something first." : "No such app.")));
            }
            String name = str(c, "username").trim().isEmpty() ? "A visitor" : str(c, "username").trim();
            return Reply.json(store.state(st -> {
                List<Object> list = childList(child(st, "comments"), id);
                list.add(map("id", String.valueOf(list.size() + 1), "address", name,
                        "created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()),
                        "content", text, "score", 0, "son", 0));
                return map("result", 1, "data", map("address", name));
            }));
        }
        String id = req.get("id", "");
        int page = Math.max(1, req.getInt("page", 1));
        return Reply.json(store.state(st -> {
            List<Object> all = new ArrayList<>(childList(child(st, "comments"), id));
            Collections.reverse(all);
            Map<String, Object> data = new LinkedHashMap<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                data.put(String.valueOf(data.size() + 1), all.get(i));
            }
            return map("data", data, "sum", all.size());
        }));
    }
}
