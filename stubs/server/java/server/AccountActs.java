package server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.needLogin;
import static server.ReplacementServer.ok;

/** Account acts: SMS code, register, login, password reset, the "my" page (uc_center). */
public class AccountActs {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(ReplacementServer s) {
        s.act("sedmsg", r -> {
            String mobile = r.get("mobile");
            if (!validMobile(mobile)) return fail("2", "手机号格式有误");
            boolean known = r.state.userByMobile(mobile) != null;
            if ("1".equals(r.get("type")) && known) return fail("3", "该手机号已注册");
            if ("2".equals(r.get("type")) && !known) return fail("0", "该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.state.codes.put(mobile, code);
            return ok(code);
        });
        s.act("yhzhuce", r -> {
            State st = r.state;
            String mobile = r.get("mobile");
            if (st.userByMobile(mobile) != null) return fail("3", "该手机号已注册");
            State.User u = new State.User();
            u.uid = st.newId();
            u.mobile = mobile;
            u.telephone = mobile;
            u.password = r.get("password");
            u.utype = "1".equals(r.get("utype")) ? "1" : "3";
            u.district_cn = r.get("district_cn");
            u.subsite_id = st.subsiteOf(u.district_cn);
            u.referer = r.get("referer");
            u.addtime = State.now();
            State.User inviter = st.userByMobile(u.referer);
            if (inviter != null) inviter.ref_count++;
            st.users.add(u);
            return ok(u.uid);
        });
        s.act("login", r -> {
            State.User u = r.state.auth(r.get("email"), r.get("pwd"));
            return u == null ? fail("0", "用户名或密码错误") : ok(userInfo(u));
        });
        s.act("user_pwd", r -> {
            String mobile = r.get("mobile");
            State.User u = r.state.userByMobile(mobile);
            if (u == null) return fail("0", "该手机号未注册");
            if (r.get("code").isEmpty() || !r.get("code").equals(r.state.codes.get(mobile))) return fail("0", "验证码错误");
            if (r.get("pwd").isEmpty() || !r.get("pwd").equals(r.get("pwd_n"))) return fail("0", "两次密码不一致");
            u.password = r.get("pwd");
            r.state.codes.remove(mobile);
            Map<String, String> info = new LinkedHashMap<>();
            info.put("id", u.uid);
            info.put("show", "修改成功");
            return ok(info);
        });
        s.act("uc_center", r -> {
            State st = r.state;
            State.User u = st.auth(r.get("email"), r.get("pwd"));
            if (u == null) return needLogin();
            int use = 0, gain = 0, cardGain = 0, grabs = 0;
            for (State.LedgerRow row : st.points_log) {
                if (!row.uid.equals(u.uid)) continue;
                if (row.amount < 0) use -= row.amount; else gain += row.amount;
            }
            for (State.LedgerRow row : st.credit_log) {
                if (row.uid.equals(u.uid) && row.amount > 0) cardGain += row.amount;
            }
            for (State.Grab g : st.grabs) {
                if (g.uid.equals(u.uid)) grabs++;
            }
            int level = 0, count = 0;
            for (State.Evaluation e : st.evaluations) {
                if (e.company_id.equals(u.uid)) {
                    level += Integer.parseInt(e.level);
                    count++;
                }
            }
            boolean approved = "1".equals(u.is_effect);
            Map<String, Object> info = userInfo(u);
            info.put("card", String.valueOf(u.card));
            info.put("ref_count", String.valueOf(u.ref_count));
            info.put("check_name", "1".equals(u.is_shi) ? "已实名" : "未实名");
            info.put("check_xin", approved ? "1" : "0");
            info.put("check_vip", State.isVip(u) ? "1" : "0");
            info.put("check_qiye", approved && !("1".equals(u.utype) ? u.certificate_img : u.gzz).isEmpty() ? "1" : "0");
            info.put("check_effect", u.check_effect);
            info.put("points_use", String.valueOf(use));
            info.put("points_gain", String.valueOf(gain));
            info.put("card_gain", String.valueOf(cardGain));
            info.put("xx_name", u.card >= 100 ? "信用极好" : u.card >= 60 ? "信用良好" : "信用一般");
            info.put("xx_num", count == 0 ? "0" : String.valueOf((float) level / count));
            info.put("credit_url", text(st, "credit_url"));
            info.put("vip_msg", text(st, "vip_msg"));
            info.put("point_url", text(st, "point_url"));
            info.put("share_url", st.user_ref.getOrDefault("share_url", ""));
            info.put("cnum", String.valueOf(grabs));
            info.put("order_time", u.vip_end);
            return ok(info);
        });
    }

    static boolean validMobile(String mobile) {
        return mobile.matches("1[3-8]\\d{9}");
    }

    static String text(State st, String key) {
        return st.texts.getOrDefault(key, "");
    }

    /** the user's fields as login returns them (UserEntity), never null; telephone is the login mobile */
    public static Map<String, Object> userInfo(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("id", u.uid);
        m.put("utype", u.utype);
        m.put("telephone", u.mobile);
        m.put("tel_mobile", u.mobile);
        m.put("landline_tel", u.landline_tel);
        m.put("district_cn", u.district_cn);
        m.put("subsite_id", u.subsite_id);
        m.put("companyname", u.companyname);
        m.put("contact", u.contact);
        m.put("address", u.address);
        m.put("nature", u.nature);
        m.put("nature_cn", u.nature_cn);
        m.put("introduction", u.introduction);
        m.put("points", String.valueOf(u.points));
        m.put("card", String.valueOf(u.card));
        m.put("jcard", String.valueOf(u.card));
        m.put("vip", State.isVip(u) ? "1" : "0");
        m.put("is_shi", u.is_shi);
        m.put("is_effect", u.is_effect);
        m.put("name_shi", u.name_shi);
        m.put("sfz", u.sfz);
        m.put("acct_name", u.acct_name.isEmpty() ? u.name_shi : u.acct_name);
        m.put("id_no", u.id_no.isEmpty() ? u.sfz : u.id_no);
        m.put("license", u.certificate_img);
        m.put("avatars", u.avatars);
        m.put("logo", u.logo);
        m.put("head_shi", u.head_shi);
        m.put("gzz", u.gzz);
        m.put("certificate_img", u.certificate_img);
        m.put("certificate_logo", u.certificate_logo);
        m.put("certificate_pro", u.certificate_pro);
        m.put("certificate_card", u.certificate_card);
        m.put("certificate_idno_c", u.certificate_idno_c);
        m.put("certificate_idno_o", u.certificate_idno_o);
        return m;
    }
}
