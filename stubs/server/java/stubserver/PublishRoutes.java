/*
 * Replacement for the app's backend (stub server): the endpoints of the publishing jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read.
 * Publishing (image uploads, classified / yellow-page / tucao posts), resumes, job applications, news tips.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;

/**
 * Maps each path to a handler that, where it needs a caller, resolves the user from the token,
 * then reads and changes lists held in the shared Store (uploads, life, news, yellowpages,
 * resumes, applications, news_tips) and answers through the Routes helpers; an upload keeps only
 * the decoded byte count and answers a URL built on a fixed example host.
 */
@SuppressWarnings("unchecked")
final class PublishRoutes implements Routes.Area {
    /** Request parts that are not fields of the post. */
    private static final List<String> NOT_FIELDS = Arrays.asList("_id", "token", "version", "sbID", "ip", "iplocation", "device");
    /** The fields of a resume's base information, as the app sends them. */
    private static final List<String> RESUME_KEYS = Arrays.asList("realname", "photo", "gender", "brithday", "education",
            "visa", "cityid", "mobile", "email", "aboutme", "industry");

    private final Routes routes;
    private final Store st;

    PublishRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            case "/upfile/imgup": return upload(q, "life");
            case "/upfile/upresume": return upload(q, "resume");
            case "/user/addposts": return addPost(q, false);
            case "/user/add_yellowpage": return addPost(q, true);
            case "/resume/preview": return resumePreview(q);
            case "/resume/index": return resumeBase(q, true);
            case "/resume/infoup": return resumeBase(q, false);
            case "/resume/stepTwo": return resumeStepTwo(q);
            case "/resume/eduadd": return resumeEntry(q, "edus", true);
            case "/resume/eduup": return resumeEntry(q, "edus", false);
            case "/resume/worksadd": return resumeEntry(q, "works", true);
            case "/resume/worksup": return resumeEntry(q, "works", false);
            case "/resume/delivery": return apply(q);
            case "/globals/broke_news": return newsTip(q);
            case "/resume/jobApplyAnnal": return applications(q);
            default: return null;
        }
    }

    private static Map<String, Object> notLoggedIn() {
        return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
    }

    private static String s(Map<String, Object> m, String key) {
        return Routes.s(m, key);
    }

    // ---- uploads

    /** A base64 JPEG sent as a text part: kept (its size) and answered with the URL it is served at. */
    private Object upload(Request q, String dir) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return Routes.obj("status", 401, "msg", "请先登录");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(q.p("base64"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return Routes.obj("status", 400, "msg", "图片上传失败");
        }
        String id = st.nextId("uploads");
        String url = "http://cdn.newsportal.example/upload/" + dir + "/" + s(u, "uid") + "-" + id + ".jpg";
        st.list("uploads").add(Routes.obj("_id", id, "uid", s(u, "uid"), "url", url, "size", String.valueOf(bytes.length),
                "created", String.valueOf(Store.now())));
        return Routes.ok(url);
    }

    // ---- posts

    /**
     * A new post (empty _id) or the owner's edit of one. Board tids go to the life posts, yellow-page sections to
     * the yellow pages, any other classify (tucao 1500858237, food 2018) is a user post in that news channel.
     */
    private Object addPost(Request q, boolean yellow) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        String classify = q.p("classify");
        boolean board = st.find("boards", "tid", classify) != null;
        String list = yellow ? "yellowpages" : board ? "life" : "news";
        Map<String, Object> post = q.p("_id").isEmpty() ? null : st.find(list, "_id", q.p("_id"));
        if (!q.p("_id").isEmpty() && (post == null || !s(post, "uid").equals(s(u, "uid")))) {
            return Routes.envelope(403, "只能修改自己发布的信息", new LinkedHashMap<String, Object>());
        }
        if (q.p("title").trim().isEmpty() && (post == null || s(post, "title").isEmpty())) {
            return Routes.envelope(400, "标题不能为空", new LinkedHashMap<String, Object>());
        }
        String msg = post == null ? "发布成功" : "修改成功";
        if (post == null) {
            post = new LinkedHashMap<String, Object>();
            post.put("_id", st.nextId(list));
            post.put("uid", s(u, "uid"));
            post.put("status", "1");
            post.put("showtype", "0");
            post.put("sticky", "0");
            post.put("totalcount", "0");
            post.put("created", String.valueOf(Store.now()));
            st.list(list).add(post);
        }
        for (Map.Entry<String, List<String>> e : q.params.entrySet()) {
            boolean keep = (e.getKey().equals("classify") || e.getKey().equals("domain_id") || e.getKey().equals("title"))
                    && e.getValue().get(0).isEmpty();
            if (!NOT_FIELDS.contains(e.getKey()) && !keep) {
                post.put(e.getKey(), e.getValue().get(0));
            }
        }
        List<String> photos = new ArrayList<String>();
        for (String photo : q.p("photo").split(",")) {
            if (!photo.trim().isEmpty()) {
                photos.add(photo.trim());
            }
        }
        post.put("photo", photos);
        post.put("changed", String.valueOf(Store.now()));
        if (yellow) {
            post.put("name", s(u, "nickyname"));
            post.put("avatar", s(u, "photo"));
        } else if (!board) {
            post.remove("classify");
            post.put("channels", new ArrayList<Object>(Collections.singletonList(classify)));
            post.put("posttime", post.get("changed"));
            post.put("is_user", "1");
            post.put("author", s(u, "nickyname"));
            post.put("authorImage", new ArrayList<Object>(Collections.singletonList(s(u, "photo"))));
            post.put("source_name", s(u, "nickyname"));
            post.put("content", "<p>" + q.p("title") + "</p>");
        }
        String id = s(post, "_id");
        String about = s(post, yellow ? "companyprofile" : "aboutme");
        Map<String, Object> data = Routes.obj("_id", id, "title", s(post, "title"),
                "path", "http://share.newsportal.example/" + (yellow ? "yellowpage/" : board ? "life/" : "content/") + id,
                "description", about.length() > 60 ? about.substring(0, 60) : about,
                "no_au", s(u, "mobile").isEmpty() ? "1" : "0");
        if ("163".equals(classify) && board) {
            data.put("rent_recom", rentRecommended(post));
        }
        return Routes.envelope(200, msg, data);
    }

    /** Other live rentals in the post's city, the newest first (at most 3). */
    private List<Map<String, Object>> rentRecommended(Map<String, Object> post) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : newest(st.list("life"), "changed")) {
            if (rows.size() < 3 && m != post && s(m, "classify").equals("163") && s(m, "status").equals("1")
                    && s(m, "domain_id").equals(s(post, "domain_id"))) {
                rows.add(m);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> list, final String key) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(Routes.num(s(b, key)), Routes.num(s(a, key)));
                return c != 0 ? c : Long.compare(Routes.num(s(b, "_id")), Routes.num(s(a, "_id")));
            }
        });
        return sorted;
    }

    // ---- resumes

    private Map<String, Object> resumeOf(String uid) {
        return st.find("resumes", "uid", uid);
    }

    private Object resumePreview(Request q) {
        Map<String, Object> r = resumeOf(q.p("uid"));
        if (r == null) {
            return Routes.envelope(404, "您还没有简历，请先添加简历", new LinkedHashMap<String, Object>());
        }
        return Routes.ok(Routes.obj("info", r.get("info"), "edus", r.get("edus"), "works", r.get("works")));
    }

    /** Creates the user's resume (first step) or updates its base information; an empty photo or industry keeps the old one. */
    private Object resumeBase(Request q, boolean create) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        Map<String, Object> r = resumeOf(s(u, "uid"));
        if (create == (r != null)) {
            return Routes.envelope(create ? 400 : 404, create ? "您已经有简历了" : "您还没有简历", new LinkedHashMap<String, Object>());
        }
        String now = String.valueOf(Store.now());
        if (create) {
            r = Routes.obj("uid", s(u, "uid"), "info", Routes.obj("_id", st.nextId("resumes"), "created", now, "status", "1",
                    "isold", "0"), "edus", new ArrayList<Object>(), "works", new ArrayList<Object>());
            r.put("_id", ((Map<String, Object>) r.get("info")).get("_id"));
            st.list("resumes").add(r);
        }
        Map<String, Object> info = (Map<String, Object>) r.get("info");
        for (String k : RESUME_KEYS) {
            if (create || !q.p(k).isEmpty() || !k.equals("photo") && !k.equals("industry")) {
                info.put(k, q.p(k));
            }
        }
        info.put("changed", now);
        return Routes.envelope(200, create ? "基本信息保存成功" : "基本信息修改成功", info);
    }

    /** Education and work entries sent with the second step; answers the jobs that match the resume and the newest jobs. */
    private Object resumeStepTwo(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        Map<String, Object> r = resumeOf(s(u, "uid"));
        if (r == null) {
            return Routes.envelope(404, "请先填写基本信息", new LinkedHashMap<String, Object>());
        }
        for (String kind : new String[]{"edus", "works"}) {
            Object sent = q.p(kind).isEmpty() ? null : Json.parse(q.p(kind));
            if (sent instanceof List) {
                for (Object entry : (List<Object>) sent) {
                    Map<String, Object> e = new LinkedHashMap<String, Object>((Map<String, Object>) entry);
                    e.put("id", nextEntryId());
                    ((List<Object>) r.get(kind)).add(e);
                }
            }
        }
        String industry = s((Map<String, Object>) r.get("info"), "industry");
        List<Map<String, Object>> match = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> job : newest(st.list("life"), "changed")) {
            if (s(job, "classify").equals("167") && s(job, "status").equals("1")) {
                if (Arrays.asList(industry.split(",")).contains(s(job, "industry"))) {
                    match.add(job);
                }
                newest.add(job);
            }
        }
        return Routes.envelope(200, "简历保存成功", Routes.obj("matchyou", match, "newjob", newest));
    }

    private String nextEntryId() {
        long max = 0;
        for (Map<String, Object> r : st.list("resumes")) {
            for (String kind : new String[]{"edus", "works"}) {
                for (Map<String, Object> e : (List<Map<String, Object>>) r.get(kind)) {
                    max = Math.max(max, Routes.num(s(e, "id")));
                }
            }
        }
        return String.valueOf(max + 1);
    }

    /** Adds an education or work entry (answers its new id) or updates the one with the id sent. */
    private Object resumeEntry(Request q, String kind, boolean add) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        Map<String, Object> r = resumeOf(s(u, "uid"));
        if (r == null) {
            return Routes.envelope(404, "您还没有简历", "");
        }
        List<Map<String, Object>> entries = (List<Map<String, Object>>) r.get(kind);
        Map<String, Object> e;
        if (add) {
            e = Routes.obj("id", nextEntryId());
            entries.add(0, e);
        } else {
            e = null;
            for (Map<String, Object> x : entries) {
                if (s(x, "id").equals(q.p("id"))) {
                    e = x;
                }
            }
            if (e == null) {
                return Routes.envelope(404, "记录不存在", "");
            }
        }
        List<String> keys = kind.equals("edus") ? Arrays.asList("school", "profession", "stdate", "enddate", "edu")
                : Arrays.asList("company", "position", "sttime", "endtime", "content");
        for (String k : keys) {
            e.put(k, q.p(k));
        }
        ((Map<String, Object>) r.get("info")).put("changed", String.valueOf(Store.now()));
        return Routes.envelope(200, add ? "添加成功" : "修改成功", s(e, "id"));
    }

    // ---- job applications

    /** Sends the user's resume to a job post, once. */
    private Object apply(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        if (resumeOf(s(u, "uid")) == null) {
            return Routes.envelope(404, "请先添加简历", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> job = st.find("life", "_id", q.p("nid"));
        if (job == null || !s(job, "classify").equals("167")) {
            return Routes.envelope(404, "职位不存在", new LinkedHashMap<String, Object>());
        }
        for (Map<String, Object> a : st.list("applications")) {
            if (s(a, "uid").equals(s(u, "uid")) && s(a, "nid").equals(q.p("nid"))) {
                return Routes.envelope(202, "您已经申请过该职位", new LinkedHashMap<String, Object>());
            }
        }
        String id = st.nextId("applications");
        st.list("applications").add(Routes.obj("_id", id, "uid", s(u, "uid"), "nid", q.p("nid"),
                "created", String.valueOf(Store.now())));
        return Routes.envelope(200, "简历投递成功", Routes.obj("apply_id", id));
    }

    /** The user's applications, the newest first, as job rows; paged after the job id lastid. */
    private Object applications(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : newest(st.list("applications"), "created")) {
            Map<String, Object> job = st.find("life", "_id", s(a, "nid"));
            if (s(a, "uid").equals(s(u, "uid")) && job != null) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(job);
                row.put("apply_id", s(a, "_id"));
                row.put("apply_created", s(a, "created"));
                rows.add(row);
            }
        }
        int from = 0;
        if (!q.p("lastid").isEmpty() && !q.p("lastid").equals("0")) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (s(rows.get(i), "_id").equals(q.p("lastid"))) {
                    from = i + 1;
                }
            }
        }
        int size = (int) Routes.num(Store.str(st.map("config").get("page_size")));
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)));
        return Routes.ok(Routes.obj("rows", page));
    }

    // ---- news tips

    private Object newsTip(Request q) {
        if (q.p("content").trim().isEmpty()) {
            return Routes.envelope(400, "爆料内容不能为空", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> tip = Routes.obj("_id", st.nextId("news_tips"), "created", String.valueOf(Store.now()));
        for (String k : new String[]{"domain_id", "realname", "contact", "weixin", "content", "source_url", "photo"}) {
            tip.put(k, q.p(k));
        }
        st.list("news_tips").add(tip);
        return Routes.envelope(200, "爆料成功，感谢您的支持！", Routes.obj("_id", s(tip, "_id")));
    }
}
