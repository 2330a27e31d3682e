/*
 * String result codes for cloud storage uploads and downloads, each explained by the comment above
 * it. Every value equals its constant name except HY_SUCCESS, whose value is "SUCCESS", and
 * HY_UPLOAD_FILE_LIMIT_SIZE, whose value ends in "_100M". Code that compares strings it receives
 * must therefore use the values, not the names.
 */
package com.drametia.quake.aliyun;

/**
 * Holds only static constants and declares no instance state.
 */
public class AliyunOSSerrorCodeEx {
	/**
	 * The one success code; every other constant here names a failure.
	 */
	public static final String HY_SUCCESS = "SUCCESS";

	/**
	 * 本地上传文件不存在
	 */
	public static final String HY_LOCAL_FILE_NOT_EXIT = "HY_LOCAL_FILE_NOT_EXIT";

	/**
	 * 阿里云SDK异常
	 */
	public static final String HY_ALIYUN_SDK_ERROR = "HY_ALIYUN_SDK_ERROR";

	/**
	 * 主动与服务器算md5进行二次验证后，md5不一致
	 */
	public static final String HY_OBJECT_UPLOAD_MD5_ERROR = "HY_OBJECT_UPLOAD_MD5_ERROR";

	/**
	 * 构建文件流错误
	 */
	public static final String HY_FILE_STREAM_ERROR = "HY_FILE_STREAM_ERROR";

	/**
	 * 执行大包上传时，线程池运行错误
	 */
	public static final String HY_MULTI_UPLOAD_THREAD_ERROR = "HY_MULTI_UPLOAD_THREAD_ERROR";

	/**
	 * 大包上传出错，没有找到断点续传信息
	 */
	public static final String HY_MULTI_UPLOAD_PART_NO_UPLOAD = "HY_MULTI_UPLOAD_PART_NO_UPLOAD";

	/**
	 * 准备阶段_分块上传
	 */
	public static final String HY_MULTI_UPLOAD_INIT_ERROR = "HY_MULTI_UPLOAD_INIT_ERROR";

	/**
	 * 保存上传信息出错
	 */
	public static final String HY_SAVE_UPLOAD_INFO_ERROR = "HY_SAVE_UPLOAD_INFO_ERROR";

	/**
	 * 上传内容格式错误
	 */
	public static final String HY_UPLOAD_FORMAT_ERROR = "HY_UPLOAD_FORMAT_ERROR";

	/**
	 * 分块下载文件类型错误
	 */
	public static final String HY_DOWNLOAD_FORMAT_ERROR = "HY_DOWNLOAD_FORMAT_ERROR";

	/**
	 * 访问的子路径有误
	 */
	public static final String HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR = "HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR";

	/**
	 * 文件大小超限100M
	 */
	public static final String HY_UPLOAD_FILE_LIMIT_SIZE = "HY_UPLOAD_FILE_LIMIT_SIZE_100M";

	/**
	 * 当前文件类型不允许上传
	 */
	public static final String HY_UPLOAD_FILE_TYPE_NOT_AVAILABLE = "HY_UPLOAD_FILE_TYPE_NOT_AVAILABLE";
	
	/**
	 * 云链接异常，请重试
	 */
	public static final String HY_SERVER_CONNECT_ERROR = "HY_SERVER_CONNECT_ERROR";
	
	/**
	 * 下载块错误，请重试.
	 */
	public static final String HY_DOWNLOAD_BLOCK_ERROR = "HY_DOWNLOAD_BLOCK_ERROR";
	
	/**
	 * 下载文件在云存储不存在，请检查.
	 */
	public static final String HY_DOWNLOAD_FILE_NOT_EXIST = "HY_DOWNLOAD_FILE_NOT_EXIST";
}
