/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * The task wall (/tasklist/*): the market's own tasks (walltasks in eggs.json; the rows' tasktitle
 * is the task's kind: anzhuang install and play, qiandao sign in, shendu screenshot) for the user
 * (uid) who has not taken or done them; details; taking a task (gettask, or down, which also
 * hands out a download id; a check-in is taken by its check); the tasks in process; cancelling;
 * the check that a task is done
 * (getchecked, success), which gives its eggs to the market account of the user once; the
 * history of done tasks; the earning callback, which tells the eggs of a task the user has done
 * (point). No partner has tasks here (cooperation answers an empty list).
 */
package com.pelvodex.stubserver;

import com.pelvodex.stubserver.MarketServer.Reply;
import com.pelvodex.stubserver.MarketServer.Req;
import com.pelvodex.stubserver.MarketServer.Route;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.pelvodex.stubserver.Catalogue.map;
import static com.pelvodex.stubserver.Store.child;
import static com.pelvodex.stubserver.Store.list;
import static com.pelvodex.stubserver.Store.num;
import static com.pelvodex.stubserver.Store.str;

final class TaskWall {

    private final Store store;
    private final Catalogue catalogue;
    private final List<Map<String, Object>> tasks;

    @SuppressWarnings("unchecked")
    private TaskWall(Store store, Catalogue catalogue) {
        this.store = store;
        this.catalogue = catalogue;
        Map<String, Object> eggs = (Map<String, Object>) Json.parse(new String(
                MarketServer.readAll(store.dir.resolve("eggs.json")), StandardCharsets.UTF_8));
        this.tasks = list(eggs, "walltasks");
    }

    static void register(Store store, Catalogue catalogue, Map<String, Route> r) {
        TaskWall w = new TaskWall(store, catalogue);
        r.put("/tasklist/pelvodex", w::open);
        r.put("/tasklist/cooperation", req -> Reply.json(map("status", 1, "data", new ArrayList<>())));
        r.put("/tasklist/details", w::details);
        r.put("/tasklist/gettask", w::take);
        r.put("/tasklist/down", w::down);
        r.put("/tasklist/inprocess", w::running);
        r.put("/tasklist/canceltask", w::cancel);
        r.put("/tasklist/getchecked", w::done);
        r.put("/tasklist/success", w::done);
        r.put("/tasklist/history", w::history);
        r.put("/callback/sdk_earning", w::earned);
    }

    private Map<String, Object> task(String apptaskid, String appid) {
        for (Map<String, Object> t : tasks) {
            if (str(t, "apptaskid").equals(apptaskid) || (apptaskid.isEmpty() && str(t, "appid").equals(appid))) {
                return t;
            }
        }
        return null;
    }

    private static String taskId(Req req) {
        return req.get("apptaskid", req.get("app_task_id", req.get("tid", "")));
    }

    /** The user's task states: apptaskid to {state running|done, did, taken}. */
    private static Map<String, Object> mine(Map<String, Object> st, String uid) {
        return child(child(st, "wall"), uid);
    }

    @SuppressWarnings("unchecked")
    private static String state(Map<String, Object> mine, String id) {
        Object s = mine.get(id);
        return s == null ? "" : str((Map<String, Object>) s, "state");
    }

    private Map<String, Object> row(Map<String, Object> t) {
        Map<String, Object> a = store.app(str(t, "appid"));
        return map("id", str(t, "apptaskid"), "aid", str(a, "id"), "apptaskid", str(t, "apptaskid"),
                "name", str(a, "title"), "logo", catalogue.logo(a), "tasktitle", str(t, "kind"),
                "recommend", str(a, "recommend"), "message", str(t, "taskneed"), "egg", String.valueOf(num(t, "egg")),
                "taskreward", num(t, "egg"), "packagename", str(a, "packagename"), "md5", store.md5(str(a, "file")),
                "apkfile", str(a, "file"), "downloadurl", catalogue.download(a), "href", catalogue.download(a),
                "cooperation", "0", "tobx", "0", "bxcandy", "0", "elapse", 0L, "countdown", String.valueOf(num(t, "seconds")),
                "tasktype", str(t, "tasktype"));
    }

    private Reply open(Req req) {
        String uid = req.get("uid", "");
        return Reply.json(store.state(st -> {
            Map<String, Object> mine = mine(st, uid);
            Map<String, Map<String, Object>> byApp = new LinkedHashMap<>();
            for (Map<String, Object> t : tasks) {
                if (!state(mine, str(t, "apptaskid")).isEmpty()) {
                    continue;
                }
                Map<String, Object> a = store.app(str(t, "appid"));
                Map<String, Object> group = byApp.computeIfAbsent(str(a, "id"), k -> map("aid", str(a, "id"),
                        "id", str(a, "id"), "name", str(a, "title"), "title", str(a, "title"), "logo", catalogue.logo(a),
                        "bxsort", 0, "tasknum", 0, "cooperation", "0", "cooperation_type", "0", "listsort", "0",
                        "egg", "0", "taskdata", new ArrayList<Object>()));
                Map<String, Object> r = row(t);
                r.put("report", "");
                r.put("reportaddr", "");
                r.put("impurl", "");
                @SuppressWarnings("unchecked")
                List<Object> data = (List<Object>) group.get("taskdata");
                data.add(r);
                group.put("tasknum", data.size());
                group.put("egg", String.valueOf(Long.parseLong(str(group, "egg")) + num(t, "egg")));
            }
            return map("status", 1, "data", new ArrayList<>(byApp.values()));
        }));
    }

    @SuppressWarnings("unchecked")
    private Reply details(Req req) {
        Map<String, Object> t = task(taskId(req), req.get("appid", ""));
        if (t == null) {
            return Reply.json(map("status", 0, "message", "No such task."));
        }
        Map<String, Object> a = store.app(str(t, "appid"));
        String uid = req.get("uid", "");
        return Reply.json(store.state(st -> {
            String s = state(mine(st, uid), str(t, "apptaskid"));
            return map("status", 1, "message", "", "data", map("link", catalogue.download(a),
                    "appid", num(a, "id"), "name", str(a, "title"), "packagename", str(a, "packagename"),
                    "softsize", String.valueOf(catalogue.sizeMb(a)), "logo", catalogue.logo(a),
                    "md5", store.md5(str(a, "file")), "taskstatus", s.equals("done") ? 4 : s.equals("running") ? 1 : 0,
                    "cannotdown", s.equals("done") ? 3 : s.equals("running") ? 1 : 0,
                    "taskneed", str(t, "taskneed"), "egg", String.valueOf(num(t, "egg")),
                    "apptaskid", str(t, "apptaskid"), "tasktype", str(t, "tasktype"), "cooperation", "0",
                    "map", Store.IMG_BASE + "shot_" + str(a, "id") + "_1.png",
                    "pictures", List.of(Store.IMG_BASE + "shot_" + str(a, "id") + "_1.png",
                            Store.IMG_BASE + "shot_" + str(a, "id") + "_2.png"),
                    "downtime", num(t, "seconds"), "remind", str(t, "taskneed"), "tips", str(t, "tips"), "remainnum", "100",
                    "endtime", s.equals("running") ? secondsLeft((Map<String, Object>) mine(st, uid).get(str(t, "apptaskid"))) : 0));
        }));
    }

    /** A taken task is to be finished within the hour: the seconds left of it. */
    private static long secondsLeft(Map<String, Object> taken) {
        return Math.max(0, 3600 - (System.currentTimeMillis() / 1000 - num(taken, "taken")));
    }

    private Map<String, Object> begin(Map<String, Object> st, String uid, Map<String, Object> t) {
        Map<String, Object> mine = mine(st, uid);
        String id = str(t, "apptaskid");
        if (state(mine, id).isEmpty()) {
            long did = num(st, "wallSeq") + 1;
            st.put("wallSeq", did);
            mine.put(id, map("state", "running", "did", String.valueOf(did), "taken", System.currentTimeMillis() / 1000));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) mine.get(id);
        return m;
    }

    private Reply take(Req req) {
        Map<String, Object> t = task(taskId(req), req.get("appid", ""));
        String uid = req.get("uid", "");
        if (t == null || uid.isEmpty()) {
            return Reply.json(map("status", 0, "message", t == null ? "No such task." : "Log in first."));
        }
        return Reply.json(store.state(st -> {
            Map<String, Object> m = begin(st, uid, t);
            return "done".equals(str(m, "state")) ? map("status", 0, "message", "You have done this task.")
                    : map("status", 1, "message", "Task taken.", "did", str(m, "did"), "endtime", secondsLeft(m));
        }));
    }

    private Reply down(Req req) {
        String appid = req.get("appid", "");
        Map<String, Object> t = null;
        for (Map<String, Object> x : tasks) {
            if (str(x, "appid").equals(appid) || str(store.app(str(x, "appid")), "packagename").equals(req.get("packagename", ""))) {
                t = x;
            }
        }
        return t == null ? Reply.json(map("status", 0, "message", "No task for this app.")) : take(withTask(req, t));
    }

    private static Req withTask(Req req, Map<String, Object> t) {
        req.params.put("apptaskid", str(t, "apptaskid"));
        return req;
    }

    private Reply running(Req req) {
        String uid = req.get("uid", "");
        return Reply.json(store.state(st -> {
            List<Object> rows = new ArrayList<>();
            Map<String, Object> mine = mine(st, uid);
            for (Map<String, Object> t : tasks) {
                if ("running".equals(state(mine, str(t, "apptaskid")))) {
                    Map<String, Object> r = row(t);
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) mine.get(str(t, "apptaskid"));
                    r.put("elapse", secondsLeft(m));
                    rows.add(r);
                }
            }
            return map("status", 1, "data", rows);
        }));
    }

    private Reply cancel(Req req) {
        String uid = req.get("uid", "");
        String id = taskId(req);
        return Reply.json(store.state(st -> {
            Map<String, Object> mine = mine(st, uid);
            if (!"running".equals(state(mine, id))) {
                return map("status", 0, "message", "The task is not in process.");
            }
            mine.remove(id);
            return map("status", 1, "message", "Cancelled.");
        }));
    }

    /** The task is done: its eggs go to the user's market account, once. */
    @SuppressWarnings("unchecked")
    private Reply done(Req req) {
        String uid = req.get("uid", "");
        return Reply.json(store.state(st -> {
            Map<String, Object> mine = mine(st, uid);
            String id = taskId(req);
            if (id.isEmpty()) {
                for (Map.Entry<String, Object> e : mine.entrySet()) {
                    if (str((Map<String, Object>) e.getValue(), "did").equals(req.get("did", "-"))) {
                        id = e.getKey();
                    }
                }
            }
            Map<String, Object> t = task(id, "");
            if (t != null && "qiandao".equals(str(t, "kind")) && !uid.isEmpty()) {
                begin(st, uid, t); // a check-in is not taken before: its check takes it
            }
            if (t == null || !"running".equals(state(mine, id))) {
                return map("status", 0, "message", t == null ? "No such task."
                        : "done".equals(state(mine, id)) ? "This task was rewarded before." : "Take the task first.");
            }
            ((Map<String, Object>) mine.get(id)).put("state", "done");
            ((Map<String, Object>) mine.get(id)).put("done", System.currentTimeMillis() / 1000);
            Map<String, Object> u = (Map<String, Object>) child(st, "users").get(uid);
            if (u != null) {
                Eggs.credit(st, u, "wall:" + id, num(t, "egg"), "Task: " + str(t, "tasktitle"));
            }
            return map("status", 1, "message", "Task done: " + num(t, "egg") + " golden eggs.",
                    "tasktype", str(t, "tasktype"), "apptaskid", id, "egg", String.valueOf(num(t, "egg")),
                    "data", map("tasktype", str(t, "tasktype"), "apptaskid", id, "egg", String.valueOf(num(t, "egg"))));
        }));
    }

    @SuppressWarnings("unchecked")
    private Reply history(Req req) {
        String uid = req.get("uid", "");
        return Reply.json(store.state(st -> {
            List<Object> rows = new ArrayList<>();
            Map<String, Object> mine = mine(st, uid);
            for (Map<String, Object> t : tasks) {
                if ("done".equals(state(mine, str(t, "apptaskid")))) {
                    Map<String, Object> r = row(t);
                    r.put("created", String.valueOf(num((Map<String, Object>) mine.get(str(t, "apptaskid")), "done")));
                    rows.add(r);
                }
            }
            return map("status", 1, "data", rows);
        }));
    }

    /** The host's earning callback after a reward: the eggs (point) of the task, once it is done. */
    private Reply earned(Req req) {
        String uid = req.get("uid", "");
        String id = req.get("apptaskid", "");
        Map<String, Object> t = task(id, "");
        return Reply.json(store.state(st -> t != null && "done".equals(state(mine(st, uid), id))
                ? map("status", 1, "data", map("point", String.valueOf(num(t, "egg")), "apptaskid", id))
                : map("status", 0, "message", "The task is not done.")));
    }
}
