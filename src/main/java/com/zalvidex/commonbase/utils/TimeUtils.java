/*
 * Turns an elapsed time in milliseconds into a relative label that uses only its largest non-zero
 * unit: 5,400,000 ms gives "1小时前", and anything under a minute gives "刚刚发布".
 */
package com.zalvidex.commonbase.utils;

/**
 * 时间工具类
 *
 */
public class TimeUtils {
	//返回xx天前/xx小时前/xx分钟前
	public static String TimeCha(long timeResult){
		long day = timeResult / (24 * 60 * 60 * 1000);
		long hour = (timeResult / (60 * 60 * 1000) - day * 24);
		long min = ((timeResult / (60 * 1000)) - day * 24 * 60 - hour * 60);
		String time = "";
		if(0 != day){
			time = day+"天前";
		}else if(0 != hour){
			time = hour + "小时前";
		}else{
			if(0 == min){
				time = "刚刚发布";
			}else{
				time = min + "分钟前";
			}
		}
		return time;
	}

}
