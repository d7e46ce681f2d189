/*
 * Replacement for the app's backend (stub server): the endpoints of the invite jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read.
 * Invite and cash: a user's balance is what the invites earned ("invites") less what was withdrawn
 * ("pickups"); the bank card is kept per user ("bank_cards"); the rules are in "invite".
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Request;

@SuppressWarnings("unchecked")
final class InviteRoutes implements Routes.Area {
    private final Routes routes;
    private final Store st;

    InviteRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            case "/invite/wealth": return wealth(q);
            case "/invite/checkFriends": return checkFriends(q);
            case "/invite/createPoster": return poster(q);
            case "/invite/getInviteItem": return inviteItems(q);
            case "/invite/myInoutItem": return inoutItems(q);
            case "/invite/bankup": return bankUp(q);
            case "/invite/withdraw": return withdraw(q);
            case "/invite/pickup": return pickup(q);
            default: return null;
        }
    }

    private static Map<String, Object> notLoggedIn() {
        return Routes.envelope(401, "请先登录", new LinkedHashMap<String, Object>());
    }

    private List<Map<String, Object>> mine(String list, String uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : st.list(list)) {
            if (Routes.s(m, "uid").equals(uid)) {
                out.add(m);
            }
        }
        return out;
    }

    private static long sum(List<Map<String, Object>> list, String status) {
        long n = 0;
        for (Map<String, Object> m : list) {
            if (status == null || Routes.s(m, "status").equals(status)) {
                n += Routes.num(Routes.s(m, "rmb"));
            }
        }
        return n;
    }

    private Map<String, Object> rule() {
        return (Map<String, Object>) st.map("invite").get("rule");
    }

    /** The invites still missing before the user may withdraw. */
    private long lastNums(String uid) {
        return Math.max(0, Routes.num(Routes.s(rule(), "totalcount")) - mine("invites", uid).size());
    }

    private long balance(String uid) {
        return sum(mine("invites", uid), null) - sum(mine("pickups", uid), null);
    }

    /** Why the user may not withdraw now, or null when the user may. */
    private String cannotWithdraw(String uid) {
        long min = Routes.num(Routes.s(rule(), "min_amount"));
        if (lastNums(uid) > 0 || balance(uid) < min) {
            return "余额需满 " + min + " 元才可提现";
        }
        Map<String, Object> card = st.find("bank_cards", "uid", uid);
        if (card == null || Routes.s(card, "bsb").isEmpty()) {
            return "请先添加银行卡";
        }
        return null;
    }

    /** The user's balance, invite count, bank card, the rules and the links to share. */
    private Object wealth(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        String uid = Routes.s(u, "uid");
        List<Map<String, Object>> pickups = mine("pickups", uid);
        Map<String, Object> card = st.find("bank_cards", "uid", uid);
        Map<String, Object> info = Routes.obj("uid", uid,
                "total_amount", String.valueOf(sum(mine("invites", uid), null)),
                "invite_nums", String.valueOf(mine("invites", uid).size()),
                "curr_amount", String.valueOf(balance(uid)),
                "pickup_amount", String.valueOf(sum(pickups, null)),
                "draw_amount", String.valueOf(sum(pickups, "0")),
                "bsb", card == null ? "" : Routes.s(card, "bsb"),
                "accno", card == null ? "" : Routes.s(card, "accno"),
                "realname", card == null ? "" : Routes.s(card, "realname"));
        Map<String, Object> rule = new LinkedHashMap<String, Object>(rule());
        rule.put("last_nums", String.valueOf(lastNums(uid)));
        Map<String, Object> invite = st.map("invite");
        return Routes.ok(Routes.obj("info", info, "rule", rule, "poster_version", Routes.s(invite, "poster_version"),
                "share_url", Routes.s(invite, "share_url") + uid));
    }

    /** The users whose mobile ends one of the phone numbers sent (mobile sent without its leading 0). */
    private Object checkFriends(Request q) {
        Map<String, Object> me = st.userByToken(q.p("token"));
        if (me == null) {
            return notLoggedIn();
        }
        List<String> tels = new ArrayList<String>();
        for (String t : q.p("tels").split(",")) {
            if (!t.replaceAll("[^0-9]", "").isEmpty()) {
                tels.add(t.replaceAll("[^0-9]", ""));
            }
        }
        List<String> invited = new ArrayList<String>();
        for (Map<String, Object> i : mine("invites", Routes.s(me, "uid"))) {
            invited.add(Routes.s(i, "friend"));
        }
        List<Map<String, Object>> mayBox = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> invite = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : st.list("users")) {
            String mobile = Routes.stripZeros(Routes.s(u, "mobile"));
            if (mobile.isEmpty() || Routes.s(u, "uid").equals(Routes.s(me, "uid"))) {
                continue;
            }
            for (String t : tels) {
                if (t.endsWith(mobile)) {
                    Map<String, Object> f = Routes.obj("uid", Routes.s(u, "uid"), "mobile", mobile,
                            "nickyname", Routes.s(u, "nickyname"), "photo", Routes.s(u, "photo"));
                    mayBox.add(f);
                    if (invited.contains(Routes.s(u, "uid"))) {
                        invite.add(f);
                    }
                    break;
                }
            }
        }
        return Routes.ok(Routes.obj("invite", invite, "may_box", mayBox));
    }

    /** The user's invite poster image. */
    private Object poster(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        return Routes.ok(Routes.obj("poster", Routes.s(st.map("invite"), "poster_url") + Routes.s(u, "uid") + ".png"));
    }

    private String friendName(Map<String, Object> invite) {
        Map<String, Object> f = Routes.s(invite, "friend").isEmpty() ? null : st.user(Routes.s(invite, "friend"));
        return f != null ? Routes.s(f, "nickyname") : Routes.s(invite, "name");
    }

    /** The user's invites, newest first. */
    private Object inviteItems(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> i : mine("invites", Routes.s(u, "uid"))) {
            rows.add(Routes.obj("created", Routes.s(i, "created"), "log", "成功邀请 " + friendName(i) + " 注册今日澳洲",
                    "rmb", Routes.s(i, "rmb")));
        }
        return page(rows, q);
    }

    /** The user's statement: invite rewards in (io_type 1), withdrawals out (2), newest first. */
    private Object inoutItems(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        String uid = Routes.s(u, "uid");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> i : mine("invites", uid)) {
            rows.add(Routes.obj("created", Routes.s(i, "created"), "io_type", "1", "rmb", Routes.s(i, "rmb"),
                    "title", "邀请好友奖励", "type_info", "邀请 " + friendName(i)));
        }
        for (Map<String, Object> p : mine("pickups", uid)) {
            rows.add(Routes.obj("created", Routes.s(p, "created"), "io_type", "2", "rmb", Routes.s(p, "rmb"),
                    "title", "提现", "type_info", Routes.s(p, "status").equals("0") ? "处理中" : "已到账"));
        }
        return page(rows, q);
    }

    /** Newest first, paged by page (1, 2, ...); ispage "1" while more rows follow. */
    private Object page(List<Map<String, Object>> rows, Request q) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Routes.num(Routes.s(b, "created")), Routes.num(Routes.s(a, "created")));
            }
        });
        int size = (int) Routes.num(Store.str(st.map("config").get("page_size")));
        int from = Math.min(rows.size(), (Math.max(1, (int) Routes.num(q.p("page"))) - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return Routes.ok(Routes.obj("ispage", to < rows.size() ? "1" : "0",
                "rows", new ArrayList<Map<String, Object>>(rows.subList(from, to))));
    }

    /** The user's bank card, added or replaced. */
    private Object bankUp(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        String bsb = q.p("bsb").replace(" ", "");
        if (bsb.isEmpty() || q.p("accno").trim().isEmpty() || q.p("realname").trim().isEmpty()) {
            return Routes.envelope(400, "请填写完整的银行信息", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> card = st.find("bank_cards", "uid", Routes.s(u, "uid"));
        if (card == null) {
            card = Routes.obj("uid", Routes.s(u, "uid"));
            st.list("bank_cards").add(card);
        }
        card.put("bsb", bsb);
        card.put("accno", q.p("accno").replace(" ", ""));
        card.put("realname", q.p("realname").trim());
        return Routes.ok(card);
    }

    /** A one-time token for the withdrawal of the whole balance (at most max_amount), with its amounts. */
    private Object withdraw(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        String uid = Routes.s(u, "uid");
        String why = cannotWithdraw(uid);
        if (why != null) {
            return Routes.envelope(403, why, new LinkedHashMap<String, Object>());
        }
        String token = Store.hash("SHA-256", uid + ":" + UUID.randomUUID());
        st.map("pickup_tokens").put(token, uid);
        Map<String, Object> data = amounts(uid);
        data.put("pickup_token", token);
        return Routes.ok(data);
    }

    private Map<String, Object> amounts(String uid) {
        long amount = Math.min(balance(uid), Routes.num(Routes.s(rule(), "max_amount")));
        String rate = Routes.s(st.map("invite"), "rate");
        String money = String.format(Locale.ROOT, "%.2f", amount * Double.parseDouble(rate));
        return Routes.obj("pickup_amount", String.valueOf(amount), "pickup_money", money, "rate", rate);
    }

    /** The withdrawal, for a token from /invite/withdraw; kept as a pickup being processed (status 0). */
    private Object pickup(Request q) {
        Map<String, Object> u = st.userByToken(q.p("token"));
        if (u == null) {
            return notLoggedIn();
        }
        String uid = Routes.s(u, "uid");
        if (!uid.equals(Store.str(st.map("pickup_tokens").remove(q.p("hash_token"))))) {
            return Routes.envelope(403, "提现验证失败，请重新提现", new LinkedHashMap<String, Object>());
        }
        String why = cannotWithdraw(uid);
        if (why != null) {
            return Routes.envelope(403, why, new LinkedHashMap<String, Object>());
        }
        Map<String, Object> data = amounts(uid);
        st.list("pickups").add(Routes.obj("uid", uid, "rmb", data.get("pickup_amount"), "money", data.get("pickup_money"),
                "rate", data.get("rate"), "status", "0", "created", String.valueOf(Store.now())));
        StubServer.log("invite pickup uid " + uid + ": ¥" + data.get("pickup_amount") + " = $" + data.get("pickup_money"));
        return Routes.ok(data);
    }
}
