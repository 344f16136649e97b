package com.jalviza.enuo.model;

/**
 * 我的评价
 *
 */
public class DbPtMyCom {
	
	public String id;
	public String pid;
	public String dnumber;//订单号
	public String doid;
	public String doctor;//医生
	public String hospital; //医院
	public String nuo;//"1"为诺
	public String nowdate;//评价日期
	public String content;//评价内容
	public String zhui;//追加评论
	

}
