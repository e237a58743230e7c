/*
 * Holds one set of filter choices: type selects the mode, and the other fields keep the chosen
 * option id for each criterion plus money and month. Fields are private with getters and setters,
 * and every value is a string.
 */
package com.zennotro.entity;

import java.io.Serializable;

public class ShaiXuanEntity implements Serializable {
//	0 筛选
//	1 资质
//	2 抵押物

    private String type = "0";
    /**
     * Option ids stay null until their setter runs.
     */
    private String danbaofangshiId;
    private String jingingnianxianId;
    private String nianyingyeeId;
    private String yueshouruId;
    private String shebaoId;
    private String gongjijinId;
    /**
     * money and month are strings like the ids, so they must be parsed before any arithmetic.
     */
    private String money;
    private String month;

    public String getDanbaofangshiId() {
        return danbaofangshiId;
    }

    public void setDanbaofangshiId(String danbaofangshiId) {
        this.danbaofangshiId = danbaofangshiId;
    }

    public String getJingingnianxianId() {
        return jingingnianxianId;
    }

    public void setJingingnianxianId(String jingingnianxianId) {
        this.jingingnianxianId = jingingnianxianId;
    }

    public String getNianyingyeeId() {
        return nianyingyeeId;
    }

    public void setNianyingyeeId(String nianyingyeeId) {
        this.nianyingyeeId = nianyingyeeId;
    }

    /**
     * Returns "0" for a new instance, since type starts as "0"; only setType changes it.
     */
    public String getType() {
        return type;
    }

    /**
     * Any string is accepted; values beyond the 0, 1 and 2 listed above are stored as given.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getYueshouruId() {
        return yueshouruId;
    }

    public void setYueshouruId(String yueshouruId) {
        this.yueshouruId = yueshouruId;
    }

    public String getShebaoId() {
        return shebaoId;
    }

    public void setShebaoId(String shebaoId) {
        this.shebaoId = shebaoId;
    }

    public String getGongjijinId() {
        return gongjijinId;
    }

    public void setGongjijinId(String gongjijinId) {
        this.gongjijinId = gongjijinId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

}
