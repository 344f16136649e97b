/*
 * Static helpers for screens: dates offset from today, today's weekday number, a loading dialog
 * builder, and removal of line-break tags. The date helpers read the device clock through Calendar
 * each time, and two of them write the shared mWay field.
 */
package com.jalviza.enuo.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataString {

	/**
	 * Holds the last weekday worked out by getDateStr or getW; each call overwrites it, so it only
	 * reflects the most recent call.
	 */
	private static String mWay;
	
	/**
	 * Returns the date num days from today as month.day plus "/星期" and a Chinese weekday; a
	 * negative num goes back. Example: on a Monday with num 1, DAY_OF_WEEK is 3, so the text ends
	 * "/星期二".
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String getDateStr(int num) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, num);
		// Calendar numbers days 1 for Sunday through 7 for Saturday, which the chain below maps to
		// characters.
		mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		if("1".equals(mWay)){
			mWay ="日";
		}else if("2".equals(mWay)){
			mWay ="一";
		}else if("3".equals(mWay)){
			mWay ="二";
		}else if("4".equals(mWay)){
			mWay ="三";
		}else if("5".equals(mWay)){
			mWay ="四";
		}else if("6".equals(mWay)){
			mWay ="五";
		}else if("7".equals(mWay)){
			mWay ="六";
		}
		String str = sdf.format(calendar.getTime());
		
		return str +"/星期" + mWay;
		
	}
	
	/**
	 * Returns the date num days from today as yyyy-MM-dd; num 0 gives today.
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String getDate(int num) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, num);
		return sdf.format(calendar.getTime());
		
	}
	
	/**
	 * Returns today's raw DAY_OF_WEEK as text "1" to "7", without mapping it to a character.
	 */
	public static String getW(){
		
		Calendar calendar = Calendar.getInstance();
		mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		return mWay;
	}
	
	/**
	 * Builds a dialog with a fixed title and loading message but does not show it; the caller must
	 * show and later dismiss it.
	 */
	public static ProgressDialog dialog(Context context,ProgressDialog pd){
		
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在加载中，请稍后...");
        
        return progressDialog;
	}
	
	/**
	 * Removes every exact "<br/>" and then trims, so "a<br/>b " becomes "ab"; variants such as
	 * "<br>" are left in.
	 */
	public static String deleteString(String st){
		String regEx="<br/>";// 去掉<br/>
	    Pattern p = Pattern.compile(regEx);  
	    Matcher m = p.matcher(st);
	    return m.replaceAll("").trim();
	}
}
