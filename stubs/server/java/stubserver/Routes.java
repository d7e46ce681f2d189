/*
 * Replacement for the app's backend (stub server), part 4 of 4: the endpoints, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read
 * (envelope {"status":200,"msg":...,"data":...} where they read one). GETs of image paths answer a small PNG.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

@SuppressWarnings("unchecked")
final class Routes {
    /** The fields of the app's UserBean (all sent, as strings). */
    private static final List<String> USER_KEYS = Arrays.asList("uid", "nickyname", "role", "photo", "gender", "mobile",
            "birthday", "vitem", "aboutme", "ispush", "email", "mail", "code", "renew", "isold", "pass", "weixin", "qq", "created");
    /** Seed fields of an article that a list row does not carry. */
    private static final List<String> NOT_IN_ROW = Arrays.asList("channels", "place", "content", "domain_id");

    /** An area's endpoints, each in a file of its own; answers null for a path it does not serve. */
    interface Area {
        Object dispatch(String p, Request q);
    }

    private final Store st;
    private final List<Area> areas;

    Routes(Store store) {
        this.st = store;
        this.areas = Arrays.<Area>asList(new NewsRoutes(this, store), new NewsMoreRoutes(this, store),
                new AccountRoutes(this, store), new InviteRoutes(this, store), new PublishRoutes(this, store),
                new LifeRoutes(this, store), new TakeawayRoutes(this, store));
    }

    Response handle(Request q) {
        String p = q.path.length() > 1 && q.path.endsWith("/") ? q.path.substring(0, q.path.length() - 1) : q.path;
        if ("GET".equals(q.method) && isImage(p)) {
            return Response.png(p);
        }
        Object out;
        synchronized (st) {
            out = dispatch(p, q);
        }
        if (out == null) {
            return Response.json(404, envelope(404, "no such endpoint: " + p, new LinkedHashMap<String, Object>()));
        }
        return Response.json(200, out);
    }

    private static boolean isImage(String p) {
        String l = p.toLowerCase();
        return l.endsWith(".jpg") || l.endsWith(".jpeg") || l.endsWith(".png") || l.endsWith(".gif")
                || l.endsWith(".webp") || l.startsWith("/upload/") || l.startsWith("/uploads/");
    }

    private Object dispatch(String p, Request q) {
        switch (p) {
            // start and home screen
            case "/config/getIpInfo": return ipInfo(q);
            case "/config/appInfo/tabType.json": return tabType();
            case "/config/appInfo/tabOpen.json": return ok(st.map("config").get("tab_open"));
            case "/config/appInfo/tidVsName.json": return tidVsName();
            case "/config/appInfo/domainVsCity.json": return domainVsCity();
            case "/config/appInfo/vidVsTid.json": return st.map("vocabularies");
            case "/config/appInfo/node_fields.json": return ok(st.map("node_fields"));
            case "/config/startup": return startup(q);
            case "/xg/setBatchSetTag": return pushTags(q);
            case "/config/getNav": return nav(q);
            case "/nav/nav_made": return navMade(q);
            case "/config/version_up": return versionUp(q);
            case "/comment/lookcount": return lookCount(q);
            case "/active/guide": return activeGuide(q);
            case "/im/timrest": return timRest(q);
            case "/globals/login": return login(q);
            case "/news/applist": return newsList(q);
            case "/modules/statistics/statistics.php": return visit(q);         // through Volley
            default:
                for (Area a : areas) {
                    Object out = a.dispatch(p, q);
                    if (out != null) {
                        return out;
                    }
                }
                return null;
        }
    }

    // ---- helpers

    static Map<String, Object> envelope(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return envelope(200, "成功", data);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String s(Map<String, Object> m, String key) {
        return Store.str(m.get(key));
    }

    /** Whether a record with a domain_id shows in the city asked for ("0" or none = every city). */
    static boolean inCity(Map<String, Object> m, String city) {
        String d = s(m, "domain_id");
        return d.isEmpty() || d.equals("0") || city.isEmpty() || d.equals(city);
    }

    Map<String, Object> userOut(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : USER_KEYS) {
            m.put(k, s(u, k));
        }
        return m;
    }

    // ---- start and configuration

    private Object ipInfo(Request q) {
        Map<String, Object> data = new LinkedHashMap<String, Object>(st.map("config").containsKey("ip_info")
                ? (Map<String, Object>) st.map("config").get("ip_info") : new LinkedHashMap<String, Object>());
        data.put("ip", q.remote);
        return ok(data);
    }

    /** Each path key the app may meet in a link: channels (by seo), life boards and yellow-page sections. */
    private Object tabType() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map<String, Object> c : allChannels()) {
            if (!s(c, "seo").isEmpty()) {
                m.put(s(c, "seo"), obj("id", s(c, "tid"), "type", "news", "name", s(c, "name")));
            }
        }
        for (Map<String, Object> b : st.list("boards")) {
            m.put(s(b, "key"), obj("id", s(b, "tid"), "type", s(b, "type"), "name", s(b, "name")));
        }
        for (Map<String, Object> y : st.list("yellow_categories")) {
            m.put(s(y, "key"), obj("id", s(y, "tid"), "type", "yellowpage", "name", s(y, "name")));
        }
        return m;
    }

    List<Map<String, Object>> allChannels() {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.list("channels")) {
            all.add(c);
            if (c.get("children") instanceof List) {
                all.addAll((List<Map<String, Object>>) c.get("children"));
            }
        }
        return all;
    }

    /** Every tid the store names, with its label. */
    private Object tidVsName() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map<String, Object> c : allChannels()) {
            m.put(s(c, "tid"), s(c, "name"));
        }
        for (Map<String, Object> c : st.list("cities")) {
            m.put(s(c, "tid"), s(c, "name"));
            if (c.get("areas") instanceof Map) {
                m.putAll((Map<String, Object>) c.get("areas"));
            }
        }
        for (String list : new String[]{"boards", "yellow_categories"}) {
            for (Map<String, Object> b : st.list(list)) {
                m.put(s(b, "tid"), s(b, "name"));
            }
        }
        for (Object vocabulary : st.map("vocabularies").values()) {
            m.putAll((Map<String, Object>) vocabulary);
        }
        m.putAll(st.map("labels"));
        return m;
    }

    /** City tid -> its areas; "h" + tid -> its takeaway delivery areas. */
    private Object domainVsCity() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map<String, Object> c : st.list("cities")) {
            m.put(s(c, "tid"), c.get("areas") != null ? c.get("areas") : new LinkedHashMap<String, Object>());
            if (c.get("delivery_areas") != null) {
                m.put("h" + s(c, "tid"), c.get("delivery_areas"));
            }
        }
        return m;
    }

    /** The city's splash ads, the best first, stamped with the time they were pulled. */
    private Object startup(Request q) {
        List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> ad : st.list("startup_ads")) {
            if (inCity(ad, q.p("domain_id"))) {
                Map<String, Object> a = new LinkedHashMap<String, Object>(ad);
                a.put("pulltime", String.valueOf(Store.now()));
                ads.add(a);
            }
        }
        Collections.sort(ads, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(s(b, "weights")), num(s(a, "weights")));
            }
        });
        Map<String, Object> m = ok(ads);
        m.put("is_exclusive", ads.isEmpty() ? "0" : s(ads.get(0), "is_exclusive").isEmpty() ? "0" : s(ads.get(0), "is_exclusive"));
        return m;
    }

    static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Push tags of a device token, kept as sent. */
    private Object pushTags(Request q) {
        Map<String, Object> entry = obj("xg_token", q.p("xg_token"), "port", q.p("port"),
                "tags", new ArrayList<Object>(Arrays.asList(q.p("tags").split("\\|"))));
        st.map("push_tags").put(q.p("xg_token"), entry);
        return ok(entry);
    }

    /** Whose channel choice a request reads or writes: the logged-in user, else the device. */
    String navOwner(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        return u != null ? "uid:" + s(u, "uid") : "sbID:" + q.p("sbID");
    }

    /** My channels (fixed ones, then the owner's choice or the default ones) and the recommended rest. */
    private Object nav(Request q) {
        String made = Store.str(st.map("nav_made").get(navOwner(q)));
        List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.list("channels")) {
            if (s(c, "is_fixed").equals("2") || made.isEmpty() && s(c, "is_fixed").equals("1")) {
                info.add(c);
            }
        }
        if (!made.isEmpty()) {
            for (String tid : made.split(",")) {
                Map<String, Object> c = st.find("channels", "tid", tid.trim());
                if (c != null && !info.contains(c)) {
                    info.add(c);
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.list("channels")) {
            if (s(c, "is_fixed").equals("2") || !info.contains(c)) {
                rows.add(c);
            }
        }
        return ok(obj("info", info, "rows", rows));
    }

    private Object navMade(Request q) {
        st.map("nav_made").put(navOwner(q), q.p("user_made"));
        return ok(obj("user_made", q.p("user_made")));
    }

    /** The newest app version for the store port asked for. */
    private Object versionUp(Request q) {
        Map<String, Object> best = null;
        for (Map<String, Object> v : st.list("versions")) {
            String port = q.p("port").isEmpty() ? "0" : q.p("port");
            if (s(v, "port").equals(port) && (best == null || num(s(v, "version")) > num(s(best, "version")))) {
                best = v;
            }
        }
        if (best == null) {
            return envelope(404, "没有版本信息", new LinkedHashMap<String, Object>());
        }
        return ok(obj("version", num(s(best, "version")), "link", s(best, "link"), "content", s(best, "content")));
    }

    /** Unread replies: to the user's news comments, and comments by others on the user's life posts. */
    private Object lookCount(Request q) {
        String uid = q.p("uid");
        int commReply = 0;
        int topicReply = 0;
        for (Map<String, Object> c : st.list("comments")) {
            if (s(c, "look").equals("1") || s(c, "uid").equals(uid)) {
                continue;
            }
            Map<String, Object> parent = s(c, "pid").isEmpty() || s(c, "pid").equals("0") ? null : st.find("comments", "_id", s(c, "pid"));
            if (parent != null && s(parent, "uid").equals(uid) && s(c, "type").equals("news")) {
                commReply++;
            } else if (!s(c, "type").equals("news") && !s(c, "type").equals("videoInfo")) {
                Map<String, Object> post = st.find("life", "_id", s(c, "nid"));
                if (post != null && s(post, "uid").equals(uid)) {
                    topicReply++;
                }
            }
        }
        return ok(obj("comm_reply", commReply, "topic_reply", topicReply));
    }

    /** The city's activity popup, or an empty object when there is none. */
    private Object activeGuide(Request q) {
        for (Map<String, Object> g : st.list("guide_ads")) {
            if (inCity(g, q.p("domain_id"))) {
                return ok(g);
            }
        }
        return ok(new LinkedHashMap<String, Object>());
    }

    /** An IM signature for a known user, valid for 180 days. */
    private Object timRest(Request q) {
        Map<String, Object> u = st.user(q.p("uid"));
        if (u == null) {
            return envelope(404, "用户不存在", new LinkedHashMap<String, Object>());
        }
        String expires = String.valueOf(Store.now() + 180L * 24 * 3600);
        return ok(obj("usersig", Store.hash("SHA-256", s(u, "uid") + ":" + expires), "pifx_time", expires));
    }

    /** The visit counter: one more view of the article, life post or yellow-page entry with the id. */
    private Object visit(Request q) {
        for (String list : new String[]{"news", "life", "yellowpages"}) {
            Map<String, Object> m = st.find(list, "_id", q.p("nid"));
            if (m != null) {
                m.put("totalcount", String.valueOf(num(s(m, "totalcount")) + 1));
                return ok(obj("nid", q.p("nid"), "totalcount", s(m, "totalcount")));
            }
        }
        return envelope(404, "内容不存在", new LinkedHashMap<String, Object>());
    }

    // ---- account

    /**
     * Log-in by mobile (with dial code) or e-mail. The password is checked against the stored MD5;
     * the silent re-login sends that MD5 itself as md5token.
     */
    private Object login(Request q) {
        String name = q.p("username").trim();
        String code = q.p("code").replace("+", "").trim();
        Map<String, Object> user = null;
        for (Map<String, Object> u : st.list("users")) {
            boolean byMail = name.equalsIgnoreCase(s(u, "email")) || name.equalsIgnoreCase(s(u, "mail"));
            boolean byMobile = !stripZeros(name).isEmpty() && stripZeros(name).equals(stripZeros(s(u, "mobile")))
                    && (code.isEmpty() || s(u, "code").isEmpty() || code.equals(s(u, "code")));
            if (!name.isEmpty() && (byMail || byMobile)) {
                user = u;
                break;
            }
        }
        if (user == null) {
            return envelope(404, "该账号未注册", new LinkedHashMap<String, Object>());
        }
        String given = q.p("md5token").isEmpty() ? Store.md5(q.p("password")) : q.p("md5token");
        if (!given.equals(s(user, "pass"))) {
            return envelope(401, "账号或密码错误", new LinkedHashMap<String, Object>());
        }
        long seconds = num(Store.str(st.map("config").get("token_seconds")));
        return ok(obj("token", st.logIn(s(user, "uid")), "expired_time", seconds, "user", userOut(user)));
    }

    static String stripZeros(String mobile) {
        return mobile.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
    }

    // ---- news lists

    /**
     * A channel's list: articles of the channel (or of its sub-channels) in the city, newest
     * first, paged by page or by the lastid/lasttime cursor. Page 1 also carries the slider (place
     * "big"), the top news (place "top"), the guide strip and the city's small ad.
     */
    private Object newsList(Request q) {
        String tid = q.p("newsType").isEmpty() ? q.p("cateid") : q.p("newsType");
        String city = q.p("domain_id");
        List<String> tids = new ArrayList<String>();
        tids.add(tid);
        for (Map<String, Object> c : allChannels()) {
            if (s(c, "tid").equals(tid) && c.get("children") instanceof List) {
                for (Map<String, Object> child : (List<Map<String, Object>>) c.get("children")) {
                    tids.add(s(child, "tid"));
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> big = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : newestFirst(st.list("news"))) {
            List<Object> in = a.get("channels") instanceof List ? (List<Object>) a.get("channels") : new ArrayList<Object>();
            boolean listed = false;
            for (Object t : in) {
                listed |= tids.contains(Store.str(t));
            }
            if (!listed || !inCity(a, city)) {
                continue;
            }
            String place = s(a, "place");
            Map<String, Object> r = row(a);
            if (tid.equals("1498208210") && s(r, "showtype").equals("5")) { // the short-video channel plays its videos in the list
                r.put("showtype", "4");
            } else {
                authorImageAsList(r);
            }
            (place.equals("top") ? top : place.equals("big") ? big : rows).add(r);
        }
        int size = (int) num(Store.str(st.map("config").get("page_size")));
        int page = Math.max(1, (int) num(q.p("page")));
        int from = (page - 1) * size;
        String lastid = q.p("lastid");
        String lasttime = q.p("lasttime");
        if (!lastid.isEmpty() && !lastid.equals("0")) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (s(rows.get(i), "_id").equals(lastid)) {
                    from = i + 1;
                }
            }
        } else if (!lasttime.isEmpty() && !lasttime.equals("0")) {
            from = 0;
            while (from < rows.size() && num(s(rows.get(from), "posttime")) >= num(lasttime)) {
                from++;
            }
        }
        from = Math.min(from, rows.size());
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("is_page", to < rows.size() ? "1" : "0");
        data.put("rows", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        if (from == 0) {
            data.put("bignews", big);
            data.put("topnews", top);
            List<Map<String, Object>> guide = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : st.list("guides")) {
                if (s(g, "channel").equals(tid) && inCity(g, city)) {
                    guide.add(obj("title", s(g, "title"), "photo", s(g, "photo"), "url", s(g, "url")));
                }
            }
            data.put("guide", guide);
            for (Map<String, Object> ad : st.list("smallads")) {
                if (inCity(ad, city)) {
                    data.put("smallad", ad);
                    break;
                }
            }
            Map<String, Object> channel = null;
            for (Map<String, Object> c : allChannels()) {
                if (s(c, "tid").equals(tid)) {
                    channel = c;
                }
            }
            data.put("weburl", "http://www.news-portal.example/" + (channel == null ? "" : s(channel, "seo")));
        }
        return ok(data);
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(num(s(b, "posttime")), num(s(a, "posttime")));
                return c != 0 ? c : Long.compare(num(s(b, "_id")), num(s(a, "_id")));
            }
        });
        return sorted;
    }

    /** Likes (1) or dislikes (2) given to an article. */
    int votes(String nid, String like) {
        int n = 0;
        for (Map<String, Object> m : st.list("upons")) {
            n += s(m, "nid").equals(nid) && s(m, "like").equals(like) ? 1 : 0;
        }
        return n;
    }

    /** List rows (news lists, hot lists) read the author's photo as a list. */
    static void authorImageAsList(Map<String, Object> r) {
        if (r.get("authorImage") instanceof String) {
            r.put("authorImage", Collections.singletonList(r.get("authorImage")));
        }
    }

    /** An article as a list row: its counts (likes: the seed's and the stored ones) from the store and the links the rows open. */
    Map<String, Object> row(Map<String, Object> a) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : a.entrySet()) {
            if (!NOT_IN_ROW.contains(e.getKey())) {
                r.put(e.getKey(), e.getValue());
            }
        }
        String id = s(a, "_id");
        if (s(a, "showtype").isEmpty()) {
            r.put("showtype", "0");
        }
        if (!r.containsKey("annotation")) {
            r.put("annotation", "0");
        }
        int comments = 0;
        for (Map<String, Object> c : st.list("comments")) {
            if (s(c, "nid").equals(id) && (s(c, "type").equals("news") || s(c, "type").equals("videoInfo"))) {
                comments++;
            }
        }
        r.put("comm_nums", String.valueOf(comments));
        r.put("biglike", String.valueOf(num(s(a, "biglike")) + votes(id, "1")));
        if (!r.containsKey("path")) {
            r.put("path", "http://share.newsportal.example/content/" + id);
        }
        if (!r.containsKey("url")) {
            r.put("url", "http://sydney.newsportal.example/" + (s(r, "showtype").equals("5") ? "video/" : "content/") + id);
        }
        if (s(r, "showtype").equals("5") && !r.containsKey("video_id")) {
            r.put("video_id", id);
        }
        return r;
    }
}
