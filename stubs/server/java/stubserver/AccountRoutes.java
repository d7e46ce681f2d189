/*
 * Replacement for the app's backend (stub server): the endpoints of the account jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read.
 * Account (register, passwords, mobile, profile, log-out), the user centre lists, messages, favourites
 * and feedback. SMS codes are made here and written to the server's log, the stand-in for SMS.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;

import static stubserver.Routes.envelope;
import static stubserver.Routes.num;
import static stubserver.Routes.obj;
import static stubserver.Routes.ok;
import static stubserver.Routes.s;
import static stubserver.Routes.stripZeros;

@SuppressWarnings("unchecked")
final class AccountRoutes implements Routes.Area {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Routes routes;
    private final Store st;

    AccountRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            case "/globals/sendcode": return sendCode(q, "register", true);
            case "/globals/register": return register(q);
            case "/user/upme": return upMe(q);
            case "/upfile/upavatar": return upload(q, "avatar", true);
            case "/globals/resetSend": return sendCode(q, "reset", false);
            case "/globals/backPass": return backPass(q);
            case "/globals/resetPass": return resetPass(q);
            case "/globals/attestSend": return bindSend(q, "bind");
            case "/globals/attest": return bindMobile(q, "bind");
            case "/globals/uploginSend": return bindSend(q, "change");
            case "/globals/uploginmb": return bindMobile(q, "change");
            case "/globals/logout": return logout(q);
            case "/xg/setBatchDelTag": return delTags(q);
            case "/upfile/userImgUp": return upload(q, "abn", true);
            case "/user/attest": return attest(q);
            case "/user/v_apply": return verifyState(q);                        // certification before yellow pages
            case "/user/info": return info(q);
            case "/user/mycomm": return myComments(q);
            case "/user/mynews": return myPosts(q, true);
            case "/user/myposts": return myPosts(q, false);
            case "/user/topicDel": return isNews(q.p("id")) ? topicDel(q) : null;       // tucao (others: LifeRoutes)
            case "/user/topposts": return isNews(q.p("id")) ? topPost(q) : null;        // tucao (others: LifeRoutes)
            case "/user/uppush": return upPush(q);
            case "/im/existsys": return existSys();
            case "/user/myComReply": return myCommentReplies(q);
            case "/user/myreply": return myLifeReplies(q);
            case "/im/system": return systemMessages(q);
            case "/user/keep": return keeps(q);
            case "/upfile/upbroke": return upload(q, "feed", false);
            case "/user/feedback": return feedback(q);
            default: return null;
        }
    }

    // ---- codes by SMS / e-mail

    /** Makes a 6-digit code for the purpose and contact, keeps it and writes it to the log. */
    private String issueCode(String purpose, String contact) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.map("sms_codes").put(purpose + ":" + contact, code);
        // Nothing is texted or mailed from here: the code only goes into the store and the server
        // log, where a tester reads it, whereas a real SMS verification service delivers it to the
        // given phone.
        StubServer.log("SMS " + purpose + " to " + contact + ": 验证码 " + code);
        return code;
    }

    /** Whether the code is the one last sent for the purpose and contact; a matching code is used up. */
    private boolean takeCode(String purpose, String contact, String code) {
        Object sent = st.map("sms_codes").get(purpose + ":" + contact);
        if (code.isEmpty() || sent == null || !sent.equals(code.trim())) {
            return false;
        }
        st.map("sms_codes").remove(purpose + ":" + contact);
        return true;
    }

    private static String phone(String code, String mobile) {
        return "+" + code.replace("+", "").trim() + " " + stripZeros(mobile);
    }

    private Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : st.list("users")) {
            if (!stripZeros(mobile).isEmpty() && stripZeros(mobile).equals(stripZeros(s(u, "mobile")))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> userByMail(String mail) {
        for (Map<String, Object> u : st.list("users")) {
            if (!mail.isEmpty() && (mail.equalsIgnoreCase(s(u, "email")) || mail.equalsIgnoreCase(s(u, "mail")))) {
                return u;
            }
        }
        return null;
    }

    /** A code for registering (the mobile must be new) or for resetting a password (it must be known). */
    private Object sendCode(Request q, String purpose, boolean mustBeNew) {
        String mobile = q.p("mobile");
        if (stripZeros(mobile).isEmpty()) {
            return envelope(400, "请输入正确的手机号", new LinkedHashMap<String, Object>());
        }
        boolean known = userByMobile(mobile) != null;
        if (mustBeNew && known) {
            return envelope(409, "该手机号已注册", new LinkedHashMap<String, Object>());
        }
        if (!mustBeNew && !known) {
            return envelope(404, "该手机号未注册", new LinkedHashMap<String, Object>());
        }
        issueCode(purpose, phone(q.p("code"), mobile));
        return envelope(200, "验证码已发送", new LinkedHashMap<String, Object>());
    }

    private Object backPass(Request q) {
        String email = q.p("email").trim();
        if (userByMail(email) == null) {
            return envelope(404, "该邮箱未注册", new LinkedHashMap<String, Object>());
        }
        // No e-mail is sent either. The reset code for the mailbox is only logged, keyed by the
        // lower-cased address, just as the SMS codes are.
        issueCode("reset", email.toLowerCase());
        return envelope(200, "验证码已发送到邮箱", new LinkedHashMap<String, Object>());
    }

    private Object resetPass(Request q) {
        String contact = q.p("contact").trim();
        boolean byMail = contact.contains("@");
        String key = byMail ? contact.toLowerCase() : phone(q.p("code"), contact);
        Map<String, Object> u = byMail ? userByMail(contact) : userByMobile(contact);
        if (u == null || !takeCode("reset", key, q.p("yzm"))) {
            return envelope(400, "验证码错误", new LinkedHashMap<String, Object>());
        }
        u.put("pass", Store.md5(q.p("password")));
        return envelope(200, "密码重置成功，请重新登录", new LinkedHashMap<String, Object>());
    }

    // ---- register and profile

    private Object register(Request q) {
        String mobile = q.p("mobile");
        if (userByMobile(mobile) != null) {
            return envelope(409, "该手机号已注册", new LinkedHashMap<String, Object>());
        }
        if (!takeCode("register", phone(q.p("code"), mobile), q.p("yzm"))) {
            return envelope(400, "验证码错误", new LinkedHashMap<String, Object>());
        }
        long max = 0;
        for (Map<String, Object> u : st.list("users")) {
            max = Math.max(max, num(s(u, "uid")));
        }
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("uid", String.valueOf(max + 1));
        u.put("mobile", mobile);
        u.put("code", q.p("code").replace("+", ""));
        u.put("pass", Store.md5(q.p("password")));
        u.put("gender", "940");
        u.put("role", "10");
        u.put("ispush", "1");
        u.put("renew", "0");
        u.put("isold", "0");
        u.put("domain_id", q.p("domain_id"));
        u.put("created", String.valueOf(Store.now()));
        st.list("users").add(u);
        long seconds = num(Store.str(st.map("config").get("token_seconds")));
        return ok(obj("token", st.logIn(s(u, "uid")), "expired_time", seconds, "user", routes.userOut(u)));
    }

    private Object needLogin() {
        return envelope(401, "请先登录", new LinkedHashMap<String, Object>());
    }

    /** Profile edit: the fields sent with a value replace the stored ones (an empty bio keeps the old one). */
    private Object upMe(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        if (q.p("nickyname").trim().isEmpty()) {
            return envelope(400, "昵称不能为空", null);
        }
        for (String k : new String[]{"nickyname", "photo", "birthday", "gender", "email", "aboutme"}) {
            if (!q.p(k).trim().isEmpty()) {
                u.put(k, q.p(k).trim());
            }
        }
        return envelope(200, "个人资料已更新", routes.userOut(u));
    }

    /** An uploaded image (base64 text part) kept under a new URL, which is answered in data. */
    private Object upload(Request q, String dir, boolean needLogin) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (needLogin && u == null) {
            return needLogin();
        }
        if (q.p("base64").trim().isEmpty()) {
            return envelope(400, "图片不能为空", "");
        }
        String dirpath = q.p("dirpath").isEmpty() ? dir : q.p("dirpath");
        String url = "http://cdn.newsportal.example/upload/" + dirpath + "/" + (u == null ? "guest" : s(u, "uid"))
                + "-" + (st.map("uploads").size() + 1) + ".jpg";
        st.map("uploads").put(url, q.p("base64"));
        return envelope(200, "上传成功", url);
    }

    // ---- mobile binding

    private Object bindSend(Request q, String purpose) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> other = userByMobile(q.p("mobile"));
        if (stripZeros(q.p("mobile")).isEmpty() || other != null && other != u) {
            return envelope(409, stripZeros(q.p("mobile")).isEmpty() ? "请输入正确的手机号" : "该手机号已被其他账号使用", new LinkedHashMap<String, Object>());
        }
        issueCode(purpose, phone(q.p("code"), q.p("mobile")));
        return envelope(200, "验证码已发送", new LinkedHashMap<String, Object>());
    }

    private Object bindMobile(Request q, String purpose) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        if (!takeCode(purpose, phone(q.p("code"), q.p("mobile")), q.p("yzm"))) {
            return envelope(400, "验证码错误", new LinkedHashMap<String, Object>());
        }
        u.put("mobile", q.p("mobile"));
        u.put("code", q.p("code").replace("+", ""));
        return envelope(200, "手机号绑定成功", routes.userOut(u));
    }

    private Object logout(Request q) {
        if (st.userByToken(q.p("token")) == null) {
            return needLogin();
        }
        st.logOut(q.p("token"));
        return envelope(200, "已退出", new LinkedHashMap<String, Object>());
    }

    /** Takes the named tags off a device's push tags. */
    private Object delTags(Request q) {
        Map<String, Object> entry = (Map<String, Object>) st.map("push_tags").get(q.p("xg_token"));
        if (entry != null && entry.get("tags") instanceof List) {
            for (String tag : q.p("tags").split("\\|")) {
                ((List<Object>) entry.get("tags")).remove(tag);
            }
        }
        return ok(entry == null ? new LinkedHashMap<String, Object>() : entry);
    }

    private Object attest(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        if (q.p("abn").trim().isEmpty() || q.p("email").trim().isEmpty() || q.p("photo").trim().isEmpty()) {
            return envelope(400, "请填写完整的认证信息", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> a = obj("_id", st.nextId("attests"), "uid", s(u, "uid"), "abn", q.p("abn").trim(),
                "email", q.p("email").trim(), "photo", q.p("photo"), "status", "0", "created", String.valueOf(Store.now()));
        st.list("attests").add(a);
        return envelope(200, "认证资料已提交，我们将在3个工作日内审核", a);
    }

    /** The user's certification (the attests of /user/attest): none 200 (may apply), submitted 202, certified ("status" 1) 201. */
    private Object verifyState(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> a = st.find("attests", "uid", s(u, "uid"));
        if (a == null) {
            return envelope(200, "未认证", new LinkedHashMap<String, Object>());
        }
        return "1".equals(s(a, "status")) ? envelope(201, "已认证", a) : envelope(202, "正在审核中", a);
    }

    private Object upPush(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        u.put("ispush", q.p("ispush").equals("1") ? "1" : "0");
        return ok(obj("ispush", s(u, "ispush")));
    }

    // ---- user centre

    /** Another user's public profile (UidUserBean). */
    private Object info(Request q) {
        Map<String, Object> u = st.user(q.p("uid"));
        if (u == null) {
            return envelope(404, "用户不存在", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"uid", "mail", "created", "mobile", "code", "role", "weixin", "birthday", "nickyname",
                "qq", "photo", "aboutme", "gender", "vitem"}) {
            m.put(k, s(u, k));
        }
        m.put("name", s(u, "nickyname"));
        m.put("status", "1");
        return ok(m);
    }

    private Map<String, Object> userHeader(Map<String, Object> u) {
        return obj("_id", s(u, "uid"), "myavatar", s(u, "photo"), "photo", s(u, "photo"), "nickyname", s(u, "nickyname"),
                "gender", s(u, "gender"), "birthday", s(u, "birthday"));
    }

    /** Newest first by the key, then a page: after lastid when it is given, else by page number. */
    private Map<String, Object> page(List<Map<String, Object>> rows, final String timeKey, Request q) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(num(s(b, timeKey)), num(s(a, timeKey)));
                return c != 0 ? c : Long.compare(num(s(b, "_id")), num(s(a, "_id")));
            }
        });
        int size = (int) num(Store.str(st.map("config").get("page_size")));
        int from = (Math.max(1, (int) num(q.p("page"))) - 1) * size;
        String lastid = q.p("lastid");
        if (!lastid.isEmpty() && !lastid.equals("0")) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (s(rows.get(i), "_id").equals(lastid)) {
                    from = i + 1;
                }
            }
        }
        from = Math.min(from, rows.size());
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("ispage", to < rows.size() ? "1" : "0");
        data.put("rows", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        return data;
    }

    /** The article, life post or yellow-page entry a comment or favourite points at, and its board. */
    private Map<String, Object> target(String type, String nid) {
        if (type.equals("news") || type.equals("videoInfo")) {
            return st.find("news", "_id", nid);
        }
        Map<String, Object> t = st.find("life", "_id", nid);
        return t != null ? t : st.find("yellowpages", "_id", nid);
    }

    private String boardName(String classify) {
        Map<String, Object> b = st.find("boards", "tid", classify);
        if (b == null) {
            b = st.find("yellow_categories", "tid", classify);
        }
        return b == null ? "" : s(b, "name");
    }

    private Object photos(Map<String, Object> m) {
        return m != null && m.get("photo") instanceof List ? m.get("photo") : new ArrayList<Object>();
    }

    private Object myComments(Request q) {
        Map<String, Object> u = st.user(q.p("uid"));
        if (u == null) {
            return envelope(404, "用户不存在", new LinkedHashMap<String, Object>());
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.list("comments")) {
            if (!s(c, "uid").equals(s(u, "uid"))) {
                continue;
            }
            Map<String, Object> t = target(s(c, "type"), s(c, "nid"));
            boolean news = s(c, "type").equals("news") || s(c, "type").equals("videoInfo");
            rows.add(obj("_id", s(c, "_id"), "cid", s(c, "_id"), "nid", s(c, "nid"), "source", s(c, "type"),
                    "source_name", t == null ? "" : news ? s(t, "source_name") : boardName(s(t, "classify")),
                    "title", t == null ? "" : s(t, "title"), "subject", s(c, "subject"),
                    "classify", t == null ? "" : news ? firstChannel(t) : s(t, "classify"),
                    "created", s(c, "changed"), "changed", s(c, "changed"), "photo", photos(t), "vitem", s(u, "vitem")));
        }
        Map<String, Object> data = page(rows, "changed", q);
        data.put("user", userHeader(u));
        return ok(data);
    }

    private static String firstChannel(Map<String, Object> article) {
        List<Object> ch = article.get("channels") instanceof List ? (List<Object>) article.get("channels") : new ArrayList<Object>();
        for (Object c : ch) {
            if (Store.str(c).equals("2018")) {
                return "2018";
            }
        }
        return ch.isEmpty() ? "" : Store.str(ch.get(ch.size() - 1));
    }

    /** A user's tucao posts (articles they sent) or their classified and yellow-page posts, deleted ones too. */
    private Object myPosts(Request q, boolean tucao) {
        Map<String, Object> u = st.user(q.p("uid"));
        if (u == null) {
            return envelope(404, "用户不存在", new LinkedHashMap<String, Object>());
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String list : tucao ? new String[]{"news"} : new String[]{"life", "yellowpages"}) {
            for (Map<String, Object> m : st.list(list)) {
                if (!s(m, "uid").equals(s(u, "uid"))) {
                    continue;
                }
                String classify = tucao ? firstChannel(m) : s(m, "classify");
                String id = s(m, "_id");
                int comments = 0;
                for (Map<String, Object> c : st.list("comments")) {
                    comments += s(c, "nid").equals(id) ? 1 : 0;
                }
                rows.add(obj("_id", id, "classify", classify, "status", s(m, "status").isEmpty() ? "1" : s(m, "status"),
                        "title", s(m, "title"), "type_name", tucao ? (classify.equals("2018") ? "美食" : "吐槽") : boardName(classify),
                        "created", s(m, tucao ? "posttime" : "created"), "changed", s(m, tucao ? "posttime" : "changed"),
                        "photo", photos(m), "path", "http://share.newsportal.example/content/" + id,
                        "source_name", tucao ? s(m, "source_name") : boardName(classify), "comm_nums", String.valueOf(comments)));
            }
        }
        Map<String, Object> data = page(rows, "changed", q);
        data.put("user", userHeader(u));
        return ok(data);
    }

    private boolean isNews(String id) {
        return st.find("news", "_id", id) != null;
    }

    /** The user's own tucao post, or null. */
    private Map<String, Object> ownPost(Map<String, Object> u, String id) {
        Map<String, Object> m = st.find("news", "_id", id);
        return m != null && s(m, "uid").equals(s(u, "uid")) ? m : null;
    }

    private Object topicDel(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> m = ownPost(u, q.p("id"));
        if (m == null) {
            return envelope(404, "帖子不存在", new LinkedHashMap<String, Object>());
        }
        boolean restore = q.p("status").equals("1");
        m.put("status", restore ? "1" : "0");
        return envelope(200, restore ? "已重新发布" : "已删除", obj("_id", s(m, "_id"), "status", s(m, "status")));
    }

    private Object topPost(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> m = ownPost(u, q.p("id"));
        if (m == null) {
            return envelope(404, "帖子不存在", new LinkedHashMap<String, Object>());
        }
        if (!s(m, "status").isEmpty() && !s(m, "status").equals("1")) {
            return envelope(400, "已删除的帖子不能置顶", new LinkedHashMap<String, Object>());
        }
        m.put("changed", String.valueOf(Store.now()));
        return envelope(200, "置顶成功，帖子已排到列表最前", obj("_id", s(m, "_id"), "changed", s(m, "changed")));
    }

    // ---- messages

    /** The sender of the newest system message. */
    private Object existSys() {
        List<Map<String, Object>> msgs = Routes.newestFirst(st.list("sys_messages"));
        if (msgs.isEmpty()) {
            return envelope(404, "没有系统消息", new LinkedHashMap<String, Object>());
        }
        return ok(obj("nickyname", s(msgs.get(0), "nickyname"), "avatar", s(msgs.get(0), "avatar")));
    }

    private Map<String, Object> replyRow(Map<String, Object> c, Map<String, Object> mine) {
        Map<String, Object> by = st.user(s(c, "uid"));
        Map<String, Object> t = target(s(c, "type"), s(c, "nid"));
        boolean news = s(c, "type").equals("news") || s(c, "type").equals("videoInfo");
        return obj("_id", s(c, "nid"), "rid", s(c, "_id"), "uid", s(c, "uid"), "pid", mine == null ? "" : s(mine, "_id"),
                "nid", s(c, "nid"), "cid", s(c, "_id"), "title", t == null ? "" : s(t, "title"), "subject", s(c, "subject"),
                "mycom", mine == null ? "" : s(mine, "subject"), "name", by == null ? "" : s(by, "nickyname"),
                "avatar", by == null ? "" : s(by, "photo"), "type", s(c, "type"), "table", news ? "news" : "bread",
                "source", news ? "news" : s(c, "type"), "created", s(c, "changed"), "changed", s(c, "changed"),
                "classify", t == null ? "" : news ? firstChannel(t) : s(t, "classify"), "vitem", by == null ? "" : s(by, "vitem"),
                "photo", photos(t));
    }

    /**
     * Replies by others to the user's news comments: the unread ones (islook "0") or all (islook "1"); no_total counts the unread.
     * From the list's start (startid "0") by page; with startid (the app holds rows) the next ones not yet listed since that
     * start. A listed reply is read from then on.
     */
    private Object myCommentReplies(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        Object seen = st.map("replies_listed").get(s(u, "uid"));
        List<Object> listed = q.p("startid").equals("0") || !(seen instanceof List) ? new ArrayList<Object>() : (List<Object>) seen;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> unread = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.list("comments")) {
            Map<String, Object> mine = s(c, "pid").isEmpty() || s(c, "pid").equals("0") ? null : st.find("comments", "_id", s(c, "pid"));
            if (mine == null || !s(mine, "uid").equals(s(u, "uid")) || s(c, "uid").equals(s(u, "uid"))
                    || !(s(c, "type").equals("news") || s(c, "type").equals("videoInfo"))) {
                continue;
            }
            if (!s(c, "look").equals("1")) {
                unread.add(c);
            }
            if ((q.p("islook").equals("1") || !s(c, "look").equals("1")) && !listed.contains(s(c, "_id"))) {
                Map<String, Object> r = replyRow(c, mine);
                r.put("_id", s(c, "nid"));
                rows.add(r);
            }
        }
        Map<String, Object> data = page(rows, "changed", pageOnly(listed.isEmpty() ? q.p("page") : "1"));
        data.put("no_total", String.valueOf(unread.size()));
        for (Map<String, Object> r : (List<Map<String, Object>>) data.get("rows")) {
            st.find("comments", "_id", s(r, "rid")).put("look", "1");
            listed.add(s(r, "rid"));
        }
        st.map("replies_listed").put(s(u, "uid"), listed);
        return ok(data);
    }

    /** A request with only a page number (rows here share the article's _id, so no id cursor). */
    private static Request pageOnly(String page) {
        Request r = new Request();
        r.params.put("page", Collections.singletonList(page));
        return r;
    }

    /** Comments by others on the user's life posts, newest first, 25 at a time after lastid; a listed one is read from then on. */
    private Object myLifeReplies(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : Routes.newestFirst(st.list("comments"))) {
            Map<String, Object> t = target(s(c, "type"), s(c, "nid"));
            if (s(c, "type").equals("news") || s(c, "type").equals("videoInfo") || t == null
                    || !s(t, "uid").equals(s(u, "uid")) || s(c, "uid").equals(s(u, "uid"))) {
                continue;
            }
            Map<String, Object> r = replyRow(c, null);
            r.put("_id", s(c, "_id"));
            rows.add(r);
        }
        int from = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (s(rows.get(i), "_id").equals(q.p("lastid"))) {
                from = i + 1;
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + 25)));
        for (Map<String, Object> r : out) {
            st.find("comments", "_id", s(r, "_id")).put("look", "1");
        }
        return ok(obj("ispage", from + 25 < rows.size() ? "1" : "0", "rows", out));
    }

    private Object systemMessages(Request q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(st.list("sys_messages"));
        Map<String, Object> data = page(rows, "created", q);
        data.put("is_page", data.remove("ispage"));
        return ok(data);
    }

    // ---- favourites and feedback

    /** The user's favourites of one kind ("news" or "bread"), as list rows of what they point at. */
    private Object keeps(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return needLogin();
        }
        boolean news = q.p("type").equals("news");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> k : st.list("keeps")) {
            boolean newsKeep = s(k, "type").equals("news") || s(k, "type").equals("videoInfo");
            Map<String, Object> t = newsKeep ? st.find("news", "_id", s(k, "nid")) : target("bread", s(k, "nid"));
            if (!s(k, "uid").equals(s(u, "uid")) || news != newsKeep || t == null) {
                continue;
            }
            Map<String, Object> r = news ? routes.row(t) : new LinkedHashMap<String, Object>(t);
            r.put("kid", s(k, "kid").isEmpty() ? s(k, "nid") : s(k, "kid"));
            r.put("type", news ? "news" : "bread");
            r.put("changed", s(k, "changed").isEmpty() ? s(k, "created") : s(k, "changed"));
            r.put("path", news ? s(r, "path") : "http://share.newsportal.example/life/" + s(t, "_id"));
            r.put("source_name", news ? s(t, "source_name") : boardName(s(t, "classify")));
            r.put("status", s(t, "status").isEmpty() ? "1" : s(t, "status"));
            r.put("showtype", s(r, "showtype").isEmpty() ? "0" : s(r, "showtype"));
            r.put("photo", photos(t));
            rows.add(r);
        }
        return ok(page(rows, "changed", q));
    }

    private Object feedback(Request q) {
        if (q.p("content").trim().isEmpty() || q.p("contact").trim().isEmpty()) {
            return envelope(400, "请填写反馈内容和联系方式", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> f = obj("_id", st.nextId("feedback"), "contact", q.p("contact").trim(), "content", q.p("content").trim(),
                "photo", q.p("photo"), "version", q.p("version"), "created", String.valueOf(Store.now()));
        st.list("feedback").add(f);
        return envelope(200, "感谢您的反馈，我们会尽快处理", f);
    }
}
