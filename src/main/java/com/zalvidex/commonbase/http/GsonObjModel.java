package com.zalvidex.commonbase.http;

/**
 * 接口返回的公共外壳: {"status":"1","show_err":"","info":…, 其余顶层字段}
 * info 的类型由调用处的泛型决定。
 */
public class GsonObjModel<T> {

    /** 业务数据 */
    public T info;
    /** 提示信息 */
    public String show_err;
    /** 总页数 */
    public String total;
    /** 分页用的最大id, 下次请求原样带回 */
    public String maxid;
    /**
     * All fields are Strings. Gson also fills them from JSON numbers. A field stays null when its
     * key is absent.
     */
    public String is_vip;
    public String is_start;
    public String is_open;
    public String subsite_id;
    /** 退款规则页面地址 */
    public String gzurl;
}
