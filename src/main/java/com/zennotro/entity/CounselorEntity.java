/*
 * Describes one adviser with company, name, position, phone and avatar fields, plus cbState to
 * mark whether the adviser is picked in a list. Fields are public and are also wrapped by getters
 * and setters that share the same storage.
 */
package com.zennotro.entity;

public class CounselorEntity {
    /**
     * 公司编号
     */
    public String company_id;
    /**
     * 公司名称
     */
    public String company_name;
    /**
     * 顾问头像
     */
    public String image_url;
    /**
     * 顾问名称
     */
    public String manager_name;
    /**
     * 顾问职位
     */
    public String position_cn;
    /**
     * 顾问手机号
     */
    public String mobile;
    /**
     * 获取个人详情内容
     */
    public String id;
    /**
     * 选择状态  false表示未选择 true表示已经选择
     */
    public boolean cbState = false;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getPosition_cn() {
        return position_cn;
    }

    public void setPosition_cn(String position_cn) {
        this.position_cn = position_cn;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Uses the is prefix because cbState is a boolean; a new entity returns false until
     * setCbState(true) is called.
     */
    public boolean isCbState() {
        return cbState;
    }

    /**
     * Changes only this object, so several advisers in a list can be marked true at once.
     */
    public void setCbState(boolean cbState) {
        this.cbState = cbState;
    }

    public String getId() {
        return id;
    }

    /**
     * id is stored as given; nothing here relates it to company_id.
     */
    public void setId(String id) {
        this.id = id;
    }
}
