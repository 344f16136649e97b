/*
 * Plain holder for one result row; every value, including r_num, is a string.
 */
package com.jalviza.enuo.model;

public class DbPtResult {
	
	public String r_gh;
	public String r_jb;
	public String r_doc;
	public String r_statue;
	public String r_time;
	public String r_hos_name;
	public String r_ks;
	public String r_num;
	
}
