/*
 * Plain holder for a confirmed common-illness order, with price and time kept as strings.
 */
package com.jalviza.enuo.model;

/**
 * 常见病确认信息
 *
 */
public class PtConfirm {
	
	public String dnumber;//订单号
	public String hos;
	public String jb;//常见病
	public String time;
	public String pay;
	public String price;
	
	

}
