package com.drametia.atom.comm.strategy;

import com.drametia.support.tools.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @description 管理服务器路径
 * 
 */
public class PathDealer {
	private static final String PROTOCOL = "PROTOCOL";
	private static final String PORT = "PORT";
	private static final String HOST = "HOST";
	private static final String SERVICE_ENTRY = "";
	private String serverPath;

	public Properties getProperties() {
		return properties;
	}

	private Properties properties = new Properties();

	public boolean initFrom(String filePath) {
		boolean result = false;
		// load default path
		properties.setProperty(PROTOCOL, "http");
		properties.setProperty(HOST, "localhost");
		properties.setProperty(PORT, "80");
		serverPath = procPathInProps(properties);
		if (filePath == null || "".equals(filePath)) {
			// serverPath holds the default path here until setProperties is called.
			return result;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(new File(filePath));
		} catch (FileNotFoundException e) {
		}
		// A missing file is swallowed here and reported only through the false return.
		if (is == null) {
			return result;
		}
		Properties props = new Properties();
		try {
			props.load(is);
			// putAll merges, so any key absent from the file keeps its default value.
			properties.putAll(props);
			serverPath = procPathInProps(properties);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.close(is);
		}
		return result;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setProperties(Properties props) {
		properties.putAll(props);
		serverPath = procPathInProps(properties);
	}

	public String getPath() {
		return getPath(properties);
	}

	private String procPathInProps(Properties props) {
		return new StringBuilder().append(getPath(props)).toString();
	}

	private String getPath(Properties props) {
		String protocol = props.getProperty(PROTOCOL);
		String port = props.getProperty(PORT);
		String host = props.getProperty(HOST);
		String path = "%s://%s:%s/%s";
		return String.format(path, protocol, host, port,
				Parameters.WEB_APP_NAME);
	}

}
