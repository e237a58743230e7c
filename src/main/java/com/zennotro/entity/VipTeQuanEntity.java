/*
 * Plain holder of check_vip and order_time strings plus user_log, a GetMealListEntity list.
 */
package com.zennotro.entity;

import java.util.List;

public class VipTeQuanEntity {
	
	public String  check_vip;
	
	public String order_time;
	
	public List<GetMealListEntity> user_log;
	
}
