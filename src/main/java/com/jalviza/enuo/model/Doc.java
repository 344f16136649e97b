/*
 * Flat holder mixing a doctor's profile, using the d_-prefixed fields, with the fields of one
 * comment, using the c_-prefixed ones, in the same object. There are no methods, so every value,
 * including counts and levels, is stored as text and any parsing is left to the caller.
 */
package com.jalviza.enuo.model;

/**
 * 普通医生列表
 *
 */
public class Doc {
	public String doctorUrl;
	public String d_id;
	public String d_name;
	public String d_professional;
	public String d_service;
	public String d_treatment;
	public String department;
	public String type;
	public String introduce;
	public String d_zhen;
	public String d_ill;//擅长领域
	public String d_level;//等级
	public String d_num;
	public String d_nuo;
	public String d_hospital_name;
	public String schedule;
	public String cid;
	public String c_zhui;
	public String c_djn;//技能评价数
	public String c_ill;
	public String c_content;
	public String c_dwz;//误诊评价数
	public String c_df;
	public String c_dfw;
	public String c_dyl;
	public String c_user;
	public String c_nowdate;


}
