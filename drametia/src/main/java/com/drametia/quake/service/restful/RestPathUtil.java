/*
 * Swaps a null or empty string for a fixed placeholder so a REST path segment is never empty, and
 * turns that placeholder back into an empty string.
 */
package com.drametia.quake.service.restful;

import com.drametia.support.tools.StringUtil;

/**
 * restful 的@path方法有个奇怪的行为，@path中的参数如果是空的话，这个应用的url将监听不到，所以需要这个工具
 * 
 *
 */
public class RestPathUtil {

	private static final String EMPTY_STR_REPLACE = "REST_PATH_EMPTY_STR_REPLACE";
	
	public static String tran(String str){
		if(StringUtil.isStringEmptyOrNull(str)){
			return EMPTY_STR_REPLACE;
		}
		return str;
	}
	
	/**
	 * Not an exact inverse: null passed to tran comes back here as "", and any caller value equal
	 * to the placeholder also becomes "".
	 */
	public static String revert(String str){
		if(EMPTY_STR_REPLACE.equals(str)){
			return "";
		}
		return str;
		
	}
}
