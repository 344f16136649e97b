package com.jalviza.enuo.model;

/**
 * 我的常见病记录
 *
 */
public class DbPtRecord {
	public String r_id;
	public String r_doc;//医生
	public String r_statue;//状态
	public String r_gh;//订单号
	public String r_jb;//疾病
	public String r_price;//价格
	public String r_time;//订单日期
	
	

}
