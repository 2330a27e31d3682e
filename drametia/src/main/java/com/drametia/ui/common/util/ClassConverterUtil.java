/*
 * Parses src into a Double when type is double or Double. Any other type, or null or empty src,
 * returns src unchanged.
 */
package com.drametia.ui.common.util;

public class ClassConverterUtil {
	
	public static Object convertFromString (Class<?> type, String src) {
		Object dest = src;
		if (type==null || src==null || "".equals(src)) {
			// nothing to do
		} else
		if (double.class==type || Double.class==type){
			dest = Double.valueOf(src);
		}
		
		return dest;
	}
}
