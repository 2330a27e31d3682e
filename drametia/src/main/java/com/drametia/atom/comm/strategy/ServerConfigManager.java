/*
 * A single shared instance owns one PathDealer and loads it lazily from service/service.properties
 * under the system data path. Every accessor goes through getPathDealer, so the file is read at
 * most once. setServerConfig merges new values and marks the configuration present. saveConfig
 * writes the merged properties back to that same file. The file service and online help URLs are
 * derived by cutting the web application prefix off the server path.
 */
package com.drametia.atom.comm.strategy;

import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 服务端配置管理类，服务端配置的保存等
 */
public class ServerConfigManager {
	private static final String SERVICE_PROPERTY_PATH = "service/service.properties";
	private static ServerConfigManager INSTANCE = new ServerConfigManager();

	/** 服务端配置是否已加载标记 */
	private boolean loaded = false;
	private PathDealer dealer;
	/** 此步是否有配置 */
	private boolean config = false;

	private ServerConfigManager() {
		dealer = new PathDealer();
	}

	/** 获取实例 */
	public static ServerConfigManager getInstance() {
		return INSTANCE;
	}

	PathDealer getPathDealer() {
		if (!loaded) {
			// config mirrors whether the file loaded; a missing or unreadable file leaves it false
			// until setServerConfig is called.
			config = dealer.initFrom(getConfigFilePath());
			loaded = true;
		}
		return dealer;
	}

	public String getServerPath() {
		return getPathDealer().getServerPath();
	}

	/** 设置服务端配置 */
	public void setServerConfig(Properties properties) {
		getPathDealer().setProperties(properties);
		config = true;
	}

	/** 是否配置过 */
	public boolean isConfiged() {
		return config;
	}

	/** 保存配置 */
	public void saveConfig() throws IOException {
		OutputStream os = null;
		File file = new File(getConfigFilePath());
		// FileOutputStream cannot create missing folders, so the parent directory is created
		// first.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			os = new FileOutputStream(file);
			getPathDealer().getProperties().store(os, "Server Config");
		} finally {
			IOUtil.close(os);
		}
	}

	public Properties getConfigProperty() {
		return getPathDealer().getProperties();
	}

	/** 获取图元文件服务所在路径 */
	public String getFileServicePath() {
		String path = getServerPath();
		return new StringBuilder().append(
				path.substring(0, path.length() - Parameters.WEB_APP_NAME
						.length())).append("FileService/").toString();
	}

	/** 获取配置文件存放路径 */
	private String getConfigFilePath() {
		return new File(SystemPathInfo.getSystemDataFilePath(),
				SERVICE_PROPERTY_PATH).getPath();
	}

	/** 获取在线帮助路径 */
	public String getOnlineHelpPath() {
		String path = getServerPath();
		return new StringBuilder().append(
				path
						.substring(0, path.length()
								- Parameters.WEB_APP_NAME.length())).append(
				"QuakeDoc/").toString();
	}
}
