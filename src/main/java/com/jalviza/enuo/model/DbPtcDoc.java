/*
 * Plain holder for a followed doctor; every field, including the ids, is a string.
 */
package com.jalviza.enuo.model;

/**
 * 关注的医生
 *
 */
public class DbPtcDoc {
	
	public String id;
	public String hospital_name;
	public String name;
	public String rank;
	public String hid;
	public String gid;
	public String treatment;//擅长
	
	
	

}
