/*
 * Simple string helpers: checks for blank values and turns backslash paths into slash URLs.
 */
package com.drametia.quake.util;

public class StringUtil {

	public static boolean isStringEmptyOrNull(String str){
		// Strings made only of whitespace count as empty, as does null.
		if(str==null||"".equals(str.trim())){
			return true;
		}
		return false;
	}
	
	public static boolean hasEmptyString(String... strings){
		for(String str : strings){
			if(isStringEmptyOrNull(str)){
				return true;
			}
		}
		return false;
	}

	public static String formatUrl(String imageUrl) {
		imageUrl = imageUrl.replaceAll("\\\\", "/");
		// Repeats until no "//" is found after the first character, e.g. "img\\a//b.png" becomes
		// "img/a/b.png".
		while(imageUrl.indexOf("//")>0){
			imageUrl = imageUrl.replaceAll("//", "/");
		}
		return imageUrl;
	}
	
}
