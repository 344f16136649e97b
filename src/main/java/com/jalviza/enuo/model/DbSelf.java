package com.jalviza.enuo.model;

/**
 * 自查数据模型
 *
 */
public class DbSelf {
	public String id;
	public String zid;
	public String jj;//基本特征   相貌体态
	public String zhengzhuang; //常见症状	
	public String maybe;		//常见病名
	public String zz;		//针对症状
	

}
