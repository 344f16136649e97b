/*
 * Department record with public fields. It also carries two static base address strings that are
 * shared by every caller rather than stored per record, and card dates and fee are kept as text.
 */
package com.jalviza.enuo.model;

/**
 * 科室
 *
 */
public class DbIndexKs {
	
	public static String URL = "http://www.clinic.example/index.php/phone/Json/";
	public static String PURL = "http://www.clinic.example";
	public int id;
	public String photo;
	public String department;// 科室
	public String ctime;//VIP卡开始日期
	public String etime;//VIP卡结束日期
	public String cardno;//VIP卡号
	public String sent;
	public String fee;//价格
	public String is_delete;
}
