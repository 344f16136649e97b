/*
 * Plain data holder for one common-illness entry, with public string fields and no behaviour.
 */
package com.jalviza.enuo.model;

/**
 * 常见病数据模型
 *
 */
public class CjbDb {
	public String c_id;
	public String c_name;
	public String c_effect;
	public String c_price;
	public String c_hos;
	public String c_cycle;
	public String dep;//所属科室
	public String cjbUrl;
}
