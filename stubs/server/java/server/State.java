package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the replacement server knows, for all areas. The seed file (seed.json) fills the
 * catalog part by field name; the rest starts empty and grows as the app calls the acts.
 * Plain public fields: an act reads and changes them directly (calls are serialized by the server).
 * Times are text "yyyy-MM-dd HH:mm:ss" (see now()), so they sort as text.
 */
public class State {

    // ---------- catalogs and content from the seed ----------
    /** loan seekers' orders (the "customers" the agents grab) */
    public List<Customer> customers = new ArrayList<>();
    /** home sliders (ad.ad_arr) */
    public List<Banner> ad_arr = new ArrayList<>();
    /** ad.info.ref: url, img, title, content (the app's share data) */
    public Map<String, String> ref = new LinkedHashMap<>();
    /** ad.info.rowdata_list: the home ticker, rows of 2 texts */
    public List<List<String>> rowdata_list = new ArrayList<>();
    /** user_ref_mdk (invite page): title, content, share_url, img, url */
    public Map<String, String> user_ref = new LinkedHashMap<>();
    /** ac_info */
    public List<Activity> activities = new ArrayList<>();
    /** latest version: versionCode, android_upgrade, filename */
    public Map<String, String> version = new LinkedHashMap<>();
    /** area_search option lists (Yu_income, Yu_danbaotype, ...) */
    public Map<String, List<Option>> area_search = new LinkedHashMap<>();
    /** area_mdk option lists (QS_jobtag, Yu_danbao, ...) */
    public Map<String, List<Option>> area_mdk = new LinkedHashMap<>();
    /** institution types (uc_account.category) */
    public List<Category> category = new ArrayList<>();
    /** ads_district: city groups */
    public List<CityGroup> ads_district = new ArrayList<>();
    /** lianliantc.nvipall: points and VIP packages */
    public List<Pack> nvipall = new ArrayList<>();
    /** uc_members_log status 1 (公告); uid "" = for everyone */
    public List<Message> notices = new ArrayList<>();
    /** messages (消息); uid "" = for everyone */
    public List<Message> messages = new ArrayList<>();
    /** loose texts, URLs and prices: credit_url, point_url, vip_msg, gzurl, meal_url, meal_href, loans_msg, refer, top, vip_free_per_day ... */
    public Map<String, String> texts = new LinkedHashMap<>();

    // ---------- created at run time ----------
    public List<User> users = new ArrayList<>();
    /** last SMS code per mobile */
    public Map<String, String> codes = new LinkedHashMap<>();
    /** grabs (lbtype 1) and buy-outs (lbtype 2), with follow-up and refund state */
    public List<Grab> grabs = new ArrayList<>();
    public List<Collect> collects = new ArrayList<>();
    /** follow-up status set by dksavelookphone outside a grab (e.g. intent customers) */
    public List<Follow> follows = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    /** an institution's loan advisers (dkguwen), by company_id = the owner's uid */
    public List<Adviser> advisers = new ArrayList<>();
    public List<Subscription> subscriptions = new ArrayList<>();
    /** points ledger (uc_score_log) */
    public List<LedgerRow> points_log = new ArrayList<>();
    /** credit value log (uc_card_log) */
    public List<LedgerRow> credit_log = new ArrayList<>();
    /** VIP purchases and grants (uc_vip_log.user_log) */
    public List<VipLog> vip_log = new ArrayList<>();
    public List<Suggestion> suggestions = new ArrayList<>();
    /** ratings of an agent (dkpingjia) */
    public List<Evaluation> evaluations = new ArrayList<>();
    /** package orders made by lianlian; paid by the payment notice (lianlian_notify) */
    public List<Order> orders = new ArrayList<>();
    /** id counter for everything created at run time */
    public long seq = 10000;

    public static class User {
        public String uid, mobile, password, utype, district_cn, subsite_id, referer, addtime;
        public int ref_count, points, card;
        /** VIP expiry, "" = never VIP */
        public String vip_end = "";
        /** yhvip (one free day) already taken: "0"/"1" */
        public String vip_claimed = "0";
        /** free VIP grabs used: day and count */
        public String vip_day = "";
        public int vip_used;
        /** certification: "0" none, "5" first review, "1" approved, "2" modified, "3" modification rejected, "10" rejected */
        public String is_effect = "0", check_effect = "0";
        /** "1" = real name confirmed (locks name_shi and sfz) */
        public String is_shi = "0";
        public String companyname = "", name_shi = "", sfz = "", contact = "", address = "",
                telephone = "", landline_tel = "", nature = "", nature_cn = "", introduction = "",
                acct_name = "", id_no = "";
        /** image URLs, "" = not uploaded */
        public String avatars = "", logo = "", certificate_img = "", certificate_logo = "", certificate_pro = "",
                certificate_card = "", certificate_idno_c = "", certificate_idno_o = "", head_shi = "", gzz = "";
        /** subscription switch (uc_subscribe_site) */
        public String sub_open = "1";
    }

    public static class Customer {
        public String id, fullname, telephone, district_cn, title, addtime;
        /** 0 personal (old detail screen); 1 消费贷款, 2 企业经营贷, 3 企业信用贷, 4 车辆抵押贷, 5 房产抵押贷 */
        public String ident_type;
        /** "1" personal, "2" company */
        public String loans;
        /** 万 and months */
        public String borrow_money, repay_time;
        public String release_type_cn = "", asset_cn = "", career_cn = "", income_cn = "", give_cn = "",
                worktime_cn = "", credit_cn = "", fund_cn = "", insurance_cn = "";
        /** "1" secured, "" not; mortgage_cn is the list text */
        public String mortgage = "", mortgage_cn = "";
        /** filter ids (area_search): income (Yu_income, or Yu_turnover for a company), worktime (Yu_operate), danbaotype, insurance, fund */
        public String income = "0", worktime = "0", danbaotype = "0", insurance = "0", fund = "0";
        /** "1" free for VIPs; integral = grab price, bd_integral = buy-out price (points) */
        public String is_free = "0", integral = "0", bd_integral = "0";
        public int chakan;
        /** an application to this product id (意向客户 of its owner); "" none */
        public String product_id = "";
        public List<NameValue> group = new ArrayList<>(), item = new ArrayList<>();
    }

    public static class NameValue {
        public String name, value;
    }

    public static class Grab {
        public String id, uid, rid, addtime;
        /** "1" grab, "2" buy-out */
        public String lbtype;
        public int paid;
        /** follow-up: "" 服务中, "1" 服务中, "2" 放款成功, "3" 放款失败 */
        public String status = "";
        /** "0" none, "2" under review, "1" refunded, "3" rejected */
        public String refund_type = "0";
        public String refund_msg = "", refund_content = "", create_time = "";
        public int res_integral;
    }

    public static class Collect {
        public String uid, rid, addtime;
    }

    public static class Follow {
        public String uid, rid, status;
    }

    public static class Product {
        public String id, uid, addtime, refresh_time = "", top_time = "";
        /** "1" live, "0" paused */
        public String display = "1";
        public String audit_type = "1";
        public int acc_amount;
        /** every field uc_loans_save sent (loans_type, loans_type_cn, jobs_name, tag, rate, ...) */
        public Map<String, String> form = new LinkedHashMap<>();
    }

    public static class Adviser {
        public String id, company_id, company_name = "", manager_name = "", position_cn = "", mobile = "";
        /** name of the uploaded photo, relative: the app loads it under its image base */
        public String image_url = "";
    }

    public static class Subscription {
        public String id, uid, is_loans, add_time, categoryname = "";
        public String loans_min_money = "0", loans_max_money = "0", loans_min_time = "0", loans_max_time = "0",
                income = "0", worktime = "0", danbaotype = "0", insurance = "0", fund = "0", credit = "0",
                asset = "0", used = "0", nature = "0", mortgage = "0";
    }

    public static class LedgerRow {
        public String uid, addtime;
        /** signed change */
        public int amount;
        /** what it was for, e.g. 抢单 / 买断 / 充值 / 退款 */
        public String op_type_cn, mag = "";
    }

    public static class VipLog {
        public String id, uid, addtime, endtime, setmeal, payname = "";
        public String amount = "0", points = "0", card = "0";
    }

    public static class Suggestion {
        public String uid, feedback, addtime;
    }

    public static class Order {
        public String no_order, uid, setmealid, money_order, addtime, acct_name, id_no;
        /** "" until the payment notice arrives, then its time */
        public String paid_time = "";
    }

    public static class Evaluation {
        public String company_id, addtime, level, content;
    }

    public static class Banner {
        public String img_path, img_url, share = "1";
    }

    public static class Activity {
        public String id, title, starttime, img_path, img_url;
        /** "0" = open-ended, else "yyyy-MM-dd" */
        public String deadline = "0";
        /** 0 new, 1 normal */
        public int is_state = 1;
    }

    public static class Option {
        public String id, categoryname, parentid = "0";
    }

    public static class Category {
        public String c_id, c_name;
    }

    public static class City {
        public String categoryname, id;
    }

    public static class CityGroup {
        public String categoryname;
        public List<City> list = new ArrayList<>();
    }

    /** a package: buying it gives point points and, when of is not "0", time days of VIP */
    public static class Pack {
        /** setmealid */
        public String step, name, rmb, ormb = "", card = "0", of = "0", point = "0", time = "0";
    }

    public static class Message {
        public String id, uid = "", log_adddate, log_addtime, log_type = "0", log_op_used = "", log_value = "", log_url = "";
    }

    // ---------- loading ----------

    public static State load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, State.class);
        }
    }

    /** the seed named by -Dserver.seed, else stubs/server/seed.json under the working directory */
    public static State loadDefault() throws IOException {
        return load(Paths.get(System.getProperty("server.seed", "stubs/server/seed.json")));
    }

    // ---------- helpers for all areas ----------

    public String newId() {
        return String.valueOf(++seq);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    public User user(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) return u;
        }
        return null;
    }

    /** the user whose mobile is email and whose password is pwd, plain or MD5; null otherwise */
    public User auth(String email, String pwd) {
        User u = email == null ? null : userByMobile(email);
        return u != null && pwd != null && (pwd.equals(u.password) || pwd.equalsIgnoreCase(md5(u.password))) ? u : null;
    }

    public Customer customer(String id) {
        for (Customer c : customers) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** VIP now: expiry in the future */
    public static boolean isVip(User u) {
        return !u.vip_end.isEmpty() && u.vip_end.compareTo(now()) > 0;
    }

    /** subsite id of a city name from ads_district, "0" if unknown */
    public String subsiteOf(String city) {
        for (CityGroup g : ads_district) {
            for (City c : g.list) {
                if (c.categoryname.equals(city)) return c.id;
            }
        }
        return "0";
    }

    /** changes a user's points and writes the ledger row */
    public void addPoints(User u, int amount, String what) {
        u.points += amount;
        LedgerRow row = new LedgerRow();
        row.uid = u.uid;
        row.addtime = now();
        row.amount = amount;
        row.op_type_cn = what;
        points_log.add(row);
    }

    /** changes a user's credit value and writes the credit log row */
    public void addCard(User u, int amount, String what) {
        u.card += amount;
        LedgerRow row = new LedgerRow();
        row.uid = u.uid;
        row.addtime = now();
        row.amount = amount;
        row.op_type_cn = what;
        credit_log.add(row);
    }
}
