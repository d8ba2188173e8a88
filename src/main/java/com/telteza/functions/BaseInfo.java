/*
 * Base for request descriptions, adding to IHttp a helper that formats the current date.
 */
package com.telteza.functions;

import java.util.Calendar;

public abstract class BaseInfo implements IHttp{
	
	protected String getData(){
		// Returns yyyyMMdd. Calendar.MONTH counts from zero, so one is added. Month 3, day 5
		// becomes "03" and "05".
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String str_year = String.valueOf(year);
		String str_month = null;
		String str_day = null;
		if(month < 10){
			str_month = "0" + month;
		}
		else {
			str_month = String.valueOf(month);
		}
		if(day < 10){
			str_day = "0" + day;
		}
		else {
			str_day = String.valueOf(day);
		}	
		return str_year + str_month + str_day;
	}
}
