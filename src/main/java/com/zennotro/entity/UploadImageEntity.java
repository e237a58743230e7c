package com.zennotro.entity;

/**
 * Image paths for the account's pictures, described per field. gzz has no comment and is kept as
 * it stands.
 */
public class UploadImageEntity {
	public String avatars;  //头像
	public String logo;   //logo
	public String head_shi;  //个人身份认证头像
	public String certificate_img;  //法人身份证
	public String certificate_logo;   //营业执照 
	public String certificate_card;  //身份证实景照
	public String certificate_pro;  //资质
	public String gzz;
	public String certificate_idno_o; //法人身份证反面
	public String certificate_idno_c;  //法人身份证正面
}
