/*
 * Holds one payable agreement as public fields: ids, texts, steps and coupon data as strings, and
 * price, insurance amount and amount due as doubles.
 */
package com.jalviza.enuo.model;

/**
 * 诺约支付记录（可支付的治疗约定）
 */
public class DbPtEnuo {
	public String id;
	public String time;
	public String ill;
	public String doc;
	public String dnumber;
	public String method;//支付方式
	/**
	 * step and sumstep are strings, so any arithmetic on them needs parsing first.
	 */
	public String step;//当前阶段
	public String sumstep;//阶段总数
	public String step_json;
	public String pid;//优惠券id
	public String name;//优惠券名称
	public String money;//优惠券金额
	public String is_check;
	public double price;
	public double yb_money;//医保金额
	public double pay_money;//应付金额
	private String total_money;

	public double getPrice() {
		return price;
	}

	public double getYb_money() {
		return yb_money;
	}

	public double getPay_money() {
		return pay_money;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPay_money(double pay_money) {
		this.pay_money = pay_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
}
