/*
 * Replacement for the app's backend (stub server): the endpoints of the life jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read:
 * life banners, board lists, yellow-page lists, post details (and the
 * push-supplied detail), form sections, comments on a post, delete/restore and pin of a
 * post and reports (globals/report). Favourites, replies, push clicks, the share reward,
 * uploads, post forms and the visit counter are served by the news, publish and core areas.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;

@SuppressWarnings("unchecked")
final class LifeRoutes implements Routes.Area {
    /** List filters of each board: request parameter, then the post field it matches ("cityid" = area). */
    private static final Map<String, String[]> FILTERS = new LinkedHashMap<String, String[]>();

    static {
        String[] rent = {"cityid", "huxing", "fangshi", "source"};
        FILTERS.put("rent", rent);
        FILTERS.put("forrent", rent);
        FILTERS.put("jobinfo", new String[]{"cityid", "industry", "nature", "experience"});
        FILTERS.put("business", new String[]{"cityid", "hangye"});
        FILTERS.put("market", new String[]{"cityid", "category", "delivery", "buysell"});
        FILTERS.put("cars", new String[]{"cityid", "brands", "buysell", "gearbox", "source"});
        FILTERS.put("book", new String[]{"cityid", "buysell", "university"});
        FILTERS.put("dating", new String[]{"cityid", "sex", "education"});
        FILTERS.put("yellowpage", new String[]{"cityid"});
    }

    private final Routes routes;
    private final Store st;

    LifeRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            case "/config/ads_section": return banners(q);
            case "/bread/rent":
            case "/bread/forrent":
            case "/bread/jobinfo":
            case "/bread/business":
            case "/bread/market":
            case "/bread/cars":
            case "/bread/book":
            case "/bread/dating": return list(p.substring("/bread/".length()), q);
            case "/yellowpage/applist": return list("yellowpage", q);
            case "/bread/detail": return detail(q, false, false);
            case "/yellowpage/detail": return detail(q, true, false);
            case "/bread/pushinfo": return detail(q, false, true);               // a post pushed to the device
            case "/config/node_section": return nodeSection(q);
            case "/comment/bread": return new NewsRoutes(routes, st).postComment(q, q.p("type")); // as a news comment, with the post's type
            case "/user/topicDel": return deletePost(q);                         // life and yellow-page posts
            case "/user/topposts": return pinPost(q);                            // life and yellow-page posts
            case "/globals/report": return report(q);
            default: return null;
        }
    }

    // ---- lists

    /** The banners of a board in the city (records without a city show everywhere). */
    private Object banners(Request q) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : st.list("life_banners")) {
            if (Routes.s(b, "classify").equals(q.p("classify")) && Routes.inCity(b, q.p("domain_id"))) {
                out.add(b);
            }
        }
        return Routes.ok(out);
    }

    /** Live posts of a board in the city, matching every filter the list sends, pinned ones first. */
    private Object list(String type, Request q) {
        boolean yellow = type.equals("yellowpage");
        String tid = yellow ? q.p("cateid") : boardTid(type);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : newestFirst(st.list(yellow ? "yellowpages" : "life"))) {
            if (!Routes.s(post, "classify").equals(tid) || !Routes.s(post, "status").equals("1")
                    || !Routes.inCity(post, q.p("domain_id")) || !matches(post, type, q)) {
                continue;
            }
            Map<String, Object> row = row(post);
            rows.add(row);
            if (Routes.s(post, "sticky").equals("1")) {
                top.add(row);
            }
        }
        int size = (int) Routes.num(Store.str(st.map("config").get("page_size")));
        int from = Math.max(0, (int) Routes.num(q.p("page")) - 1) * size;
        String lastid = q.p("lastid");
        if (!lastid.isEmpty() && !lastid.equals("0")) {
            for (int i = 0; i < rows.size(); i++) {
                if (Routes.s(rows.get(i), "_id").equals(lastid)) {
                    from = i + 1;
                }
            }
        }
        from = Math.min(from, rows.size());
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("ispage", to < rows.size() ? "1" : "0");
        data.put("rows", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        if (from == 0) {
            data.put("topTopic", top);
            data.put("weburl", "http://www.news-portal.example/life/" + type);
        }
        return Routes.ok(data);
    }

    private boolean matches(Map<String, Object> post, String type, Request q) {
        for (String param : FILTERS.get(type)) {
            String want = q.p(param);
            if (want.isEmpty() || want.equals("all")) {
                continue;
            }
            String field = param.equals("cityid") ? "global_placa" : param.equals("sex") ? "gender" : param;
            if (!java.util.Arrays.asList(Routes.s(post, field).split(",")).contains(want)) {
                return false;
            }
        }
        String range = q.p("price_range");
        if (!range.isEmpty() && !range.equals("all")) {
            // the range is a vocabulary tid whose label reads "300以下", "300-500" or "500以上"
            String label = "";
            for (Object vocabulary : st.map("vocabularies").values()) {
                label = ((Map<String, Object>) vocabulary).containsKey(range) ? Store.str(((Map<String, Object>) vocabulary).get(range)) : label;
            }
            String[] n = label.replaceAll("[^0-9]+", " ").trim().split(" ");
            long price = Routes.num(Routes.s(post, "jiage"));
            long low = label.contains("以下") ? 0 : Routes.num(n[0]);
            long high = label.contains("以上") || n.length < 2 && !label.contains("以下") ? Long.MAX_VALUE : Routes.num(n[n.length - 1]);
            return price >= low && price <= high;
        }
        return true;
    }

    private String boardTid(String type) {
        for (Map<String, Object> b : st.list("boards")) {
            if (Routes.s(b, "type").equals(type)) {
                return Routes.s(b, "tid");
            }
        }
        return "";
    }

    /** A post as a list row: its fields with its comment count and share link. */
    private Map<String, Object> row(Map<String, Object> post) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(post);
        r.remove("manage_password");
        if (Routes.s(r, "showtype").isEmpty()) {
            r.put("showtype", "0");
        }
        if (Routes.s(r, "sticky").isEmpty()) {
            r.put("sticky", "0");
        }
        r.put("comm_nums", String.valueOf(comments(Routes.s(post, "_id"), "0").size()));
        r.put("path", "http://share.newsportal.example/life/" + Routes.s(post, "_id"));
        Map<String, Object> owner = st.user(Routes.s(post, "uid"));
        r.put("source_name", owner == null ? "" : Routes.s(owner, "nickyname"));
        return r;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(Routes.num(Routes.s(b, "changed")), Routes.num(Routes.s(a, "changed")));
                return c != 0 ? c : Long.compare(Routes.num(Routes.s(b, "_id")), Routes.num(Routes.s(a, "_id")));
            }
        });
        return sorted;
    }

    // ---- details

    private Map<String, Object> findPost(String id) {
        Map<String, Object> post = st.find("life", "_id", id);
        return post != null ? post : st.find("yellowpages", "_id", id);
    }

    /**
     * A post with its owner, the reader's favourite state, the board's other posts in the city and
     * its first comments. A deleted post shows to its owner only (views are counted by the visit counter).
     */
    private Object detail(Request q, boolean yellow, boolean pushed) {
        Map<String, Object> post = st.find(yellow ? "yellowpages" : "life", "_id", q.p("id"));
        Map<String, Object> reader = st.userByToken(q.p("token"));
        boolean mine = post != null && reader != null && Routes.s(reader, "uid").equals(Routes.s(post, "uid"));
        if (post == null || !Routes.s(post, "status").equals("1") && !mine) {
            return Routes.envelope(404, "该信息不存在或已删除", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> info = row(post);
        Map<String, Object> owner = st.user(Routes.s(post, "uid"));
        info.put("put_name", owner == null ? "" : Routes.s(owner, "nickyname"));
        info.put("put_avatar", owner == null ? "" : Routes.s(owner, "photo"));
        info.put("put_time", owner == null ? "0" : Routes.s(owner, "created"));
        info.put("iskeep", reader != null && keepOf(Routes.s(reader, "uid"), Routes.s(post, "_id")) != null ? "1" : "0");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("info", info);
        if (!yellow) {
            List<Map<String, Object>> recommend = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> other : newestFirst(st.list("life"))) {
                if (recommend.size() < 4 && other != post && Routes.s(other, "classify").equals(Routes.s(post, "classify"))
                        && Routes.s(other, "status").equals("1") && Routes.s(other, "domain_id").equals(Routes.s(post, "domain_id"))) {
                    recommend.add(row(other));
                }
            }
            data.put("recommend", recommend);
        }
        List<Map<String, Object>> top = comments(Routes.s(post, "_id"), "0");
        Collections.sort(top, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(Routes.num(Routes.s(b, "commlike")), Routes.num(Routes.s(a, "commlike")));
                return c != 0 ? c : Long.compare(Routes.num(Routes.s(b, "changed")), Routes.num(Routes.s(a, "changed")));
            }
        });
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : top.subList(0, Math.min(5, top.size()))) {
            shown.add(commentOut(c));
        }
        data.put("comment", shown);
        if (pushed) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("status", 200);
            m.put("pushinfo", data);
            return m;
        }
        return Routes.ok(data);
    }

    /** Comments on a post (not on a news article) under a parent ("0" = top level), newest first. */
    private List<Map<String, Object>> comments(String nid, String pid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : newestFirst(st.list("comments"))) {
            String type = Routes.s(c, "type");
            String parent = Routes.s(c, "pid").isEmpty() ? "0" : Routes.s(c, "pid");
            if (Routes.s(c, "nid").equals(nid) && parent.equals(pid) && !type.equals("videoInfo")
                    && (!type.equals("news") || !pid.equals("0"))) {
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> commentOut(Map<String, Object> c) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(c);
        Map<String, Object> u = st.user(Routes.s(c, "uid"));
        r.put("name", u == null ? "" : Routes.s(u, "nickyname"));
        r.put("avatar", u == null ? "" : Routes.s(u, "photo"));
        r.put("vitem", u == null ? "" : Routes.s(u, "vitem"));
        if (Routes.s(r, "commlike").isEmpty()) {
            r.put("commlike", "0");
        }
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> child : comments(Routes.s(c, "nid"), Routes.s(c, "_id"))) {
            Map<String, Object> cu = st.user(Routes.s(child, "uid"));
            children.add(Routes.obj("cid", Routes.s(child, "_id"), "name", cu == null ? "" : Routes.s(cu, "nickyname"),
                    "subject", Routes.s(child, "subject"), "vitem", cu == null ? "" : Routes.s(cu, "vitem")));
        }
        r.put("chlids", children);
        r.put("rpnums", String.valueOf(children.size()));
        return r;
    }

    /** The fields of a board's form: section 2 for the detail (num "2"), every section for the edit form. */
    private Object nodeSection(Request q) {
        Object node = st.map("node_fields").get(q.p("sid"));
        if (!(node instanceof Map)) {
            return Routes.envelope(404, "没有该板块的表单", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> sections = (Map<String, Object>) node;
        return Routes.ok(q.p("num").isEmpty() ? sections : sections.get("section" + q.p("num")));
    }

    // ---- what a user does with a post

    private Map<String, Object> keepOf(String uid, String nid) {
        for (Map<String, Object> k : st.list("keeps")) {
            if (Routes.s(k, "uid").equals(uid) && Routes.s(k, "nid").equals(nid)) {
                return k;
            }
        }
        return null;
    }

    /** Whether the user owns the post (life or yellow page). */
    private static boolean owns(Map<String, Object> u, Map<String, Object> post) {
        return u != null && Routes.s(post, "uid").equals(Routes.s(u, "uid"));
    }

    /** Deletes (status "0") or restores (status "1") the owner's post. */
    private Object deletePost(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        Map<String, Object> post = findPost(q.p("id"));
        if (post == null) {
            return null; // not a life or yellow-page post: another area's
        }
        if (!owns(u, post)) {
            return Routes.envelope(u == null ? 401 : 403, u == null ? "请先登录" : "只能删除自己发布的信息", new LinkedHashMap<String, Object>());
        }
        post.put("status", q.p("status").equals("1") ? "1" : "0");
        return Routes.envelope(200, q.p("status").equals("1") ? "恢复成功" : "删除成功", Routes.obj("status", post.get("status")));
    }

    /** Pins the owner's live post to the top of its list. */
    private Object pinPost(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        Map<String, Object> post = findPost(q.p("id"));
        if (post == null) {
            return null; // not a life or yellow-page post: another area's
        }
        if (!owns(u, post)) {
            return Routes.envelope(u == null ? 401 : 403, u == null ? "请先登录" : "只能置顶自己发布的信息", new LinkedHashMap<String, Object>());
        }
        if (!Routes.s(post, "status").equals("1")) {
            return Routes.envelope(400, "已删除的信息不能置顶", new LinkedHashMap<String, Object>());
        }
        if (Routes.s(post, "sticky").equals("1")) {
            return Routes.envelope(201, "该信息已在置顶中", new LinkedHashMap<String, Object>());
        }
        post.put("sticky", "1");
        return Routes.envelope(200, "置顶成功，您的信息已显示在列表顶部", Routes.obj("id", Routes.s(post, "_id")));
    }

    /** Keeps a user's report of a post. */
    private Object report(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
        }
        String id = q.p("_id").isEmpty() ? q.p("nid") : q.p("_id");
        if (q.p("reason").trim().isEmpty() || findPost(id) == null && st.find("news", "_id", id) == null) {
            return Routes.envelope(400, q.p("reason").trim().isEmpty() ? "请选择举报理由" : "举报的信息不存在", new LinkedHashMap<String, Object>());
        }
        st.list("reports").add(Routes.obj("uid", Routes.s(u, "uid"), "nid", id, "type", q.p("type"), "reason", q.p("reason"),
                "content", q.p("content"), "created", String.valueOf(Store.now())));
        return Routes.envelope(200, "举报成功，我们会尽快处理", Routes.obj("nid", id));
    }
}
