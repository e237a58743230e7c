package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.needLogin;
import static server.ReplacementServer.ok;

/**
 * Home tab acts: the dashboard (ad), the free VIP day (yhvip), the version check, the latest
 * activities (ac_info), notices (uc_members_log) and messages, the invite page data (user_ref_mdk)
 * and feedback (suggest).
 */
public class HomeActs {

    /** rows per page of notices and messages */
    static final int PAGE = 10;
    /** rows of recent demands on the home list */
    static final int RECENT = 10;

    public static void register(ReplacementServer s) {
        storeRelease(s);
        s.act("ad", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            String city = r.get("district_cn");
            List<State.Customer> recent = new ArrayList<>();
            for (State.Customer c : st.customers) {
                if (city.isEmpty() || city.equals(c.district_cn)) recent.add(c);
            }
            recent.sort(Comparator.comparing((State.Customer c) -> c.addtime).reversed());
            List<Map<String, String>> list = new ArrayList<>();
            for (State.Customer c : recent.subList(0, Math.min(RECENT, recent.size()))) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("fullname", c.fullname);
                m.put("title", c.title);
                m.put("district_cn", c.district_cn);
                m.put("borrow_money", c.borrow_money);
                m.put("repay_time", c.repay_time);
                m.put("addtime", c.addtime);
                m.put("chakan", String.valueOf(c.chakan));
                list.add(m);
            }
            int lent = 0;
            for (State.Grab g : st.grabs) {
                if ("2".equals(g.status)) lent++;
            }
            List<String> ad = new ArrayList<>(), url = new ArrayList<>();
            for (State.Banner b : st.ad_arr) {
                ad.add(b.img_url);
                url.add(b.img_path);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("total", String.valueOf(st.customers.size()));
            info.put("success_list", String.valueOf(lent));
            info.put("ad", ad);
            info.put("url", url);
            info.put("ad_arr", st.ad_arr);
            info.put("list", list);
            info.put("data", homeData(u));
            info.put("ref", st.ref);
            info.put("rowdata_list", st.rowdata_list);
            return ok(info);
        });
        s.act("yhvip", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            if ("1".equals(u.vip_claimed)) return fail("0", "您已领取过VIP特权");
            if (!u.is_effect.matches("[123]")) return fail("0", "您还没有完成身份认证，暂时无法领取");
            String now = State.now();
            u.vip_end = plusDays(State.isVip(u) ? u.vip_end : now, 1);
            u.vip_claimed = "1";
            State.VipLog log = new State.VipLog();
            log.id = st.newId();
            log.uid = u.uid;
            log.addtime = now;
            log.endtime = u.vip_end;
            log.setmeal = "1天VIP特权";
            log.payname = "免费领取";
            st.vip_log.add(log);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("data", homeData(u));
            return ok(info);
        });
        s.act("version", r -> {
            Map<String, String> v = r.state.version;
            String latest = v.getOrDefault("versionCode", "0");
            int installed;
            try {
                installed = Integer.parseInt(r.get("version"));
            } catch (NumberFormatException e) {
                installed = 0;
            }
            String filename = v.getOrDefault("filename", "");
            byte[] file = filename.startsWith(ReplacementServer.FILE_BASE)
                    ? r.server.files.get(filename.substring(ReplacementServer.FILE_BASE.length())) : null;
            Map<String, String> info = new LinkedHashMap<>();
            info.put("serverVersion", latest);
            info.put("has_upgrade", Integer.parseInt(latest) > installed ? "1" : "0");
            info.put("android_upgrade", v.getOrDefault("android_upgrade", ""));
            info.put("filename", filename);
            info.put("hasfile", file != null ? "1" : "0");
            info.put("filesize", String.valueOf(file == null ? 0 : file.length));
            return ok(info);
        });
        s.act("ac_info", r -> {
            String today = State.now().substring(0, 10);
            if (r.has("id")) {
                for (State.Activity a : r.state.activities) {
                    if (!a.id.equals(r.get("id"))) continue;
                    if (!active(a, today)) return fail("0", "此活动已过期");
                    // nothing to send back: the app opens the activity's page itself
                    return ok(null);
                }
                return fail("0", "活动不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Activity a : r.state.activities) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.id);
                m.put("title", a.title);
                m.put("starttime", a.starttime);
                m.put("deadline", a.deadline);
                m.put("img_path", a.img_path);
                m.put("img_url", a.img_url);
                m.put("is_state", a.is_state);
                m.put("expire", active(a, today) ? 1 : 0);
                list.add(m);
            }
            return ok(list);
        });
        s.act("uc_members_log", r -> {
            State.User u = r.state.user(r.get("uid"));
            List<State.Message> rows = new ArrayList<>();
            for (State.Message m : r.state.notices) {
                if (m.uid.isEmpty() || u != null && m.uid.equals(u.uid)) rows.add(m);
            }
            return page(rows, r.get("page"));
        });
        s.act("messages", r -> {
            State st = r.state;
            State.User u = st.user(r.get("uid"));
            if (u == null) return needLogin();
            List<State.Message> rows = new ArrayList<>();
            for (State.Message m : st.messages) {
                if (m.uid.isEmpty() || m.uid.equals(u.uid)) rows.add(m);
            }
            // the user's own events: points changes and VIP grants
            for (State.LedgerRow row : st.points_log) {
                if (!row.uid.equals(u.uid)) continue;
                rows.add(message(row.addtime, "1", row.op_type_cn,
                        row.op_type_cn + "，积分" + (row.amount >= 0 ? "+" : "") + row.amount));
            }
            for (State.VipLog log : st.vip_log) {
                if (!log.uid.equals(u.uid)) continue;
                rows.add(message(log.addtime, "0", log.setmeal,
                        "您已开通" + log.setmeal + "，VIP有效期至" + log.endtime));
            }
            return page(rows, r.get("page"));
        });
        s.act("user_ref_mdk", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            Map<String, String> info = new LinkedHashMap<>(r.state.user_ref);
            // the invite link carries the inviter's mobile, which registration takes as referer
            String share = info.getOrDefault("share_url", "");
            info.put("share_url", share + (share.contains("?") ? "&" : "?") + "referer=" + u.mobile);
            return ok(info);
        });
        s.act("suggest", r -> {
            String feedback = r.get("feedback").trim();
            if (feedback.isEmpty()) return fail("0", "请您输入意见");
            State.Suggestion sg = new State.Suggestion();
            sg.uid = r.get("uid");
            sg.feedback = feedback;
            sg.addtime = State.now();
            r.state.suggestions.add(sg);
            return ok("感谢您的反馈");
        });
    }

    /** the user part of the home reply (HomePageDataEntity); is_vip_effect "1" once the free day is taken */
    static Map<String, String> homeData(State.User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("is_vip_effect", u.vip_claimed);
        m.put("is_effect", u.is_effect);
        m.put("logo", u.logo);
        m.put("name_shi", u.name_shi);
        m.put("companyname", u.companyname);
        m.put("sfz", u.sfz);
        m.put("head_shi", u.head_shi);
        m.put("certificate_img", u.certificate_img);
        m.put("district_cn", u.district_cn);
        m.put("certificate_idno_o", u.certificate_idno_o);
        m.put("certificate_idno_c", u.certificate_idno_c);
        return m;
    }

    /** open-ended, or its deadline (a day) not yet past */
    static boolean active(State.Activity a, String today) {
        return "0".equals(a.deadline) || a.deadline.compareTo(today) >= 0;
    }

    static State.Message message(String time, String type, String what, String text) {
        State.Message m = new State.Message();
        m.log_adddate = time.substring(0, 10);
        m.log_addtime = time.substring(11, 16);
        m.log_type = type;
        m.log_op_used = what;
        m.log_value = text;
        return m;
    }

    /** newest first, PAGE rows of the given page (from 1); total = the number of pages */
    static ReplacementServer.Reply page(List<State.Message> rows, String page) {
        rows.sort(Comparator.comparing((State.Message m) -> m.log_adddate + " " + m.log_addtime).reversed());
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.min((p - 1) * PAGE, rows.size());
        List<State.Message> out = new ArrayList<>(rows.subList(from, Math.min(from + PAGE, rows.size())));
        return ok(out).with("total", String.valueOf((rows.size() + PAGE - 1) / PAGE));
    }

    static String plusDays(String time, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return f.format(new java.util.Date(f.parse(time).getTime() + days * 86400000L));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the release the version act names into the server's file store: an archive holding
     * the version code and the release notes.
     */
    static void storeRelease(ReplacementServer s) {
        String filename = s.state.version.getOrDefault("filename", "");
        if (!filename.startsWith(ReplacementServer.FILE_BASE)) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((s.state.version.getOrDefault("versionCode", "") + "\n"
                    + s.state.version.getOrDefault("android_upgrade", "")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.files.put(filename.substring(ReplacementServer.FILE_BASE.length()), out.toByteArray());
    }
}
