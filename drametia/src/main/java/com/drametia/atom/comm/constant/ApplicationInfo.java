package com.drametia.atom.comm.constant;

/**
 * 程序信息：版本号与发布日期
 * <p>
 * VERSION is sent to the server at login and in the update checks, and is compared with the
 * server's versions in the "V1.2.3" form (see SoftwareUpdateBS).
 */
public class ApplicationInfo {

	/** 版本号 */
	public static final String VERSION = "V1.0.0";

	/** 发布日期 */
	private static final String BUILD_DATE = "2018-01-01";

	/**
	 * 版本号与发布日期，显示在关于和系统设置页面
	 */
	public static String getVersionAndBuilddate() {
		return "版本：" + VERSION + "    发布日期：" + BUILD_DATE;
	}
}
