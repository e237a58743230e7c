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
 * Product management: a certified user's loan products (one per loan type), their refresh, pin to
 * top and pause, and an institution's loan advisers. A product is approved as soon as it is saved.
 */
public class ProductActs {

    public static void register(ReplacementServer s) {
        s.act("uc_loans", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            List<State.Product> mine = products(st, u);
            // pinned first (latest pin first), then by the latest refresh or publication
            mine.sort(Comparator.comparing((State.Product p) -> p.top_time)
                    .thenComparing(p -> p.refresh_time.compareTo(p.addtime) > 0 ? p.refresh_time : p.addtime)
                    .reversed());
            List<Map<String, String>> rows = new ArrayList<>();
            for (State.Product p : mine) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("loans_type", p.form.get("loans_type"));
                m.put("loans_type_cn", p.form.get("loans_type_cn"));
                m.put("addtime", p.addtime);
                m.put("mag", (p.top_time.isEmpty() ? "" : "[置顶] ") + p.form.getOrDefault("jobs_name", "")
                        + "  月利率" + p.form.getOrDefault("rate", ""));
                m.put("acc_amount", String.valueOf(p.acc_amount));
                m.put("audit_type", "1".equals(p.audit_type) ? "审核通过" : "0".equals(p.audit_type) ? "审核中" : "审核未通过");
                m.put("display", p.display);
                rows.add(m);
            }
            return ok(rows).with("refer", price(st, "refer")).with("top", price(st, "top"))
                    .with("msg", st.texts.getOrDefault("loans_msg", ""));
        });
        s.act("uc_loans_save", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            if (!"1".equals(u.is_effect)) return fail("0", "请先完成认证");
            State.Product p;
            if (r.has("lid")) {
                p = product(st, u, r.get("lid"));
                if (p == null) return fail("0", "没有此产品");
            } else {
                for (State.Product other : products(st, u)) {
                    if (other.form.get("loans_type").equals(r.get("loans_type"))) {
                        return fail("0", "您已发布过" + other.form.get("loans_type_cn"));
                    }
                }
                p = new State.Product();
                p.id = st.newId();
                p.uid = u.uid;
                p.addtime = State.now();
                st.products.add(p);
            }
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().equals("act") && !e.getKey().equals("uid") && !e.getKey().equals("lid")) {
                    p.form.put(e.getKey(), e.getValue());
                }
            }
            return ok(p.id);
        });
        s.act("uc_loans_edit", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            State.Product p = product(r.state, u, r.get("lid"));
            if (p == null) return fail("0", "没有此产品");
            Map<String, String> info = new LinkedHashMap<>(p.form);
            info.put("id", p.id);
            // the form sends a range's months as "6.0"; the edit screen reads whole numbers
            for (String k : new String[]{"loans_min_time", "loans_max_time"}) {
                if (!info.getOrDefault(k, "").isEmpty()) info.put(k, String.valueOf((int) Double.parseDouble(info.get(k))));
            }
            return ok(info);
        });
        s.act("uc_loans_site", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            State.Product p = product(st, u, r.get("lid"));
            if (p == null) return fail("0", "没有此产品");
            String site = r.get("site");
            if ("1".equals(site)) {
                p.display = "1".equals(p.display) ? "0" : "1";
                return ok(p.id).with("show_err", "1".equals(p.display) ? "产品已开始展示" : "产品已暂停");
            }
            if (!"2".equals(site) && !"3".equals(site)) return fail("0", "参数错误");
            boolean refresh = "2".equals(site);
            int cost = Integer.parseInt(price(st, refresh ? "refer" : "top"));
            // the app shows show_err of a status-1 reply only, so a refusal comes back that way,
            // with nothing spent
            if (u.points < cost) {
                return ok(String.valueOf(u.points)).with("show_err",
                        "积分不足，" + (refresh ? "刷新" : "置顶") + "需要" + cost + "积分，请先充值");
            }
            st.addPoints(u, -cost, refresh ? "刷新产品" : "置顶产品");
            if (refresh) {
                p.refresh_time = State.now();
            } else {
                p.top_time = State.now();
            }
            return ok(String.valueOf(u.points)).with("show_err", refresh ? "刷新成功" : "置顶成功");
        });

        s.act("dkguwen", r -> {
            List<State.Adviser> list = new ArrayList<>();
            for (State.Adviser a : r.state.advisers) {
                if (a.company_id.equals(r.get("company_id"))) list.add(a);
            }
            return ok(list);
        });
        s.act("guweninfo", r -> {
            State.Adviser a = adviser(r.state, r.get("id"));
            return a == null ? fail("0", "没有此顾问") : ok(a);
        });
        s.act("dkguwenadd", r -> {
            State st = r.state;
            State.User u = st.user(r.get("company_id"));
            if (u == null) return needLogin();
            State.Adviser a;
            if ("2".equals(r.get("type"))) {
                a = adviser(st, r.get("id"));
                if (a == null || !a.company_id.equals(u.uid)) return fail("0", "没有此顾问");
            } else {
                if (r.get("manager_name").isEmpty() || r.get("position_cn").isEmpty() || r.get("mobile").isEmpty()) {
                    return fail("0", "顾问信息不完整");
                }
                a = new State.Adviser();
                a.id = st.newId();
                a.company_id = u.uid;
                st.advisers.add(a);
            }
            // an update sends only the changed fields
            if (r.has("company_name")) a.company_name = r.get("company_name");
            if (r.has("manager_name")) a.manager_name = r.get("manager_name");
            if (r.has("position_cn")) a.position_cn = r.get("position_cn");
            if (r.has("mobile")) a.mobile = r.get("mobile");
            ReplacementServer.Upload photo = r.files.get("certificate_img");
            if (photo != null) a.image_url = r.server.saveFile(photo).substring(ReplacementServer.FILE_BASE.length());
            return ok(a.id);
        });
        s.act("delguwen", r -> {
            State.Adviser a = adviser(r.state, r.get("id"));
            if (a == null) return fail("0", "没有此顾问");
            r.state.advisers.remove(a);
            return ok(a.id);
        });
    }

    static List<State.Product> products(State st, State.User u) {
        List<State.Product> list = new ArrayList<>();
        for (State.Product p : st.products) {
            if (p.uid.equals(u.uid)) list.add(p);
        }
        return list;
    }

    static State.Product product(State st, State.User u, String lid) {
        for (State.Product p : products(st, u)) {
            if (p.id.equals(lid)) return p;
        }
        return null;
    }

    static State.Adviser adviser(State st, String id) {
        for (State.Adviser a : st.advisers) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** points a refresh ("refer") or a pin ("top") costs */
    static String price(State st, String key) {
        return st.texts.getOrDefault(key, "0");
    }
}
