package com.drametia.quake.socket;

/**
 * 指令类
 */
public class SocketServiceCommand {

	/** 用于验证是否Socket通信的启动指令 */
	public static final String VALIDATE_INPUT = "#DRAMETIA#";
	
	/** 进入Socket服务 **/
	public static final String IS_QUAKE = "#IS_QUAKE#";
	/** 用于验证是否Socket通信结束的指令 */
	public static final String END_CONNECTION = "#END_CONNECTION#";
	/** 获取UserName **/
	public static final String GET_USERNAME = "#GET_USERNAME#";
	/** 获取Password **/
	public static final String GET_PASSWORD = "#GET_PASSWORD#";
	/** 获取版本号信息 */
	public static final String GET_VERSION = "#GET_VERSION#";
	/** 获取下载信息 */
	public static final String DOWNLOAD = "#DOWNLOAD#";
	/** 联网升级 **/
	public static final String ONLINE_UPDATE = "#ONLINE_UPDATE#";
	/** 显示程序主界面 */
	public static final String SHOW_MAINFRAME = "#SHOW_QUAKE#";
	/** 显示某一软件的程序主界面 */
	public static final String SHOW_FRAME = "#SHOW_FRAME:";
	/** 上传下载历史到服务器**/
	public static final String UPLOAD = "#UPLOAD#";
	/** Socket通信跟浏览器交互时,用于验证是否通信的返回信息 */
	public static final String VALIDATE_OUTPUT = "quake";
	/**执行完成**/
	public static final String DONE = "执行完成";
	/**添加了%s个下载任务**/
	public static final String TASKS_ADDED = "添加了%s个下载任务";
}
