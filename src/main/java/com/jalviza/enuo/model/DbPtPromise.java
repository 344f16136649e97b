/*
 * Plain holder for one invitation record; every field, including price and status, is a string.
 */
package com.jalviza.enuo.model;

/**
 * 邀约
 *
 */
public class DbPtPromise {
	
	public String dnumber;
	public String jb;
	public String hospital;
	public String cycle;
	public String effect;
	public String price;
	public String statue;
	public String understand;
	
}
