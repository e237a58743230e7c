/*
 * Registers the points, VIP and payment actions. register makes a new 1024-bit RSA key on each
 * call and sends its base64 PKCS#8 form as kLLPartnerKey in every lianlian answer. The log lists
 * keep only the user's rows, reverse them to newest first and cut 10-row pages; page falls back to
 * page 1 on an empty, non-numeric or below-1 page. lianlian records an "LL" Order at the package's
 * price. lianlian_notify matches no_order, oid_partner, money_order and result_pay "SUCCESS", and
 * credits the package only while paid_time is empty, so a repeated notice adds nothing. credit
 * extends vip_end from the current end for a VIP, otherwise from the paid time, unless the
 * package's of is "0".
 */
package server;

import com.google.gson.Gson;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.needLogin;
import static server.ReplacementServer.ok;

/**
 * Points and credit logs, VIP log, packages and their payment (lianliantc, lianlian and the
 * payment provider's notice to notify_url), and the user's evaluations.
 */
public class PointsActs {

    /** the merchant number the orders carry (kLLOidPartner) */
    public static final String PARTNER = "201600000001";
    /** where the payment provider posts the notice of a paid order */
    static final String NOTIFY_URL = "http://api.example/indexAes.php?act=lianlian_notify";
    static final int PAGE = 10;

    public static void register(ReplacementServer s) {
        // the merchant's signing key (kLLPartnerKey), new for each server: PKCS#8, base64
        String partnerKey;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            partnerKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }

        s.act("uc_score_log", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            List<Map<String, String>> rows = page(logRows(r.state.points_log, u, r.get("status"), true), r.get("page"));
            if (rows.isEmpty()) return ok(null);
            Map<String, Object> pointInfo = new LinkedHashMap<>();
            pointInfo.put("user_log", rows);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("point_info", pointInfo);
            return ok(info);
        });
        s.act("uc_card_log", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            List<Map<String, String>> rows = page(logRows(r.state.credit_log, u, r.get("status"), false), r.get("page"));
            return ok(rows.isEmpty() ? null : rows);
        });
        s.act("uc_vip_log", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            List<State.VipLog> log = new ArrayList<>();
            for (State.VipLog v : r.state.vip_log) {
                if (v.uid.equals(u.uid)) log.add(v);
            }
            Collections.reverse(log);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("check_vip", State.isVip(u) ? "1" : "0");
            info.put("order_time", u.vip_end);
            info.put("user_log", log);
            return ok(info);
        });
        s.act("lianliantc", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("points", String.valueOf(u.points));
            info.put("url", AccountActs.text(st, "meal_url"));
            info.put("href", AccountActs.text(st, "meal_href"));
            info.put("point_url", AccountActs.text(st, "point_url"));
            info.put("is_shi", u.is_shi);
            info.put("name_shi", u.name_shi);
            info.put("sfz", u.sfz);
            info.put("nvipall", st.nvipall);
            return ok(info);
        });
        s.act("lianlian", r -> {
            State st = r.state;
            State.User u = st.auth(r.get("email"), r.get("pwd"));
            if (u == null) return needLogin();
            State.Pack pack = pack(st, r.get("setmealid"));
            if (pack == null) return fail("0", "套餐不存在");
            u.acct_name = r.get("acct_name");
            u.id_no = r.get("id_no");
            State.Order o = new State.Order();
            o.no_order = "LL" + st.newId();
            o.uid = u.uid;
            o.setmealid = pack.step;
            o.money_order = pack.rmb;
            o.addtime = State.now();
            o.acct_name = u.acct_name;
            o.id_no = u.id_no;
            st.orders.add(o);
            Map<String, String> risk = new LinkedHashMap<>();
            risk.put("user_info_mercht_userno", u.uid);
            risk.put("user_info_dt_register", compact(u.addtime));
            risk.put("frms_ware_category", "2009");
            Map<String, String> info = new LinkedHashMap<>();
            info.put("no_order", o.no_order);
            info.put("user_id", u.uid);
            info.put("busi_partner", "101001");
            info.put("name_goods", pack.name);
            info.put("valid_order", "30");
            info.put("money_order", o.money_order);
            info.put("flag_modify", "1");
            info.put("notify_url", NOTIFY_URL);
            info.put("risk_item", new Gson().toJson(risk));
            info.put("kLLOidPartner", PARTNER);
            info.put("kLLPartnerKey", partnerKey);
            return ok(info);
        });
        // the payment provider's notice of a paid order: credits the package once
        s.act("lianlian_notify", r -> {
            State st = r.state;
            State.Order o = null;
            for (State.Order each : st.orders) {
                if (each.no_order.equals(r.get("no_order"))) o = each;
            }
            if (o == null || !PARTNER.equals(r.get("oid_partner")) || !o.money_order.equals(r.get("money_order"))
                    || !"SUCCESS".equals(r.get("result_pay"))) {
                return fail("0", "订单信息有误");
            }
            if (o.paid_time.isEmpty()) {
                o.paid_time = State.now();
                credit(st, st.user(o.uid), pack(st, o.setmealid), o);
            }
            Map<String, String> info = new LinkedHashMap<>();
            info.put("ret_code", "0000");
            info.put("ret_msg", "交易成功");
            return ok(info);
        });
        s.act("dkpingjia", r -> {
            State st = r.state;
            State.User u = st.user(r.get("company_id"));
            if (u == null) return needLogin();
            List<State.Evaluation> all = new ArrayList<>();
            int level = 0;
            for (State.Evaluation e : st.evaluations) {
                if (e.company_id.equals(u.uid)) {
                    all.add(e);
                    level += Integer.parseInt(e.level);
                }
            }
            Collections.reverse(all);
            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("telephone", u.mobile);
            profile.put("companyname", u.companyname);
            profile.put("logo", u.logo);
            profile.put("xx_num", all.isEmpty() ? "0" : String.valueOf((float) level / all.size()));
            List<State.Evaluation> rows = page(all, r.get("page"));
            return ok(rows.isEmpty() ? null : rows).with("profile", profile);
        });
    }

    /** the package's points and credit value, and its VIP days when it has them */
    static void credit(State st, State.User u, State.Pack pack, State.Order o) {
        st.addPoints(u, Integer.parseInt(pack.point), "充值");
        st.points_log.get(st.points_log.size() - 1).mag = "购买" + pack.name;
        st.addCard(u, Integer.parseInt(pack.card), "充值");
        if ("0".equals(pack.of)) return;
        u.vip_end = HomeActs.plusDays(State.isVip(u) ? u.vip_end : o.paid_time, Integer.parseInt(pack.time));
        State.VipLog log = new State.VipLog();
        log.id = st.newId();
        log.uid = u.uid;
        log.addtime = o.paid_time;
        log.endtime = u.vip_end;
        log.setmeal = pack.name;
        log.payname = "连连支付";
        log.amount = pack.rmb;
        log.points = pack.point;
        log.card = pack.card;
        st.vip_log.add(log);
    }

    static State.Pack pack(State st, String step) {
        for (State.Pack p : st.nvipall) {
            if (p.step.equals(step)) return p;
        }
        return null;
    }

    /** a user's ledger rows, newest first: status "2" gains, "3" spending, else all */
    static List<Map<String, String>> logRows(List<State.LedgerRow> ledger, State.User u, String status, boolean withMag) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (State.LedgerRow row : ledger) {
            if (!row.uid.equals(u.uid) || "2".equals(status) && row.amount < 0 || "3".equals(status) && row.amount >= 0) {
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("log_uid", row.uid);
            m.put("log_adddate", row.addtime.substring(0, 10));
            m.put("log_addtime", row.addtime.substring(11));
            m.put("log_op_type_cn", row.op_type_cn);
            m.put("log_op_used", (row.amount > 0 ? "+" : "") + row.amount);
            if (withMag) m.put("log_value_mag", row.mag);
            rows.add(m);
        }
        Collections.reverse(rows);
        return rows;
    }

    /** page n (1-based) of 10 rows */
    static <T> List<T> page(List<T> all, String n) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(n));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** "yyyy-MM-dd HH:mm:ss" as "yyyyMMddHHmmss" */
    static String compact(String time) {
        return time.replaceAll("[^0-9]", "");
    }
}
