/*
 * Plain holder of one user's data in public, mutable fields, all Strings except category, which is
 * a list of CategoryEntity. Nothing here validates, converts or defaults a value, so any field
 * stays null until set, and numeric-looking values such as points stay as text.
 */
package com.zennotro.entity;

import java.util.List;

public class UserEntity {
	
	public String uid;
	
	public String companyname;
	
	public String jcard;
	
	public String utype;
	
	public String contact;
	
	public String tel_mobile;
	
	public String landline_tel;
	
	public String telephone;
	
	public String address;
	
	public String license;
	
	public String nature;
	
	public String introduction;
	
	public String head_shi;
	
	public String id_no;
	
	public String id;
	
	public String logo;
	
	public String card;
	
	public String points;
	
	public String acct_name;
	
	public String subsite_id;
	
	public String avatars;
	
	public String is_shi;
	
	public String vip;
	
	public String nature_cn;
	
	public String name_shi;
	
	public String district_cn;
	
	public String gzz;
	
	public String certificate_img;
	
	public String certificate_logo;
	
	public String certificate_pro;
	
	public String certificate_card;
	
	public String certificate_idno_o;
	
	public String certificate_idno_c;
	
	public String sfz;
	
	public List<CategoryEntity> category;
}
