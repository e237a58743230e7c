/*
 * Plain holder of four String fields prefixed log_, with no logic.
 */
package com.zennotro.entity;

public class XinYongDataEntity {
		
	public String log_adddate;
	
	public String log_addtime;
	
	public String log_op_type_cn;
	
	public String log_op_used;
}
