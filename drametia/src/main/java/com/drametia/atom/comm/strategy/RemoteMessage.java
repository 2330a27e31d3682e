package com.drametia.atom.comm.strategy;

/**
 * <p>
 * ClassName RemoteMessage
 * </p>
 * <p>
 * Description : 服务端留给客户端的提示信息，包括登录失败的原因等等，这些信息需要和服务器端的常量类保持一致。
 * </p>
 */
public class RemoteMessage {

	/** 用户名密码错误 */
	public static final String USER_OR_PASSWORD_ERROR = "用户名或密码错误";

	/** 用户尚未激活 */
	public static final String USER_IS_UNENABLED = "用户尚未激活";

	/** 用户已登录 */
	public static final String USER_ALREADY_LOGIN = "该用户已登录，如果要使用本账户登录，请先将已登录的本账户退出！";

	/** 登录成功 */
	public static final String LOGIN_SUCCESS = "登录成功";

	/** 登录失败 */
	public static final String LOGIN_FAIL = "登录失败";

	/** 退出成功 */
	public static final String LOGOUT_SUCCESS = "退出成功";

	/** 退出失败 */
	public static final String LOGOUT_FAIL = "退出失败";

	/** 工程文件密码错误 */
	public static final String PROJECT_PASSWORD_ERROR = "工程文件密码错误";

	/** 修改工程文件密码成功 */
	public static final String MODIFY_PROJECTPASSWORD_SUCCESS = "修改工程文件密码成功";

	/** 修改工程文件密码失败 */
	public static final String MODIFY_PROJECTPASSWORD_FAIL = "修改工程文件密码失败";

	/** 用户没用工程文件编辑权限 */
	public static final String USER_NO_PROJECT_MODIFY_PERMISSION = "用户没用工程文件编辑权限";
}
