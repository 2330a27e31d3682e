package com.drametia.atom.transfer.dataitem;

import java.util.regex.Pattern;

/**
 * <p>
 * Title: 路径工具类
 * </p>
 */
public class PathUtil {
	/**
	 * One or more digit runs, each ending in a slash, e.g. 12/34/.
	 */
	private static transient Pattern PATTERN = Pattern.compile("(\\d+/)+");

	/**
	 * <code>bindPath</code>将一个文件或者目录的id拼入到它父目录的查询路径中。
	 * 
	 * @param path
	 *            父目录路径，如果为null，只返回id自身的路径
	 * @param id
	 *            文件或者目录id
	 * @return 文件或者目录id拼接到目录后的路径
	 */
	public static String bindPath(String path, long id) {
		if (path == null) {
			return bindPath(id);
		}
		// The path must already end with a slash: bindPath("12/", 34) gives 12/34/.
		return String.format("%s%d/", path, id);
	}

	/**
	 * 返回一个文件或者目录的查询路径。
	 * 
	 * @param id
	 *            文件或者目录id
	 * @return 文件或者目录id
	 */
	public static String bindPath(long id) {
		return String.format("%d/", id);
	}

	/**
	 * <code>isTopPath</code> 判断一个路径是否为Top路径。
	 * 
	 * @param path
	 *            要判断的路径
	 * @return true 如果是top路径
	 */
	public static boolean isTopPath(String path) {
		// top路径的格式为#/
		return path.matches("\\d+/");
	}
	
	/**
	 * 判断一个字符串是否为合法路径。
	 * 
	 * @param path 要判断的字符串
	 * @return 如果参数合法，返回true，否则返回false
	 */
	public static boolean isValidPath(String path) {
		if (path == null) {
			return false;
		}
		// Leading and trailing whitespace is ignored here, unlike in isTopPath.
		if (PATTERN.matcher(path.trim()).matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 根据子路径返回直系路径
	 * 
	 * @param idPath
	 *            形如:id/id/id/的路径
	 * @return 当前路径的id值
	 */
	public static long getParentId(String idPath) {
		// Drops the trailing slash, then parses the last segment: 12/34/ gives 34, and 7/ gives 7.
		String path = idPath.substring(0, idPath.length() - 1);
		int index = path.lastIndexOf("/");
		if (index > -1) {
			return Long.parseLong(path.substring(index + 1));
		} else {
			return Long.parseLong(path);
		}
	}
}
