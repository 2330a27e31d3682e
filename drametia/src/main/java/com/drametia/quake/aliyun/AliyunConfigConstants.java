/*
 * Shared settings for cloud storage access: credentials, the endpoint and bucket keys, block sizes
 * for uploads and downloads, a retry count and the names of the storage areas.
 */
package com.drametia.quake.aliyun;

public class AliyunConfigConstants {
	/*
	 * 阿里云访问密钥
	 */
	public static final String ACCESS_ID = "YOUR_ACCESS_ID";
	public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
	
	/**
	 * Same string as the literal key AliyunOSSClient uses to look up the endpoint root URL in
	 * SystemPathInfo.SERVER_ROOTS.
	 */
	public static final String OSS_ENDPOINT = "OSSURL";
	public static final String BUCKET_ID = "DOWNLOAD";
	
	public static final String BUCKET_VIDEO_ID = "ONLINEVIDEO";
	public static final String BUCKET_DRAMETIA_CLOUD_ID = "HYMAKECLOUD";
	
	/*
	 * 大包单块的大小
	 */
	public static final long BLOCK_SIZE = 5 * 1024 * 1024L;// 单块大小(5M)
	/**
	 * At this 20M threshold, 5M upload blocks come to 4 parts (20971520 / 5242880).
	 */
	public static final long NEED_PART_SIZE = 20 * 1024 * 1024L;// 文件超过20M作为大包
	
	/*
	 * 大包下载分块策略参数
	 */
	public static final long DOWNLOAD_BLOCK_SIZE = 4 * 1024 * 1024L;// 单块大小(4M)
	public static final long DOWNLOAD_BLOCK_THRESHOLD = 20 * 1024 * 1024L;// 分块阀值，包超过20M作为大包
	/**
	 * At the 20M download threshold, 4M blocks come to exactly 5, which equals this limit.
	 */
	public static final int MAX_BLOCKS_NUMS = 5;// 允许生成的最多大块数

	// 下载失败重试次数
	public static final int DOWNLOAD_TRY_COUNT = 50;
	
	/*
	 * 访问分区
	 */
	public static final String QUOTA_TEMP = "QUOTA_TEMP";
	public static final String COMP_LIB = "COMP_LIB";
	public static final String NORM = "NORM";
}
