/*
 * Plain holder pairing an area id with its name, both kept as strings.
 */
package com.jalviza.enuo.model;

public class DbHosArea {
	public String id;
	public String name;
}
