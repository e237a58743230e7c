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
 * Follow-up acts: the loan outcome of a grabbed, bought-out or applying client (dksavelookphone),
 * the refund request and the refund list (uc_refund, uc_refund_list), and the older client screens'
 * directional detail (directionalinfo).
 * A refund request stays under review (refund_type "2", 退款审核中); approval ("1", points back)
 * and rejection ("3", with refund_content) are a reviewer's work.
 */
public class FollowActs {

    public static void register(ReplacementServer s) {
        s.act("dksavelookphone", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            String status = r.get("status");
            if (!status.matches("[123]")) return fail("0", "状态有误");
            State.Customer c = st.customer(r.get("id"));
            if (c == null) return fail("0", "该客户不存在");
            String type = r.get("type");
            if ("3".equals(type)) {
                // an applicant to one of this user's products (意向客户 / 定向申请)
                if (!appliedTo(st, c, u)) return fail("0", "该客户没有申请您的产品");
                State.Follow f = null;
                for (State.Follow x : st.follows) {
                    if (x.uid.equals(u.uid) && x.rid.equals(c.id)) f = x;
                }
                if (f == null) {
                    f = new State.Follow();
                    f.uid = u.uid;
                    f.rid = c.id;
                    st.follows.add(f);
                }
                f.status = status;
                return ok(status);
            }
            // "1" the grab, "2" the buy-out, none (the older screen's area list): every live record of this client
            List<State.Grab> mine = new ArrayList<>();
            boolean refunded = false;
            for (State.Grab g : st.grabs) {
                if (!g.uid.equals(u.uid) || !g.rid.equals(c.id) || !type.isEmpty() && !g.lbtype.equals(type)) continue;
                if ("1".equals(g.refund_type)) refunded = true; else mine.add(g);
            }
            if (mine.isEmpty()) return fail("0", refunded ? "此单已退款" : "您还没有抢单或买断该客户");
            for (State.Grab g : mine) g.status = status;
            return ok(status);
        });
        s.act("uc_refund", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            State.Grab grab = OrderActs.grab(st, u.uid, r.get("rid"), "1");
            if (grab == null || !r.get("rlid").isEmpty() && !grab.id.equals(r.get("rlid"))) return fail("0", "没有找到该抢单记录");
            if (!"0".equals(grab.refund_type)) return fail("0", "此单已申请过退款");
            grab.refund_type = "2";
            grab.refund_msg = r.get("refund_msg");
            grab.refund_content = "";
            grab.create_time = State.now();
            grab.res_integral = grab.paid;
            return ok(grab.id);
        });
        s.act("uc_refund_list", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            String type = r.get("refund_type");
            List<State.Grab> refunds = new ArrayList<>();
            for (State.Grab g : st.grabs) {
                if (g.uid.equals(u.uid) && !"0".equals(g.refund_type)
                        && (type.isEmpty() || "0".equals(type) || type.equals(g.refund_type))) refunds.add(g);
            }
            refunds.sort(Comparator.comparing((State.Grab g) -> g.create_time).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Grab g : OrderActs.page(refunds, r.get("page"))) {
                Map<String, Object> m = OrderActs.row(st, st.customer(g.rid), u);
                m.put("rlid", g.id);
                m.put("res_integral", String.valueOf(g.res_integral));
                m.put("refund_type", g.refund_type);
                m.put("refund_msg", g.refund_msg);
                m.put("refund_content", g.refund_content);
                m.put("create_time", g.create_time);
                list.add(m);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("list", list);
            info.put("gzurl", st.texts.getOrDefault("gzurl", ""));
            return ok(info);
        });
        s.act("directionalinfo", r -> {
            State.Customer c = r.state.customer(r.get("id"));
            if (c == null || c.product_id.isEmpty()) return fail("0", "该申请不存在");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("fullname", c.fullname);
            m.put("district_cn", c.district_cn);
            m.put("dk_price", c.borrow_money);
            m.put("end_day", c.repay_time);
            m.put("use_cn", c.release_type_cn);
            m.put("work_cn", c.career_cn);
            m.put("month_income_cn", c.income_cn);
            m.put("income_type_cn", c.give_cn);
            m.put("assets_cn", c.asset_cn);
            m.put("addtime", c.addtime);
            return ok(m);
        });
    }

    /** the client applied to a product of this user */
    static boolean appliedTo(State st, State.Customer c, State.User u) {
        for (State.Product p : st.products) {
            if (p.id.equals(c.product_id) && p.uid.equals(u.uid)) return true;
        }
        return false;
    }
}
