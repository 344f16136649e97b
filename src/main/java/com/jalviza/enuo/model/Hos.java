/*
 * Flat holder combining a hospital's profile and contact details with one comment's c_-prefixed
 * fields in the same object. Every field is a public string with no parsing or checks, so counts
 * and ratings arrive as text and the caller must convert them.
 */
package com.jalviza.enuo.model;

/**
 * 医院
 */
public class Hos {
	public String hos_id;
	public String h_rank;
	public String h_hospital_name;//医院名称
	public String h_zhen;		//详细资料
	public String h_ill;		//擅长领域
	public String h_dep;
	public String h_dun;
	public String c_doctor;
	public String c_user;
	public String c_zhui;
	public String c_djn;
	public String c_ill;
	public String c_content;
	public String c_dwz;
	public String c_df;
	public String c_dfw;
	public String c_dhj;
	public String c_dyl;
	public String c_nowdate;
	public String hosUrl;
	public String h_information;
	public String bus;
	public String address;
	public String num;
	public String h_phone;
	public String net;
	public String yb;
	public String ylx;
	

}
