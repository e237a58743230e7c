package server;

import java.util.LinkedHashMap;
import java.util.Map;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.needLogin;
import static server.ReplacementServer.ok;

/**
 * Profile acts: the certification profile (uc_account, uc_account_save) and the photo uploads
 * (uc_uploadimg, userimgupload). A saved profile is approved at once (the real system has a
 * person review it), which also confirms the real name.
 */
public class ProfileActs {

    /** the file parts uc_uploadimg takes, each stored under the user field of the same name */
    private static final String[] IMAGES = {"certificate_idno_c", "certificate_idno_o", "head_shi",
            "certificate_img", "logo", "certificate_logo", "certificate_pro", "certificate_card", "gzz"};

    /** the profile fields uc_account_save stores */
    private static final String[] FIELDS = {"companyname", "contact", "nature", "nature_cn", "address",
            "telephone", "introduction", "district_cn"};
    private static final String[] NAMED_FIELDS = {"name_shi", "sfz", "companyname", "contact", "nature",
            "nature_cn", "address", "telephone", "introduction", "district_cn"};

    public static void register(ReplacementServer s) {
        s.act("uc_account", r -> {
            State.User u = r.state.auth(r.get("email"), r.get("pwd"));
            if (u == null) return needLogin();
            Map<String, Object> info = AccountActs.userInfo(u);
            info.put("telephone", u.telephone.isEmpty() ? u.mobile : u.telephone);
            info.put("category", r.state.category);
            return ok(info);
        });
        s.act("uc_account_save", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            boolean first = !"1".equals(u.is_effect);
            // the fields sent; name and ID no. stay locked once the real name is confirmed
            for (String field : "1".equals(u.is_shi) ? FIELDS : NAMED_FIELDS) {
                if (r.has(field)) State.User.class.getField(field).set(u, r.get(field));
            }
            u.subsite_id = r.state.subsiteOf(u.district_cn);
            // approved at once
            u.is_effect = "1";
            u.check_effect = "1";
            u.is_shi = "1";
            return ok(u.uid).with("show_err", first ? "提交成功" : "修改成功").with("subsite_id", u.subsite_id);
        });
        s.act("uc_uploadimg", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            if (r.files.isEmpty()) return fail("0", "请选择图片");
            for (String field : IMAGES) {
                ReplacementServer.Upload file = r.files.get(field);
                if (file != null) State.User.class.getField(field).set(u, r.server.saveFile(file));
            }
            Map<String, String> info = new LinkedHashMap<>();
            for (String field : IMAGES) info.put(field, (String) State.User.class.getField(field).get(u));
            return ok(info);
        });
        s.act("userimgupload", r -> {
            State.User u = r.state.user(r.get("uid"));
            if (u == null) return needLogin();
            ReplacementServer.Upload file = r.files.get("avatars");
            if (file == null) return fail("0", "请选择图片");
            u.avatars = r.server.saveFile(file);
            Map<String, String> info = new LinkedHashMap<>();
            info.put("avatars", u.avatars);
            return ok(info);
        });
    }
}
