package com.jalviza.enuo.model;

/**
 * 我的常见病列表
 *
 */
public class DbPtMyCom {
	
	public String id;
	public String pid;
	public String dnumber;//病例标题
	public String doid;
	public String doctor;//咨询过的医生名单
	public String hospital; //病例医院
	public String nuo;//已咨询人数
	public String nowdate;//病例最新咨询日期
	public String content;//已进行数
	public String zhui;//最多追问数
	

}
