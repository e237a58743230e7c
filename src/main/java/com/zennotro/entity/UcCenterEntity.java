/*
 * Holds the user-centre data that FourthFragment takes from the uc_center response's info field,
 * and every field is a String. FourthFragment compares check_xin, check_vip and check_qiye against
 * "0" and is_effect against "1", and shows points, card and ref_count as text.
 */
package com.zennotro.entity;

public class UcCenterEntity {

	public String points;
	public String card;
	public String certificate_idno_c;
	public String certificate_img;
	public String companyname;
	public String check_name;
	public String avatars;
	public String xx_name;
	public String credit_url;
	public String check_xin;
	public String check_vip;
	public String check_qiye;
	public String vip_msg;
	public String is_effect;
	public String logo;
	public String certificate_idno_o;
	public String xx_num;
	public String card_gain;
	public String sfz;
	public String check_effect;
	public String name_shi;
	public String points_use;
	public String points_gain;
	public String head_shi;
	public String ref_count;
	public String cnum;
	public String order_time;
	public String share_url;
	public String point_url;
	public String district_cn;
	

	
}
