/*
 * Represents one coin record row. Every field is a nullable String, and the class is Serializable
 * so a row can be passed as one object.
 */
package com.zennotro.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson's SerializedName on id fixes its key to "id", so renaming the field does not change the
 * JSON it maps to.
 */
public class GetMealListEntity implements Serializable {
    /**
     * id
     */
    @SerializedName("id")
    public String id;
    /**
     * 添加时间
     */
    public String addtime;
    /**
     * 金币
     */
    public String points;
    /**
     * 描述
     */
    public String log_value_mag;
    /**
     * 结束时间
     */
    public String endtime;
    /**
     * 描述
     */
    public String card;

    /**
     * setmeal, payname and uid have no label comment and are stored as given.
     */
    public String setmeal;
    /**
     * 价格
     */
    public String amount;

    public String payname;

    public String uid;
/*
 * 时间
 */
    public String log_adddate;
    public String log_op_type_cn;

    /**
     * log_value is separate from log_value_mag above, and log_addtime from addtime; each keeps its
     * own text.
     */
    public String log_value;
    public String log_addtime;
}
