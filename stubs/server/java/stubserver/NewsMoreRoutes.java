/*
 * Replacement for the app's backend (stub server): the endpoints of the further news jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read.
 * Store lists used here: specials (special topics, columns, morning papers: sections of news ids),
 * hot_spots, forum_pops, search_hot, comment_likes {cid, uid}, news_likes {nid, uid},
 * keeps {kid, uid, nid, type, changed}, push_clicks; topics (话题) are news with doctype "8".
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
final class NewsMoreRoutes implements Routes.Area {
    private final Routes routes;
    private final Store st;

    NewsMoreRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            case "/news/recommend": return hotSpots(q);
            case "/searchs/gambit_search": return searchTopics(q);
            case "/push/clickReload": return pushClick(q);
            case "/comment/yellowpage": return new NewsRoutes(routes, st).postComment(q, "yellowpage");
            case "/comment/video": return videoComment(q);
            case "/comment/likelist": return likers(q, "comment_likes", "cid", q.p("cid"));
            case "/news/newslike": return likers(q, "news_likes", "nid", q.p("nid"));
            case "/topic/detail": return topic(q.p("id"), q.p("token"));
            case "/user/keep": return "gambit".equals(q.p("type")) ? myTopics(q) : null; // other types: other areas
            case "/video/detail": return video(q);
            case "/ads/getForumPop": return forumPop(q);
            case "/searchs/history": return searchHome(q);
            case "/searchs/solr": return search(q);
            default:
                return p.startsWith("/push/json/") ? pushJson(p.substring("/push/json".length()), q) : null;
        }
    }

    private static String s(Map<String, Object> m, String key) {
        return Routes.s(m, key);
    }

    private int pageSize() {
        return (int) Routes.num(Store.str(st.map("config").get("page_size")));
    }

    /** The page asked for (1..n) of a list, and whether more pages follow. */
    private <T> List<T> page(List<T> all, String page, boolean[] more) {
        int size = pageSize();
        int from = Math.min(all.size(), (Math.max(1, (int) Routes.num(page)) - 1) * size);
        int to = Math.min(all.size(), from + size);
        more[0] = to < all.size();
        return new ArrayList<T>(all.subList(from, to));
    }

    private Map<String, Object> news(String id) {
        return st.find("news", "_id", id);
    }

    private String uidOf(String token) {
        Map<String, Object> u = st.userByToken(token);
        return u == null ? "" : s(u, "uid");
    }

    private boolean kept(String uid, String nid, String type) {
        for (Map<String, Object> k : st.list("keeps")) {
            if (s(k, "uid").equals(uid) && s(k, "nid").equals(nid) && s(k, "type").equals(type)) {
                return true;
            }
        }
        return false;
    }

    private int keepCount(String nid, String type) {
        int n = 0;
        for (Map<String, Object> k : st.list("keeps")) {
            if (s(k, "nid").equals(nid) && s(k, "type").equals(type)) {
                n++;
            }
        }
        return n;
    }

    private static List<Map<String, Object>> byCount(List<Map<String, Object>> list, final String key) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Routes.num(s(b, key)), Routes.num(s(a, key)));
            }
        });
        return sorted;
    }

    // ---- hot spots, special topics, columns, morning paper

    /** The most read videos (recid 12) or articles (24) of the city, with the page's head picture. */
    private Object hotSpots(Request q) {
        Map<String, Object> spot = st.find("hot_spots", "recid", q.p("recid"));
        if (spot == null) {
            return Routes.envelope(404, "没有这个热点", new LinkedHashMap<String, Object>());
        }
        boolean videos = s(spot, "recid").equals("12");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : byCount(st.list("news"), "totalcount")) {
            if (Routes.inCity(a, q.p("domain_id")) && (videos ? s(a, "showtype").equals("5")
                    : s(a, "showtype").equals("0") && !s(a, "doctype").equals("8"))) {
                Map<String, Object> r = routes.row(a);
                Routes.authorImageAsList(r);
                rows.add(r);
            }
        }
        boolean[] more = new boolean[1];
        Map<String, Object> data = Routes.obj("is_page", "", "rows", page(rows, q.p("page"), more),
                "top_img", Routes.obj("title", s(spot, "title"), "photo", s(spot, "photo")),
                "share", Routes.obj("title", s(spot, "title"), "path", "http://share.newsportal.example/hot/" + s(spot, "recid")));
        data.put("is_page", more[0] ? "1" : "0");
        Map<String, Object> out = Routes.ok(data);
        out.put("weburl", "http://www.news-portal.example/hot/" + s(spot, "recid"));
        return out;
    }

    /** A news article as an entry of a topic section (photo: the first picture, as one string). */
    private Map<String, Object> entry(Map<String, Object> a) {
        Map<String, Object> r = routes.row(a);
        List<Object> photos = a.get("photo") instanceof List ? (List<Object>) a.get("photo") : new ArrayList<Object>();
        r.put("photo", photos.isEmpty() ? "" : Store.str(photos.get(0)));
        return r;
    }

    /** A special topic, column or morning paper with its sections of articles. */
    private Object topic(String id, String token) {
        Map<String, Object> t = st.find("specials", "_id", id);
        if (t == null) {
            return Routes.envelope(404, "专题不存在", new LinkedHashMap<String, Object>());
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        StringBuilder nids = new StringBuilder();
        for (Map<String, Object> sec : (List<Map<String, Object>>) t.get("sections")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Object nid : (List<Object>) sec.get("nids")) {
                Map<String, Object> a = news(Store.str(nid));
                if (a != null) {
                    list.add(entry(a));
                    nids.append(nids.length() == 0 ? "" : ",").append(Store.str(nid));
                }
            }
            rows.add(Routes.obj("title", s(sec, "title"), "list", list));
            children.add(Routes.obj("_id", id + "-" + rows.size(), "title", s(sec, "title")));
        }
        Map<String, Object> top = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"_id", "title", "brief", "pictitle", "posttime", "today_date"}) {
            top.put(k, s(t, k));
        }
        top.put("pic", t.get("pic"));
        top.put("nids", nids.toString());
        top.put("is_hot", s(t, "kind").equals("column") ? "0" : "1");
        top.put("status", "1");
        top.put("iskeep", kept(uidOf(token), id, "zhuanti") ? "1" : "0");
        top.put("path", "http://share.newsportal.example/topic/" + id);
        top.put("children", children);
        if (t.get("history") != null) {
            top.put("history", t.get("history"));
        }
        Map<String, Object> data = Routes.obj("topic", top, "rows", rows);
        if (s(t, "kind").equals("morning")) {
            data.put("calendar", t.get("calendar"));
            Map<String, Object> ad = null;
            for (Map<String, Object> a : st.list("smallads")) {
                if (ad == null && Routes.inCity(a, s(t, "domain_id"))) {
                    ad = a;
                }
            }
            Map<String, Object> weather = ad == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) ad.get("weather");
            data.put("smallad", Routes.obj("rate", ad == null ? "" : s(ad, "rate"), "weather", Routes.obj("text",
                    weatherText(s(weather, "code")), "low", s(weather, "low"), "high", s(weather, "high"))));
        }
        return Routes.ok(data);
    }

    /** The morning paper's weather word for a Yahoo weather code. */
    private static String weatherText(String code) {
        int c = (int) Routes.num(code);
        if (code.isEmpty()) {
            return "";
        }
        return c <= 4 || c >= 37 && c <= 39 || c == 45 || c == 47 ? "storm" : c <= 18 || c == 40 ? "rainy"
                : c >= 26 && c <= 28 ? "cloud" : c >= 29 && c <= 30 || c == 44 ? "partly-cloud" : "sunny";
    }

    // ---- likers

    /** The users who liked a comment or a post, newest first, paged. */
    private Object likers(Request q, String list, String key, String id) {
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> likes = st.list(list);
        for (int i = likes.size() - 1; i >= 0; i--) {
            Map<String, Object> u = s(likes.get(i), key).equals(id) ? st.user(s(likes.get(i), "uid")) : null;
            if (u != null) {
                users.add(Routes.obj("uid", s(u, "uid"), "nickyname", s(u, "nickyname"), "photo", s(u, "photo"),
                        "avatar", s(u, "photo"), "vitem", s(u, "vitem")));
            }
        }
        boolean[] more = new boolean[1];
        List<Map<String, Object>> rows = page(users, q.p("page"), more);
        return Routes.ok(Routes.obj("ispage", more[0] ? "1" : "0", "rows", rows));
    }

    // ---- topics (话题)

    private Map<String, Object> topicRow(Map<String, Object> a, String uid) {
        Map<String, Object> r = routes.row(a);
        r.put("keep_nums", String.valueOf(keepCount(s(a, "_id"), "gambit")));
        r.put("iskeep", kept(uid, s(a, "_id"), "gambit") ? "1" : "0");
        return r;
    }

    /** Topics whose title or description holds the keyword; no keyword: the most followed ones. */
    private Object searchTopics(Request q) {
        String kw = q.p("keyword").trim();
        String uid = uidOf(q.p("token"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : Routes.newestFirst(st.list("news"))) {
            if (s(a, "doctype").equals("8") && Routes.inCity(a, q.p("domain_id"))
                    && (kw.isEmpty() || s(a, "title").contains(kw) || s(a, "description").contains(kw))) {
                rows.add(topicRow(a, uid));
            }
        }
        boolean[] more = new boolean[1];
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("is_page", "0");
        data.put(kw.isEmpty() ? "hot_rows" : "rows", page(kw.isEmpty() ? byCount(rows, "keep_nums") : rows, q.p("page"), more));
        data.put("is_page", more[0] ? "1" : "0");
        data.put("bignews", new ArrayList<Object>());
        data.put("topnews", new ArrayList<Object>());
        data.put("guide", new ArrayList<Object>());
        data.put("partners", Routes.obj("list", new ArrayList<Object>()));
        data.put("hot_gambit", new ArrayList<Object>());
        return Routes.ok(data);
    }

    /** The topics the user follows, the last followed first, paged. */
    private Object myTopics(Request q) {
        String uid = uidOf(q.p("token"));
        if (uid.isEmpty()) {
            return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> keeps = new ArrayList<Map<String, Object>>(st.list("keeps"));
        Collections.sort(keeps, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Routes.num(s(b, "changed")), Routes.num(s(a, "changed")));
            }
        });
        for (Map<String, Object> k : keeps) {
            Map<String, Object> a = s(k, "uid").equals(uid) && s(k, "type").equals("gambit") ? news(s(k, "nid")) : null;
            if (a != null) {
                Map<String, Object> r = topicRow(a, uid);
                r.put("kid", s(k, "kid"));
                r.put("type", "gambit");
                r.put("changed", s(k, "changed"));
                r.put("created", s(k, "changed"));
                r.put("status", "1");
                rows.add(r);
            }
        }
        boolean[] more = new boolean[1];
        List<Map<String, Object>> out = page(rows, q.p("page"), more);
        return Routes.ok(Routes.obj("ispage", more[0] ? "1" : "0", "rows", out));
    }

    // ---- video

    /** A comment as the app's CommentBean reads it, with its author and replies. */
    private Map<String, Object> commentOut(Map<String, Object> c) {
        Map<String, Object> u = st.user(s(c, "uid"));
        List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : st.list("comments")) {
            if (s(r, "pid").equals(s(c, "_id"))) {
                Map<String, Object> ru = st.user(s(r, "uid"));
                replies.add(Routes.obj("name", ru == null ? "" : s(ru, "nickyname"), "subject", s(r, "subject"),
                        "vitem", ru == null ? "" : s(ru, "vitem"), "ispost", "0"));
            }
        }
        int likes = 0;
        for (Map<String, Object> l : st.list("comment_likes")) {
            likes += s(l, "cid").equals(s(c, "_id")) ? 1 : 0;
        }
        return Routes.obj("_id", s(c, "_id"), "cid", s(c, "cid"), "nid", s(c, "nid"), "uid", s(c, "uid"),
                "name", u == null ? "" : s(u, "nickyname"), "avatar", u == null ? "" : s(u, "photo"),
                "vitem", u == null ? "" : s(u, "vitem"), "subject", s(c, "subject"), "device", s(c, "device"),
                "addr", s(c, "addr"), "changed", s(c, "changed"),
                "commlike", String.valueOf(Math.max(likes, (int) Routes.num(s(c, "commlike")))),
                "rpnums", String.valueOf(replies.size()), "istop", "0", "ispost", "0", "title", "",
                "chlids", replies, "users", new ArrayList<Object>());
    }

    /** A video with its related videos (page 1) and its comments, newest first, paged. */
    private Object video(Request q) {
        Map<String, Object> v = news(q.p("video_id"));
        if (v == null || !s(v, "showtype").equals("5")) {
            return Routes.envelope(404, "视频不存在", new LinkedHashMap<String, Object>());
        }
        List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(st.list("comments"));
        Collections.reverse(all);
        for (Map<String, Object> c : byCount(all, "changed")) {
            if (s(c, "nid").equals(s(v, "_id")) && (s(c, "pid").isEmpty() || s(c, "pid").equals("0"))) {
                comments.add(commentOut(c));
            }
        }
        boolean[] more = new boolean[1];
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        int page = Math.max(1, (int) Routes.num(q.p("page")));
        if (page == 1) {
            Map<String, Object> r = routes.row(v);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"_id", "title", "videourl", "authorName", "authorImage", "source_name", "totalcount", "comm_nums", "path"}) {
                info.put(k, s(r, k));
            }
            info.put("content", s(v, "content"));
            info.put("photo", v.get("photo"));
            info.put("changed", s(v, "posttime"));
            info.put("iskeep", "0");
            data.put("info", info);
            List<Map<String, Object>> xg = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : Routes.newestFirst(st.list("news"))) {
                if (s(a, "showtype").equals("5") && !a.equals(v)) {
                    Map<String, Object> ar = routes.row(a);
                    xg.add(Routes.obj("_id", s(a, "_id"), "title", s(a, "title"), "photo", a.get("photo"),
                            "source_name", s(a, "source_name"), "comm_nums", s(ar, "comm_nums"), "changed", s(a, "posttime")));
                }
            }
            data.put("xg", xg);
        }
        data.put("rows", page(comments, q.p("page"), more));
        data.put("is_page", more[0] ? "1" : "0");
        return Routes.ok(data);
    }

    /** A comment on a video by the logged-in user. */
    private Object videoComment(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
        }
        if (q.p("subject").trim().isEmpty() || news(q.p("nid")) == null) {
            return Routes.envelope(400, "评论内容不能为空", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> c = Routes.obj("_id", st.nextId("comments"), "type", "videoInfo", "nid", q.p("nid"), "pid", "0", "cid", "0",
                "uid", s(u, "uid"), "subject", q.p("subject").trim(), "device", q.p("device"), "addr", "", "ip", q.p("ip"),
                "changed", String.valueOf(Store.now()), "commlike", "0", "look", "0");
        st.list("comments").add(c);
        return Routes.ok(commentOut(c));
    }

    /** The city's popup of a forum (the video tab), or an empty object. */
    private Object forumPop(Request q) {
        for (Map<String, Object> g : st.list("forum_pops")) {
            if (s(g, "forum").equals(q.p("forum")) && Routes.inCity(g, q.p("domain_id"))) {
                return Routes.ok(g);
            }
        }
        return Routes.ok(new LinkedHashMap<String, Object>());
    }

    // ---- search

    /** What a search catid looks through: 1 news, 5 videos, 3 life posts, 4 yellow pages, a board's tid that board's posts. */
    private List<Map<String, Object>> searchable(String catid) {
        Map<String, Object> board = st.find("boards", "tid", catid);
        if (board != null) {
            List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.list(s(board, "type").equals("yellowpage") ? "yellowpages" : "life")) {
                if (s(a, "classify").equals(catid)) {
                    posts.add(a);
                }
            }
            return posts;
        }
        if (catid.equals("3")) {
            return st.list("life");
        }
        if (catid.equals("4")) {
            return st.list("yellowpages");
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : st.list("news")) {
            if (catid.equals("5") ? s(a, "showtype").equals("5") : s(a, "showtype").equals("0") && !s(a, "doctype").equals("8")) {
                out.add(a);
            }
        }
        return out;
    }

    /** The link of an item: content/<id>, video/<id>, or <board key>/<id> for life and yellow-page posts. */
    private String itemUrl(String catid, Map<String, Object> a) {
        if (catid.equals("3") || catid.equals("4") || st.find("boards", "tid", catid) != null) {
            Map<String, Object> board = st.find(catid.equals("4") ? "yellow_categories" : "boards", "tid", s(a, "classify"));
            return "http://sydney.newsportal.example/" + (board == null ? "" : s(board, "key")) + "/" + s(a, "_id");
        }
        return "http://sydney.newsportal.example/" + (catid.equals("5") ? "video/" : "content/") + s(a, "_id");
    }

    /** Hot keywords, banner and the most read items of the search tab. */
    private Object searchHome(Request q) {
        String catid = q.p("catid");
        Map<String, Object> hot = st.find("search_hot", "catid", catid);
        List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
        if (hot != null) {
            for (Map<String, Object> t : (List<Map<String, Object>>) hot.get("tags")) {
                tags.add(Routes.obj("kd", s(t, "kd"), "photo", "", "url", s(t, "url")));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : byCount(searchable(catid), "totalcount")) {
            if (rows.size() < pageSize() && Routes.inCity(a, q.p("domain_id"))) {
                rows.add(Routes.obj("title", s(a, "title"), "photo", a.get("photo"), "source_name", s(a, "source_name"),
                        "comm_nums", s(routes.row(a), "comm_nums"), "redicurl", itemUrl(catid, a)));
            }
        }
        Map<String, Object> data = Routes.obj("tags_rows", tags, "rows", rows);
        if (hot != null && hot.get("banner") != null) {
            data.put("banner", hot.get("banner"));
        }
        return Routes.ok(data);
    }

    /** The items of the catid whose title (or description) holds the keyword, newest first, paged. */
    private Object search(Request q) {
        String kd = q.p("kd").trim();
        String asked = q.p("catid"); // a board's landing (the rent page sends 163) searches that board's posts, as life posts
        String catid = st.find("boards", "tid", asked) != null ? "3" : asked;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> items = catid.equals("3") || catid.equals("4")
                ? byCount(searchable(asked), "changed") : Routes.newestFirst(searchable(asked));
        for (Map<String, Object> a : items) {
            String text = s(a, "title") + " " + s(a, "aboutme") + " " + s(a, "companyprofile") + " " + s(a, "address");
            if (!kd.isEmpty() && text.toLowerCase().contains(kd.toLowerCase()) && Routes.inCity(a, q.p("domain_id"))) {
                Map<String, Object> r = catid.equals("3") || catid.equals("4") ? new LinkedHashMap<String, Object>(a) : routes.row(a);
                if (catid.equals("3") || catid.equals("4")) {
                    r.remove("password");
                    r.put("classify", (int) Routes.num(s(a, "classify")));
                    for (String k : new String[]{"fangshi", "nature"}) { // the search beans read these as lists of numbers
                        if (r.get(k) instanceof String) {
                            List<Integer> tids = new ArrayList<Integer>();
                            for (String t : s(a, k).split(",")) {
                                if (!t.trim().isEmpty()) {
                                    tids.add((int) Routes.num(t));
                                }
                            }
                            r.put(k, tids);
                        }
                    }
                } else if (catid.equals("5")) {
                    r.put("showtype", "4"); // the video results play their videos in the list, as the short-video channel does
                }
                rows.add(r);
            }
        }
        boolean[] more = new boolean[1];
        List<Map<String, Object>> out = page(rows, q.p("page"), more);
        return Routes.ok(Routes.obj("is_page", more[0] ? "1" : "0", "rows", out));
    }

    // ---- push

    /**
     * The JSON a push's targeturl names, "/push/json/<endpoint path>?<its params>": the endpoint's
     * answer with its data under "pushinfo".
     */
    private Object pushJson(String target, Request q) {
        Object out = target.equals("/topic/detail") ? topic(q.p("id"), q.p("token")) : new NewsRoutes(routes, st).dispatch(target, q);
        if (!(out instanceof Map)) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>((Map<String, Object>) out);
        m.put("pushinfo", m.remove("data"));
        return m;
    }

    /** A push was opened; counted per notification id. */
    private Object pushClick(Request q) {
        Map<String, Object> clicks = st.map("push_clicks");
        long n = Routes.num(Store.str(clicks.get(q.p("oid")))) + 1;
        clicks.put(q.p("oid"), String.valueOf(n));
        return Routes.ok(Routes.obj("oid", q.p("oid"), "clicks", n));
    }
}
