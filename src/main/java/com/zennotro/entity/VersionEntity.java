package com.zennotro.entity;

/**
 * All values are Strings. hasfile means yes only when it equals "1".
 */
public class VersionEntity {
	
	public  String  serverVersion;  //版本号
	
	public  String  hasfile;   //是否有下载文件  1是
	
	public  String  has_upgrade;  //是否升级
	
	public  String android_upgrade;  //升级说明
	
	public  String filesize;  //文件大小
	
	public  String filename; //下载路径
}
