/*
 * Plain holder pairing a list of ClientLoanEntity with one gzurl string.
 */
package com.zennotro.entity;

import java.util.List;

public class TuiKuanEntity {
	public List<ClientLoanEntity> list;
	public String gzurl;
}
