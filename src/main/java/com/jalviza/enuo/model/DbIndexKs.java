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
	public String ctime;//处方开始时间
	public String etime;//处方结束日期
	public String cardno;//处方号
	public String sent; //疾病
	public String fee;//价格
	public String is_delete;
}
