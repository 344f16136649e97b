/*
 * Plain holder for a person's profile; every field, including age, is a public string.
 */
package com.jalviza.enuo.model;

public class Person {
	public String name;
	public String sex;
	public String age;
	public String zy;
	public String gm;
	public String idcard;
	public String phone;
	public String shphone;
	public String email;
	public String address;
	public String username;
	public String share;
	public  String yb;
}
