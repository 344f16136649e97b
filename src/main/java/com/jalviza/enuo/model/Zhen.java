package com.jalviza.enuo.model;

public class Zhen {
	public String zhenduan;
	public String body;
	public String lab; //各项检查
	public String main_say;//主诉
	public String now_disease;//现病史
	public String help;//辅助检查
}
