/*
 * Builds one OSS client and hands it out as a shared static instance. getClient creates it lazily,
 * using double-checked locking on a volatile field. initOSSClient reads the system configuration
 * to choose between a direct connection and a proxy. initClient then builds the client against the
 * root URL registered under "OSSURL", adding the proxy settings from buildConfig when a host is
 * given.
 */
package com.drametia.quake.aliyun;

import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.OSSClient;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 阿里云存储的客户端，单例模式
 */
public class AliyunOSSClient {
	private static final Log logger = LogFactory.getLog(AliyunOSSClient.class);

	// 共享的单例客户端
	private static volatile OSSClient client;

	/**
	 * Returns the cached client; the first caller that finds it null builds it while holding the
	 * class lock.
	 */
	public static OSSClient getClient() {
		if (client == null) {
			synchronized (AliyunOSSClient.class) {
				// 双重检查
				if (client == null) {
					// Checked again under the lock so that threads which waited here do not build
					// a second client.
					initOSSClient();
				}
			}
		}
		return client;
	}

	/**
	 * 初始化客户端
	 */
	public static void initOSSClient() {
		SystemConfigDealer manager = SystemConfigDealer.getInstance();
		if (!manager.useAgent()) {
			// A null host sends initClient down the no-proxy branch, and the remaining arguments
			// go unused.
			initClient(null, -1, null, null);
		} else {
			// This default is kept when AGENTPORT does not parse as an integer, because
			// Integer.valueOf then throws NumberFormatException.
			int port = 80;
			try {
				port = Integer.valueOf(manager.getProperty("AGENTPORT"));
			} catch (NumberFormatException e) {
				logger.error("代理端口转型出错:" + manager.getProperty("AGENTPORT"), e);
			}
			initClient(manager.getProperty("AGENTADDRESS"), port, manager.getAgentUsername(), manager.getAgentPassword());
		}
	}

	/**
	 * 初始化OSS客户端
	 * @param host 代理的host值
	 * @param port 代理的端口
	 * @param userName 代理的用户名
	 * @param password 代理的密码
	 */
	private static void initClient(String host, int port, String userName, String password) {
		if (StringUtil.isStringEmptyOrNull(host)) {
			LogFactory.getLog(AliyunOSSClient.class).debug("云存储不使用代理...");
			client = new OSSClient(SystemPathInfo.SERVER_ROOTS.get("OSSURL").getRootUrl(), AliyunConfigConstants.ACCESS_ID,
					AliyunConfigConstants.ACCESS_KEY);
			LogFactory.getLog(AliyunOSSClient.class).debug("阿里云SDK初始化成功");
		} else {

			ClientConfiguration config = buildConfig(host, port, userName, password);
			client = new OSSClient(SystemPathInfo.SERVER_ROOTS.get("OSSURL").getRootUrl(), AliyunConfigConstants.ACCESS_ID,
					AliyunConfigConstants.ACCESS_KEY, config);
		}
	}

	private static ClientConfiguration buildConfig(String host, int port, String userName, String password) {
		if (StringUtil.isStringEmptyOrNull(host)) {
			return null;
		}		
		LogFactory.getLog(AliyunOSSClient.class).debug("初始化云存储代理...");
		ClientConfiguration config = new ClientConfiguration();
		config.setProxyHost(host);
		config.setProxyPort(port);
		
		// 代理需要用户名和密码认证
		if(!StringUtil.hasEmptyString(userName, password)) {
			// Credentials are set only when hasEmptyString finds neither value empty; otherwise
			// the proxy is used without authentication.
			config.setProxyUsername(userName);
			config.setProxyPassword(password);
		}
		LogFactory.getLog(AliyunOSSClient.class).debug("初始化云存储代理完成...");
		return config;
	}
}
