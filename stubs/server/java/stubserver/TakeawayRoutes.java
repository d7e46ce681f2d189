/*
 * Replacement for the app's backend (stub server): the endpoints of the takeaway jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read.
 * Stores live in the seed list "takeaway", their dishes in "cookbooks" (sid = store id, status "-1" = deleted).
 * Favourites of a store are the shared /user/keepadd of NewsRoutes; uploads are PublishRoutes'.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;

@SuppressWarnings("unchecked")
final class TakeawayRoutes implements Routes.Area {
    /** The menu screens take a page shorter than this as the last one. */
    private static final int MENU_PAGE = 25;
    /** Store fields sent as comma-joined keys and kept as lists. */
    private static final List<String> LIST_FIELDS = Arrays.asList("dishes", "sell_cycle", "service", "photo");
    /** Form parts that are not store or dish fields. */
    private static final List<String> NOT_FIELDS = Arrays.asList("token", "_id", "ip", "sbID", "domain_id", "sid", "status", "version", "uid");

    private final Routes routes;
    private final Store st;

    TakeawayRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            case "/takeaway/index": return index(q);
            case "/takeaway/bc_owner": return saveStore(q);
            case "/takeaway/detail": return detail(q);
            case "/takeaway/cookbook": return cookbook(q);
            case "/takeaway/posts_cookbook": return saveDish(q, false);    // add a dish
            case "/takeaway/upCookbook": return saveDish(q, true);         // edit or delete a dish
            case "/user/topicDel": return "takeaway".equals(q.p("type")) ? delete(q) : null;   // other types: other areas
            case "/user/topposts": return "takeaway".equals(q.p("type")) ? top(q) : null;      // other types: other areas
            default: return null;
        }
    }

    private static String s(Map<String, Object> m, String key) {
        return Routes.s(m, key);
    }

    /** An envelope without "data": the app's success checks look for data. */
    private static Map<String, Object> fail(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    private static List<Object> list(Map<String, Object> m, String key) {
        return m.get(key) instanceof List ? (List<Object>) m.get(key) : new ArrayList<Object>();
    }

    private static boolean listHas(Map<String, Object> m, String key, String value) {
        for (Object o : list(m, key)) {
            if (Store.str(o).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The page'th slice of rows (page 1 = first). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String page, int size) {
        int from = Math.min(rows.size(), (Math.max(1, (int) Routes.num(page)) - 1) * size);
        return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    // ---- the store list

    /** Open stores of the city, filtered by delivery area and cuisine, sorted by time, distance or price, paged. */
    private Object index(Request q) {
        final String lat = q.p("lat");
        final String lng = q.p("lng");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> store : st.list("takeaway")) {
            if (Routes.inCity(store, q.p("domain_id")) && s(store, "status").equals("1")
                    && (q.p("service").isEmpty() || listHas(store, "service", q.p("service")))
                    && (q.p("dishes").isEmpty() || listHas(store, "dishes", q.p("dishes")))) {
                rows.add(store);
            }
        }
        final String sort = q.p("sort");
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = 0;
                if (sort.equals("2")) {
                    c = Double.compare(dbl(s(a, "jiage")), dbl(s(b, "jiage")));
                } else if (sort.equals("1") && !lat.isEmpty() && !lng.isEmpty()) {
                    c = Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                }
                return c != 0 ? c : Long.compare(Routes.num(s(b, "changed")), Routes.num(s(a, "changed")));
            }
        });
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> store : page(rows, q.p("page"), (int) Routes.num(Store.str(st.map("config").get("page_size"))))) {
            double km = distance(store, lat, lng);
            out.add(Routes.obj("_id", s(store, "_id"), "title", s(store, "title"), "photo", list(store, "photo"),
                    "sell_cycle", join(list(store, "sell_cycle")), "start_fee", s(store, "start_fee"), "send_fee", s(store, "send_fee"),
                    "jiage", s(store, "jiage"), "is_buy_sell", isOpen(store) ? "1" : "0",
                    "distance", Double.isNaN(km) ? "" : String.format(java.util.Locale.ROOT, "%.2f", km), "showtype", "0", "status", s(store, "status")));
        }
        return Routes.ok(Routes.obj("rows", out));
    }

    private static String join(List<Object> values) {
        StringBuilder b = new StringBuilder();
        for (Object v : values) {
            b.append(b.length() > 0 ? "," : "").append(Store.str(v));
        }
        return b.toString();
    }

    /** Kilometres from the given position to the store (great-circle), NaN when either is unknown. */
    private static double distance(Map<String, Object> store, String lat, String lng) {
        double la1 = Math.toRadians(dbl(lat));
        double la2 = Math.toRadians(dbl(s(store, "lat")));
        double dLa = la2 - la1;
        double dLo = Math.toRadians(dbl(s(store, "lng")) - dbl(lng));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Whether the time of day now lies within the store's opening hours (begin–end, "HH:mm"). */
    private static boolean isOpen(Map<String, Object> store) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes(s(store, "begin")) <= minute && minute < minutes(s(store, "end"));
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return parts.length < 2 ? -1 : (int) Routes.num(parts[0]) * 60 + (int) Routes.num(parts[1]);
    }

    // ---- a store and its menu, a dish

    /** The store (with its owner's name and avatar) and a page of its dishes, sorted by price when asked. */
    private Object detail(Request q) {
        Map<String, Object> store = st.find("takeaway", "_id", q.p("id"));
        if (store == null) {
            return fail(404, "店铺不存在");
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>(store);
        Map<String, Object> owner = st.user(s(store, "uid"));
        info.put("put_name", owner == null ? "" : s(owner, "nickyname"));
        info.put("put_avatar", owner == null ? "" : s(owner, "photo"));
        info.put("path", "http://share.newsportal.example/takeaway/" + s(store, "_id"));
        List<Map<String, Object>> dishes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : st.list("cookbooks")) {
            if (s(d, "sid").equals(s(store, "_id")) && !s(d, "status").equals("-1")) {
                dishes.add(dish(d));
            }
        }
        final String sort = q.p("sort");
        Collections.sort(dishes, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                double pa = dbl(s(a, "jiage"));
                double pb = dbl(s(b, "jiage"));
                int c = sort.equals("1") ? Double.compare(pb, pa) : sort.equals("2") ? Double.compare(pa, pb) : 0;
                return c != 0 ? c : Long.compare(Routes.num(s(a, "_id")), Routes.num(s(b, "_id")));
            }
        });
        return Routes.ok(Routes.obj("info", info, "rows", page(dishes, q.p("page"), MENU_PAGE)));
    }

    private static Map<String, Object> dish(Map<String, Object> d) {
        return Routes.obj("_id", s(d, "_id"), "title", s(d, "title"), "jiage", s(d, "jiage"), "photo", list(d, "photo"),
                "aboutme", s(d, "aboutme"), "status", s(d, "status"), "path", "http://share.newsportal.example/takeaway/cookbook/" + s(d, "_id"));
    }

    private Object cookbook(Request q) {
        Map<String, Object> d = st.find("cookbooks", "_id", q.p("id"));
        if (d == null || s(d, "status").equals("-1")) {
            return fail(404, "菜品不存在");
        }
        return Routes.ok(dish(d));
    }

    // ---- open or edit a store; add, edit or delete a dish

    /** Copies the sent fields into the record: list fields split at commas, the rest as text. */
    private static void copyFields(Request q, Map<String, Object> to) {
        for (String key : q.params.keySet()) {
            if (NOT_FIELDS.contains(key)) {
                continue;
            }
            String v = q.p(key).trim();
            if (LIST_FIELDS.contains(key)) {
                List<Object> values = new ArrayList<Object>();
                for (String part : v.split(",")) {
                    if (!part.trim().isEmpty()) {
                        values.add(part.trim());
                    }
                }
                to.put(key, values);
            } else {
                to.put(key, v);
            }
        }
    }

    /** A new store of the logged-in user ("_id" empty) or an edit of one of theirs; data = the store id. */
    private Object saveStore(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return fail(401, "请先登录");
        }
        Map<String, Object> store;
        if (q.p("_id").isEmpty()) {
            if (q.p("title").trim().isEmpty()) {
                return fail(400, "店铺名称必填");
            }
            store = Routes.obj("_id", st.nextId("takeaway"), "uid", s(u, "uid"), "domain_id", q.p("domain_id"), "status", "1",
                    "created", String.valueOf(Store.now()));
            st.list("takeaway").add(store);
        } else {
            store = st.find("takeaway", "_id", q.p("_id"));
            if (store == null || !s(store, "uid").equals(s(u, "uid"))) {
                return fail(403, "只能修改自己的店铺");
            }
        }
        copyFields(q, store);
        store.put("changed", String.valueOf(Store.now()));
        return Routes.envelope(200, q.p("_id").isEmpty() ? "店铺创建成功" : "店铺修改成功", s(store, "_id"));
    }

    /** A dish of a store the logged-in user owns: added (data = new id), or changed, or deleted with status "-1". */
    private Object saveDish(Request q, boolean edit) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return fail(401, "请先登录");
        }
        Map<String, Object> d = edit ? st.find("cookbooks", "_id", q.p("_id")) : null;
        Map<String, Object> store = st.find("takeaway", "_id", d != null ? s(d, "sid") : q.p("sid"));
        if (edit && d == null || store == null || !s(store, "uid").equals(s(u, "uid"))) {
            return fail(403, "只能修改自己店铺的菜品");
        }
        if (edit && q.p("status").equals("-1")) {
            d.put("status", "-1");
            return Routes.envelope(200, "删除成功", s(d, "_id"));
        }
        if (q.p("title").trim().isEmpty() || q.p("jiage").trim().isEmpty()) {
            return fail(400, "菜名和价格必填");
        }
        if (d == null) {
            d = Routes.obj("_id", st.nextId("cookbooks"), "sid", s(store, "_id"), "status", "1", "created", String.valueOf(Store.now()));
            st.list("cookbooks").add(d);
        }
        copyFields(q, d);
        return Routes.envelope(200, edit ? "修改成功" : "添加成功", s(d, "_id"));
    }

    // ---- delete or restore, pin (type "takeaway")

    /** The owner's store of the request's id, or null. */
    private Map<String, Object> ownStore(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        Map<String, Object> store = st.find("takeaway", "_id", q.p("id"));
        return u == null || store == null || !s(store, "uid").equals(s(u, "uid")) ? null : store;
    }

    private Object delete(Request q) {
        Map<String, Object> store = ownStore(q);
        if (store == null) {
            return fail(403, "只能删除自己的店铺");
        }
        store.put("status", q.p("status").equals("1") ? "1" : "0");
        return Routes.envelope(200, q.p("status").equals("1") ? "恢复成功" : "删除成功", s(store, "status"));
    }

    /** Pinning puts the store first in the newest-first list: its time becomes now. */
    private Object top(Request q) {
        Map<String, Object> store = ownStore(q);
        if (store == null) {
            return fail(403, "只能置顶自己的店铺");
        }
        store.put("changed", String.valueOf(Store.now()));
        return Routes.envelope(200, "置顶成功", s(store, "_id"));
    }
}
