/*
 * Shared string constants for building server URLs and login requests: service and login entry
 * paths, security check and logout paths, login form field names, the login error marker and the
 * web application prefix.
 */
package com.drametia.atom.comm.strategy;

public class Parameters {
	/** 系统参数中用以标识workspace路径的key */
	public static final String WORKSPACE_PATH = "osgi.instance.area";
	/** 默认的服务入口 */
	public static final String SERVICE_ENTRY = "service/rcpServiceAction.action";
	public static final String LOGIN_ENTRY = "loginAction.action";

	public static final String LOGIN_URL = "j_acegi_security_check.acl";
	public static final String LOGOUT_URL = "j_acegi_logout.acl";

	public static final String LOGIN_USERNAME = "j_username";
	public static final String LOGIN_PASSWORD = "j_password";

	public static final String LOGIN_ERROR_FLAG = "?login_error=";

	/**
	 * PathDealer appends this after host and port, and ServerConfigManager cuts exactly its length
	 * back off the server path.
	 */
	public static final String WEB_APP_NAME = "QuakeServer/";
}
