/*
 * Replacement for the app's backend (stub server): the endpoints of the news jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read.
 * An article's detail, likes of articles, favourites, share rewards, comments and
 * replies, comment lists, comment likes and the topic-channel list.
 * (The side-slide ad's request is never sent by the app.)
 * What the app sends is kept in the store: "upons" {nid, voter, like, type} (a user's likes also in
 * "news_likes" {nid, uid}), "keeps" {kid, uid, nid, type, changed}, "shares", "comments",
 * "comment_likes" {cid, uid} (a comment's commlike is its total, kept up to date here).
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
final class NewsRoutes implements Routes.Area {
    private static final int COMMENT_PAGE = 10;
    private static final int SIDE_LIST = 5;

    private final Routes routes;
    private final Store st;

    NewsRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            case "/news/rowslist": return rowsList(q);
            case "/news/detail": return detail(q);
            case "/news/upon": return upon(q);
            case "/user/keepadd": return keepAdd(q);
            case "/share/topic": return share(q);
            case "/comment/news": return postComment(q, "news");
            case "/comment/commlistpage": return commentList(q);
            case "/comment/getCommReplyListpage": return replyList(q);
            case "/comment/commlike": return commentLike(q);
            default: return null;
        }
    }

    private static String s(Map<String, Object> m, String key) {
        return Routes.s(m, key);
    }

    /**
     * The topic channel: typeid 0 gives its categories (data.gambit, as nav beans, ending in the empty one);
     * a category gives its articles in the /news/applist list shape, paged by page.
     */
    private Object rowsList(Request q) {
        String typeid = q.p("typeid");
        if (typeid.isEmpty() || typeid.equals("0")) {
            List<Map<String, Object>> nav = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : routes.allChannels()) {
                if (s(c, "tid").equals(q.p("classify")) && c.get("children") instanceof List) {
                    nav.addAll((List<Map<String, Object>>) c.get("children"));
                }
            }
            nav.add(Routes.obj("tid", "", "name", "-----", "seo", "", "is_fixed", "1")); // the empty last entry the tab strips hide
            return Routes.ok(Routes.obj("gambit", nav));
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : Routes.newestFirst(st.list("news"))) {
            if (inChannel(a, typeid) && Routes.inCity(a, q.p("domain_id"))) {
                rows.add(routes.row(a));
            }
        }
        int size = (int) Routes.num(Store.str(st.map("config").get("page_size")));
        int page = Math.max(1, (int) Routes.num(q.p("page")));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> data = Routes.obj("is_page", to < rows.size() ? "1" : "0",
                "rows", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        if (from == 0) {
            for (String key : new String[]{"bignews", "topnews", "guide", "hot_gambit"}) {
                data.put(key, new ArrayList<Object>());
            }
        }
        return Routes.ok(data);
    }

    private static boolean inChannel(Map<String, Object> a, String tid) {
        if (a.get("channels") instanceof List) {
            for (Object t : (List<Object>) a.get("channels")) {
                if (Store.str(t).equals(tid)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- article

    /**
     * An article with its counts, the reader's favourite state, the advertiser of a soft article,
     * related (same channel), hot (most read) and most-commented articles, its top comments and who
     * liked it (a user's post).
     */
    private Object detail(Request q) {
        Map<String, Object> a = st.find("news", "_id", q.p("id"));
        if (a == null) {
            return Routes.envelope(404, "新闻不存在", new LinkedHashMap<String, Object>());
        }
        String id = s(a, "_id");
        Map<String, Object> reader = st.userByToken(q.p("token"));
        Map<String, Object> info = new LinkedHashMap<String, Object>(a);
        info.remove("channels");
        info.remove("place");
        info.put("comm_nums", String.valueOf(topComments(id).size()));
        info.put("comment", s(a, "comment").isEmpty() ? String.valueOf(topComments(id).size()) : s(a, "comment"));
        info.put("biglike", String.valueOf(Routes.num(s(a, "biglike")) + routes.votes(id, "1")));
        info.put("dislike", String.valueOf(Routes.num(s(a, "dislike")) + routes.votes(id, "2")));
        info.put("favorite", s(a, "favorite").isEmpty() ? "1" : s(a, "favorite"));
        info.put("external_links", s(a, "external_links").isEmpty() ? "0" : s(a, "external_links"));
        info.put("source_url", s(a, "source_url"));
        info.put("iskeep", reader != null && keep(s(reader, "uid"), id, null) != null ? "1" : "0");
        info.put("keep_nums", String.valueOf(keepCount(id)));
        info.put("favoriteNum", String.valueOf(keepCount(id)));
        info.put("path", s(a, "path").isEmpty() ? "http://share.newsportal.example/content/" + id : s(a, "path"));
        if (!(info.get("authorImage") instanceof List)) {
            List<Object> img = new ArrayList<Object>();
            if (!s(a, "authorImage").isEmpty()) {
                img.add(s(a, "authorImage"));
            }
            info.put("authorImage", img);
        }
        String soft = s(a, "softuid");
        if (!soft.isEmpty() && !soft.equals("0")) {
            Map<String, Object> u = st.user(soft);
            info.put("customer", Routes.obj("uid", soft, "nickyname", s(u, "nickyname"), "photo", s(u, "photo"),
                    "weixin", s(u, "weixin"), "email", s(u, "email"), "telephon", s(u, "telephone"), "qq", s(u, "qq"),
                    "mobile", s(u, "mobile"), "aboutme", s(u, "aboutme")));
        }
        List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : Routes.newestFirst(st.list("news"))) {
            if (s(o, "_id").equals(id) || !Routes.inCity(o, q.p("domain_id")) || !s(o, "showtype").equals("0")) {
                continue;
            }
            others.add(o);
            boolean shared = false;
            if (a.get("related") instanceof List) {
                shared = ((List<Object>) a.get("related")).contains(s(o, "_id"));
            } else if (o.get("channels") instanceof List) {
                for (Object t : (List<Object>) o.get("channels")) {
                    shared |= !Store.str(t).equals("1491534322") && inChannel(a, Store.str(t));
                }
            }
            if (shared && related.size() < SIDE_LIST) {
                related.add(sideRow(o));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("info", info);
        data.put("xgnews", related);
        data.put("hotnews", top(others, "totalcount"));
        data.put("commnews", top(others, "comm_nums"));
        List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : byLikes(topComments(id))) {
            if (comments.size() < SIDE_LIST) {
                comments.add(commentOut(c));
            }
        }
        data.put("comment", comments);
        List<Map<String, Object>> likers = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : st.list("news_likes")) {
            Map<String, Object> u = s(l, "nid").equals(id) ? st.user(s(l, "uid")) : null;
            if (u != null) {
                likers.add(0, Routes.obj("uid", s(u, "uid"), "nickyname", s(u, "nickyname"), "photo", s(u, "photo"),
                        "avatar", s(u, "photo"), "vitem", s(u, "vitem")));
            }
        }
        data.put("newslike", likers);
        List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> ad : st.list("detail_ads")) {
            if (Routes.inCity(ad, q.p("domain_id"))) {
                ads.add(ad);
            }
        }
        data.put("ads", ads);
        return Routes.ok(data);
    }

    private Map<String, Object> sideRow(Map<String, Object> o) {
        Map<String, Object> r = routes.row(o);
        return Routes.obj("_id", s(r, "_id"), "title", s(r, "title"), "photo", r.get("photo"), "source_name",
                s(r, "source_name"), "posttime", s(r, "posttime"), "totalcount", s(r, "totalcount"), "comm_nums", s(r, "comm_nums"));
    }

    /** The articles with the largest value of a count (at least 1), largest first. */
    private List<Map<String, Object>> top(List<Map<String, Object>> articles, final String key) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : articles) {
            Map<String, Object> r = sideRow(o);
            if (Routes.num(s(r, key)) > 0) {
                rows.add(r);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return Long.compare(Routes.num(s(y, key)), Routes.num(s(x, key)));
            }
        });
        return new ArrayList<Map<String, Object>>(rows.subList(0, Math.min(SIDE_LIST, rows.size())));
    }

    /**
     * One vote per reader (the user, else the device) and article: a new vote counts (200), the
     * same vote again takes it back (201), the other vote replaces it.
     */
    private Object upon(Request q) {
        String nid = q.p("nid");
        String like = q.p("like");
        if (nid.isEmpty() || !(like.equals("1") || like.equals("2"))) {
            return Routes.envelope(400, "参数错误", new LinkedHashMap<String, Object>());
        }
        String uid = q.p("uid").equals("0") ? "" : q.p("uid");
        String voter = uid.isEmpty() ? "sbID:" + q.p("sbID") : "uid:" + uid;
        Map<String, Object> old = null;
        for (Map<String, Object> m : st.list("upons")) {
            if (s(m, "voter").equals(voter) && s(m, "nid").equals(nid) && s(m, "type").equals(q.p("type"))) {
                old = m;
            }
        }
        st.list("upons").remove(old);
        for (Map<String, Object> l : new ArrayList<Map<String, Object>>(st.list("news_likes"))) {
            if (s(l, "nid").equals(nid) && s(l, "uid").equals(uid)) {
                st.list("news_likes").remove(l);
            }
        }
        if (old != null && s(old, "like").equals(like)) {
            return Routes.envelope(201, like.equals("1") ? "已取消喜欢" : "已取消不喜欢", Routes.obj("like", "0"));
        }
        st.list("upons").add(Routes.obj("nid", nid, "voter", voter, "like", like, "type", q.p("type"),
                "changed", String.valueOf(Store.now())));
        if (like.equals("1") && !uid.isEmpty()) {
            st.list("news_likes").add(Routes.obj("nid", nid, "uid", uid));
        }
        return Routes.envelope(200, like.equals("1") ? "喜欢成功" : "不喜欢成功", Routes.obj("like", like));
    }

    // ---- favourites and shares

    /** The user's favourite of nid (of the type, or of any type when type is null), or null. */
    private Map<String, Object> keep(String uid, String nid, String type) {
        for (Map<String, Object> k : st.list("keeps")) {
            if (s(k, "uid").equals(uid) && s(k, "nid").equals(nid) && (type == null || s(k, "type").equals(type))) {
                return k;
            }
        }
        return null;
    }

    private int keepCount(String nid) {
        int n = 0;
        for (Map<String, Object> k : st.list("keeps")) {
            n += s(k, "nid").equals(nid) ? 1 : 0;
        }
        return n;
    }

    /** Favourite on / off for the logged-in user: data 1 when now kept, 0 when removed (2 for a topic, as its screen reads). */
    private Object keepAdd(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return Routes.envelope(401, "请先登录", 0);
        }
        if (q.p("nid").isEmpty()) {
            return Routes.envelope(400, "参数错误", 0);
        }
        Map<String, Object> k = keep(s(u, "uid"), q.p("nid"), q.p("type"));
        if (k != null) {
            st.list("keeps").remove(k);
            return Routes.envelope(200, "取消收藏", q.p("type").equals("gambit") ? 2 : 0);
        }
        long kid = 900000;
        for (Map<String, Object> old : st.list("keeps")) {
            kid = Math.max(kid, Routes.num(s(old, "kid")));
        }
        st.list("keeps").add(Routes.obj("kid", String.valueOf(kid + 1), "uid", s(u, "uid"),
                "nid", q.p("nid"), "type", q.p("type"), "changed", String.valueOf(Store.now())));
        return Routes.envelope(200, "收藏成功", 1);
    }

    /** A share by a logged-in user is counted for the share reward. */
    private Object share(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
        }
        int n = 0;
        for (Map<String, Object> sh : st.list("shares")) {
            n += s(sh, "uid").equals(s(u, "uid")) ? 1 : 0;
        }
        st.list("shares").add(Routes.obj("uid", s(u, "uid"), "changed", String.valueOf(Store.now())));
        return Routes.ok(Routes.obj("share_nums", n + 1));
    }

    // ---- comments

    /** Top-level comments of an article, newest first. */
    private List<Map<String, Object>> topComments(String nid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : newestChanged(st.list("comments"))) {
            if (s(c, "nid").equals(nid) && isTop(c) && (s(c, "type").equals("news") || s(c, "type").equals("videoInfo"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean isTop(Map<String, Object> c) {
        return s(c, "pid").isEmpty() || s(c, "pid").equals("0");
    }

    private List<Map<String, Object>> newestChanged(List<Map<String, Object>> list) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(Routes.num(s(b, "changed")), Routes.num(s(a, "changed")));
                return c != 0 ? c : Long.compare(Routes.num(s(b, "_id")), Routes.num(s(a, "_id")));
            }
        });
        return sorted;
    }

    /** Most liked first (the newest first among equals). */
    private List<Map<String, Object>> byLikes(List<Map<String, Object>> list) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(likes(b), likes(a));
            }
        });
        return sorted;
    }

    /** Who liked a comment, first liker first. */
    private List<String> likers(String cid) {
        List<String> uids = new ArrayList<String>();
        for (Map<String, Object> l : st.list("comment_likes")) {
            if (s(l, "cid").equals(cid)) {
                uids.add(s(l, "uid"));
            }
        }
        return uids;
    }

    private long likes(Map<String, Object> c) {
        return Math.max(Routes.num(s(c, "commlike")), likers(s(c, "_id")).size());
    }

    /** Replies under a top comment, oldest first. */
    private List<Map<String, Object>> replies(String cid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : newestChanged(st.list("comments"))) {
            if (!isTop(c) && s(c, "cid").equals(cid)) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** A comment as the app's CommentBean: author, like count and likers, replies (chlids). */
    private Map<String, Object> commentOut(Map<String, Object> c) {
        Map<String, Object> u = st.user(s(c, "uid"));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"_id", "cid", "pid", "uid", "subject", "device", "addr", "changed"}) {
            m.put(k, s(c, k));
        }
        m.put("name", s(c, "name").isEmpty() && u != null ? s(u, "nickyname") : s(c, "name"));
        m.put("avatar", u == null ? "" : s(u, "photo"));
        m.put("vitem", u == null ? "" : s(u, "vitem"));
        m.put("commlike", String.valueOf(likes(c)));
        m.put("istop", s(c, "istop").isEmpty() ? "0" : s(c, "istop"));
        m.put("ispost", "0");
        List<Map<String, Object>> chlids = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : replies(s(c, "_id"))) {
            Map<String, Object> ru = st.user(s(r, "uid"));
            chlids.add(Routes.obj("cid", s(r, "_id"), "name", ru == null ? s(r, "name") : s(ru, "nickyname"),
                    "subject", s(r, "subject"), "vitem", ru == null ? "" : s(ru, "vitem"), "ispost", "0"));
        }
        m.put("chlids", chlids);
        m.put("rpnums", String.valueOf(chlids.size()));
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (String uid : likers(s(c, "_id"))) {
            Map<String, Object> lu = st.user(uid);
            if (lu != null) {
                users.add(Routes.obj("uid", s(lu, "uid"), "avatar", s(lu, "photo"), "vitem", s(lu, "vitem")));
            }
        }
        m.put("users", users);
        return m;
    }

    /**
     * A new comment (or, with pid/cid, a reply) by the logged-in user. type names what nid points at
     * (news, videoInfo, a life board, yellowpage).
     */
    Object postComment(Request q, String type) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
        }
        String subject = q.p("subject").trim();
        if (subject.isEmpty() || q.p("nid").isEmpty()) {
            return Routes.envelope(400, "评论内容不能为空", new LinkedHashMap<String, Object>());
        }
        String pid = q.p("pid").isEmpty() ? "0" : q.p("pid");
        String cid = q.p("cid").isEmpty() ? "0" : q.p("cid");
        Map<String, Object> parent = st.find("comments", "_id", cid);
        if (parent != null && !isTop(parent)) {
            cid = s(parent, "cid");
        }
        Map<String, Object> c = Routes.obj("_id", st.nextId("comments"), "type", type, "nid", q.p("nid"), "pid", pid,
                "cid", cid, "uid", s(u, "uid"), "name", q.p("uname"), "subject", subject, "device", q.p("device"),
                "addr", "", "ip", q.p("ip"), "changed", String.valueOf(Store.now()), "commlike", "0", "look", "0");
        st.list("comments").add(c);
        return Routes.ok(commentOut(c));
    }

    /** An article's top comments, most liked first, paged by page (or after lastid). */
    private Object commentList(Request q) {
        List<Map<String, Object>> all = byLikes(topComments(q.p("nid")));
        int from = (Math.max(1, (int) Routes.num(q.p("page"))) - 1) * COMMENT_PAGE;
        String lastid = q.p("lastid");
        if (!lastid.isEmpty() && !lastid.equals("0")) {
            for (int i = 0; i < all.size(); i++) {
                if (s(all.get(i), "_id").equals(lastid)) {
                    from = i + 1;
                }
            }
        }
        from = Math.min(from, all.size());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : all.subList(from, Math.min(all.size(), from + COMMENT_PAGE))) {
            rows.add(commentOut(c));
        }
        return Routes.ok(Routes.obj("rows", rows));
    }

    /** A comment with what it was written on (page 1), and its replies paged by page. */
    private Object replyList(Request q) {
        Map<String, Object> c = st.find("comments", "_id", q.p("id"));
        if (c == null) {
            return Routes.envelope(404, "评论不存在", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        int page = Math.max(1, (int) Routes.num(q.p("page")));
        if (page == 1) {
            Map<String, Object> head = commentOut(c);
            head.put("nid", s(c, "nid"));
            head.put("type", s(c, "type"));
            Map<String, Object> target = st.find(s(c, "type").equals("news") || s(c, "type").equals("videoInfo") ? "news"
                    : s(c, "type").equals("yellowpage") ? "yellowpages" : "life", "_id", s(c, "nid"));
            head.put("doctype", target == null ? "0" : s(target, "doctype"));
            head.put("classify", target == null ? "" : s(target, "classify"));
            head.put("title", target == null ? "" : s(target, "title"));
            head.put("sharephoto", target != null && target.get("photo") instanceof List ? target.get("photo") : new ArrayList<Object>());
            data.put("comment", head);
        }
        List<Map<String, Object>> all = replies(s(c, "_id"));
        int from = Math.min(all.size(), (page - 1) * COMMENT_PAGE);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : all.subList(from, Math.min(all.size(), from + COMMENT_PAGE))) {
            rows.add(commentOut(r));
        }
        data.put("rows", rows);
        return Routes.ok(data);
    }

    /** Like a comment (200); liking it again takes the like back (201). Needs a logged-in user. */
    private Object commentLike(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> c = st.find("comments", "_id", q.p("id"));
        if (c == null) {
            return Routes.envelope(404, "评论不存在", new LinkedHashMap<String, Object>());
        }
        long count = likes(c);
        for (Map<String, Object> l : st.list("comment_likes")) {
            if (s(l, "cid").equals(s(c, "_id")) && s(l, "uid").equals(s(u, "uid"))) {
                st.list("comment_likes").remove(l);
                c.put("commlike", String.valueOf(count - 1));
                return Routes.envelope(201, "取消点赞", Routes.obj("commlike", String.valueOf(likes(c))));
            }
        }
        st.list("comment_likes").add(Routes.obj("cid", s(c, "_id"), "uid", s(u, "uid")));
        c.put("commlike", String.valueOf(count + 1));
        return Routes.envelope(200, "点赞成功", Routes.obj("commlike", String.valueOf(likes(c))));
    }
}
