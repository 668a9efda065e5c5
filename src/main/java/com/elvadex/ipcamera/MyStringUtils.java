/*
 * Static string helpers: a null-or-empty test, the first run of digits in a string, and the value
 * for a key in a semicolon-separated reply.
 */
package com.elvadex.ipcamera;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyStringUtils {
	static final String NUMERAL = "\\d+";
	
	@SuppressLint("NewApi")
	public static boolean isEmpty(String str) {
		return str==null|| str.isEmpty();
	}
	
	/**
	 * 获取字符串中的数字
	 */
	public static  String getNumbers(String str){
		Pattern p=Pattern.compile(NUMERAL);
		Matcher m=p.matcher(str);
		if(m.find()){
			return m.group(0);
		}
		return "";
	}
	
	/**
	 * 按照key切割整个回复的字符串，获取到key对应的值
	 */
	public static String splitValue(String value,String splitKey){
		// Entries are trimmed, lose a leading "var " and match by prefix; e.g. "var id=5;
		// name=cam" with key "name" gives "cam". No match gives "-1".
		String[] values=value.split(";");
		String currentStr;
		for (int i = 0; i < values.length; i++) {
			currentStr=values[i].trim();
			if(currentStr.startsWith("var ")){
				currentStr=currentStr.substring(4, currentStr.length());
			}
			if(currentStr.startsWith(splitKey)){
			  return	currentStr.substring(currentStr.indexOf("=")+1);
			}
		}
		
		return "-1";
	}
	
}
