package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.needLogin;
import static server.ReplacementServer.ok;

/**
 * Orders (the loan seekers' records): the hall and the follow-up lists (dkresumelist_n), the
 * detail (dkresumeinfo), grab and buy-out with points or a VIP free grab (dksubpoints), collecting
 * (dkresumecollect) and the subscription (uc_subscribe*).
 * A grab (lbtype 1) is shared, a buy-out (lbtype 2) is exclusive: once bought out an order shows
 * x_s_buy "1" to everyone else and can be neither grabbed nor bought again.
 */
public class OrderActs {

    static final int PAGE_SIZE = 10;

    public static void register(ReplacementServer s) {
        s.act("dkresumelist_n", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            List<Map<String, Object>> rows = new ArrayList<>();
            String maxid = "";
            if ("2".equals(r.get("type"))) {
                // 意向客户: applications to this user's products
                for (State.Customer c : sorted(st.customers)) {
                    for (State.Product p : st.products) {
                        if (p.uid.equals(u.uid) && p.id.equals(c.product_id)) rows.add(row(st, c, u));
                    }
                }
            } else if ("1".equals(r.get("x_status"))) {
                // the hall: newest first; later pages keep to page 1's maxid so they do not shift
                maxid = snapshot(st, r);
                for (State.Customer c : sorted(st.customers)) {
                    if (Long.parseLong(c.id) <= Long.parseLong(maxid) && grab(st, u.uid, c.id, null) == null
                            && inHall(c, r)) {
                        rows.add(row(st, c, u));
                    }
                }
            } else if ("5".equals(r.get("x_status"))) {
                List<State.Collect> mine = new ArrayList<>();
                for (State.Collect k : st.collects) if (k.uid.equals(u.uid)) mine.add(0, k);
                for (State.Collect k : mine) rows.add(row(st, st.customer(k.rid), u));
            } else {
                String lbtype = "3".equals(r.get("x_status")) ? "2" : "1";
                for (int i = st.grabs.size() - 1; i >= 0; i--) {
                    State.Grab g = st.grabs.get(i);
                    if (g.uid.equals(u.uid) && g.lbtype.equals(lbtype)) rows.add(row(st, st.customer(g.rid), u));
                }
            }
            return ok(page(rows, r.get("page"))).with("maxid", maxid);
        });
        s.act("dkresumeinfo", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            // the older detail screen (myclient.ClientOrderDetailsActivity) sends no uid: the order as anyone sees it
            if (u == null && !r.has("uid")) u = new State.User();
            if (u == null) return needLogin();
            State.Customer c = st.customer(r.get("id"));
            if (c == null) return fail("0", "该客户不存在");
            Map<String, Object> info = row(st, c, u);
            info.put("release_type_cn", c.release_type_cn);
            info.put("income_cn", c.income_cn);
            info.put("give_cn", c.give_cn);
            info.put("worktime_cn", c.worktime_cn);
            info.put("mortgage", c.mortgage);
            // the client hides the phone until a grab or buy-out, then shows this one at once
            info.put("telephone", c.telephone);
            info.put("points", String.valueOf(u.points));
            info.put("is_vip", State.isVip(u) ? "1" : "0");
            info.put("is_effect", u.is_effect);
            info.put("vip_total", String.valueOf(State.isVip(u) ? freeLeft(st, u) : 0));
            info.put("collect", collect(st, u.uid, c.id) != null ? "1" : "0");
            info.put("group", c.group);
            info.put("item", c.item);
            if ("3".equals(r.get("type"))) {
                for (State.Follow f : st.follows) {
                    if (f.uid.equals(u.uid) && f.rid.equals(c.id)) info.put("status", f.status);
                }
            } else {
                State.Grab g = grab(st, u.uid, c.id, "2".equals(r.get("type")) ? "2" : "1");
                if (g != null) {
                    info.put("status", g.status);
                    info.put("refund_type", g.refund_type);
                    info.put("rlid", g.id);
                }
            }
            return ok(info).with("gzurl", AccountActs.text(st, "gzurl"));
        });
        s.act("dksubpoints", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            State.Customer c = st.customer(r.get("id"));
            if (c == null) return fail("0", "该客户不存在");
            if (boughtOut(st, c.id)) return fail("0", "此客户已被买断");
            boolean buyOut = "2".equals(r.get("lbtype"));
            if (!buyOut && grab(st, u.uid, c.id, "1") != null) return fail("0", "您已抢过此单");
            int price = Integer.parseInt(buyOut ? c.bd_integral : c.integral);
            boolean free = !buyOut && "1".equals(c.is_free) && State.isVip(u) && freeLeft(st, u) > 0;
            if (!free) {
                if (u.points < price) return fail("0", "您的积分不足，无法进行此操作");
                if (!State.isVip(u) && !"1".equals(u.is_effect)) return fail("0", "您还未完成身份认证，暂时无法进行此操作");
            }
            State.Grab g = new State.Grab();
            g.id = st.newId();
            g.uid = u.uid;
            g.rid = c.id;
            g.addtime = State.now();
            g.lbtype = buyOut ? "2" : "1";
            if (free) {
                u.vip_used = freeUsed(st, u) + 1;
                u.vip_day = State.now().substring(0, 10);
            } else {
                g.paid = price;
                st.addPoints(u, -price, buyOut ? "买断" : "抢单");
            }
            st.grabs.add(g);
            return ok(AccountActs.userInfo(u)).with("show_err", buyOut ? "买断成功" : "抢单成功");
        });
        s.act("dkresumecollect", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            if (st.customer(r.get("rid")) == null) return fail("0", "该客户不存在");
            State.Collect k = collect(st, u.uid, r.get("rid"));
            if (k != null) {
                st.collects.remove(k);
                return ok("0").with("show_err", "取消收藏");
            }
            k = new State.Collect();
            k.uid = u.uid;
            k.rid = r.get("rid");
            k.addtime = State.now();
            st.collects.add(k);
            return ok("1").with("show_err", "收藏成功");
        });
        s.act("uc_subscribe_search", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            boolean vip = State.isVip(u);
            List<State.Subscription> subs = new ArrayList<>();
            for (State.Subscription sub : st.subscriptions) {
                if (sub.uid.equals(u.uid) && isSet(sub)) subs.add(sub);
            }
            String maxid = snapshot(st, r);
            List<Map<String, Object>> rows = new ArrayList<>();
            if (vip && !subs.isEmpty() && "1".equals(u.sub_open)) {
                for (State.Customer c : sorted(st.customers)) {
                    if (Long.parseLong(c.id) > Long.parseLong(maxid) || grab(st, u.uid, c.id, null) != null) continue;
                    for (State.Subscription sub : subs) {
                        if (matches(c, sub)) {
                            rows.add(row(st, c, u));
                            break;
                        }
                    }
                }
            }
            return ok(page(rows, r.get("page"))).with("maxid", maxid).with("is_vip", vip ? "1" : "0")
                    .with("is_start", subs.isEmpty() ? "0" : "1").with("is_open", u.sub_open);
        });
        s.act("uc_subscribe_site", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            if (!State.isVip(u)) return fail("0", "您还不是VIP会员，无法开启订阅功能。");
            u.sub_open = "1".equals(r.get("is_open")) ? "1" : "0";
            return ok(u.sub_open).with("show_err", "1".equals(u.sub_open) ? "已开始订阅" : "已暂停订阅");
        });
        s.act("uc_subscribe", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            return ok(subscription(r.state, u.uid, r.get("is_loans")));
        });
        s.act("uc_subscribe_save", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            if (!State.isVip(u)) return fail("0", "您还不是VIP会员，无法开启订阅功能。");
            String isLoans = "2".equals(r.get("is_loans")) ? "2" : "1";
            State.Subscription sub = subscription(st, u.uid, isLoans);
            if (r.has("sid") && (sub == null || !sub.id.equals(r.get("sid")))) return fail("0", "订阅条件不存在");
            if (sub == null) {
                sub = new State.Subscription();
                sub.id = st.newId();
                sub.uid = u.uid;
                sub.is_loans = isLoans;
                sub.add_time = State.now();
                st.subscriptions.add(sub);
            }
            // the form sends the whole condition set: what it leaves out is unset
            sub.categoryname = r.get("district_cn");
            for (String k : new String[]{"loans_min_money", "loans_max_money", "loans_min_time", "loans_max_time",
                    "income", "worktime", "danbaotype", "insurance", "fund", "credit", "asset", "used", "nature", "mortgage"}) {
                State.Subscription.class.getField(k).set(sub, r.get(k).isEmpty() ? "0" : r.get(k));
            }
            return ok(sub.id).with("show_err", "订阅条件已保存");
        });
    }

    /** the fields of a list row (ClientLoanEntity); the adapter needs every text non-null */
    static Map<String, Object> row(State st, State.Customer c, State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("addtime", c.addtime);
        m.put("fullname", c.fullname);
        m.put("title", c.title);
        m.put("district_cn", c.district_cn);
        m.put("borrow_money", c.borrow_money);
        m.put("repay_time", c.repay_time);
        m.put("credit_cn", c.credit_cn);
        m.put("asset_cn", c.asset_cn);
        m.put("career_cn", c.career_cn);
        m.put("fund_cn", c.fund_cn);
        m.put("insurance_cn", c.insurance_cn);
        m.put("mortgage", c.mortgage_cn);
        m.put("ident_type", c.ident_type);
        m.put("loans", c.loans);
        m.put("is_free", c.is_free);
        m.put("integral", c.integral);
        m.put("bd_integral", c.bd_integral);
        m.put("chakan", String.valueOf(c.chakan));
        m.put("x_s_buy", boughtOut(st, c.id) ? "1" : "0");
        State.Grab g = grab(st, u.uid, c.id, "1");
        m.put("refund_type", g == null ? "0" : g.refund_type);
        m.put("status", g == null ? "" : g.status);
        return m;
    }

    /** the hall's filters: city, loan type and the custom filter; empty or "0" means any */
    static boolean inHall(State.Customer c, ReplacementServer.Request r) {
        if (!r.get("district_cn").isEmpty() && !r.get("district_cn").equals(c.district_cn)) return false;
        if (!any(r.get("ident_type")) && !r.get("ident_type").equals(c.ident_type)) return false;
        if (!any(r.get("loans")) && !r.get("loans").equals(c.loans)) return false;
        for (String k : new String[]{"income", "danbaotype", "worktime", "insurance", "fund"}) {
            if (!any(r.get(k)) && !r.get(k).equals(field(c, k))) return false;
        }
        return within(c.borrow_money, r.get("borrow_min_money"), r.get("borrow_max_money"))
                && within(c.repay_time, r.get("repay_min_time"), r.get("repay_max_time"));
    }

    static boolean matches(State.Customer c, State.Subscription s) {
        if (!s.is_loans.equals(c.loans)) return false;
        if (!s.categoryname.isEmpty() && !s.categoryname.equals(c.district_cn)) return false;
        for (String k : new String[]{"income", "danbaotype", "worktime", "insurance", "fund"}) {
            String v = field(s, k);
            if (!any(v) && !v.equals(field(c, k))) return false;
        }
        return (any(s.loans_max_money) || within(c.borrow_money, s.loans_min_money, s.loans_max_money))
                && (any(s.loans_max_time) || within(c.repay_time, s.loans_min_time, s.loans_max_time));
    }

    /** a condition set with at least one condition */
    static boolean isSet(State.Subscription s) {
        if (!s.categoryname.isEmpty()) return true;
        for (String k : new String[]{"loans_max_money", "loans_max_time", "income", "danbaotype", "worktime", "insurance", "fund"}) {
            if (!any(field(s, k))) return true;
        }
        return false;
    }

    static boolean any(String v) {
        return v.isEmpty() || "0".equals(v);
    }

    static boolean within(String value, String min, String max) {
        int v = Integer.parseInt(value);
        return (min.isEmpty() || v >= Integer.parseInt(min)) && (max.isEmpty() || v <= Integer.parseInt(max));
    }

    static String field(Object o, String name) {
        try {
            Object v = o.getClass().getField(name).get(o);
            return v == null ? "" : v.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<State.Customer> sorted(List<State.Customer> all) {
        List<State.Customer> list = new ArrayList<>(all);
        list.sort(Comparator.comparing((State.Customer c) -> c.addtime).thenComparing(c -> Long.parseLong(c.id)).reversed());
        return list;
    }

    /** the newest order id on page 1 (or without a maxid), else the maxid sent back */
    static String snapshot(State st, ReplacementServer.Request r) {
        if (!r.get("maxid").isEmpty() && !"1".equals(r.get("page"))) return r.get("maxid");
        long top = 0;
        for (State.Customer c : st.customers) top = Math.max(top, Long.parseLong(c.id));
        return String.valueOf(top);
    }

    static <T> List<T> page(List<T> rows, String page) {
        int p = page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min(rows.size(), (p - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** the user's grab (lbtype "1"), buy-out ("2") or either (null) of an order */
    static State.Grab grab(State st, String uid, String rid, String lbtype) {
        for (State.Grab g : st.grabs) {
            if (g.uid.equals(uid) && g.rid.equals(rid) && (lbtype == null || g.lbtype.equals(lbtype))) return g;
        }
        return null;
    }

    static boolean boughtOut(State st, String rid) {
        for (State.Grab g : st.grabs) {
            if (g.rid.equals(rid) && "2".equals(g.lbtype)) return true;
        }
        return false;
    }

    static State.Collect collect(State st, String uid, String rid) {
        for (State.Collect k : st.collects) {
            if (k.uid.equals(uid) && k.rid.equals(rid)) return k;
        }
        return null;
    }

    static State.Subscription subscription(State st, String uid, String isLoans) {
        for (State.Subscription s : st.subscriptions) {
            if (s.uid.equals(uid) && s.is_loans.equals(isLoans)) return s;
        }
        return null;
    }

    /** VIP free grabs used today */
    static int freeUsed(State st, State.User u) {
        return State.now().startsWith(u.vip_day) && !u.vip_day.isEmpty() ? u.vip_used : 0;
    }

    static int freeLeft(State st, State.User u) {
        return Math.max(0, Integer.parseInt(AccountActs.text(st, "vip_free_per_day")) - freeUsed(st, u));
    }
}
