package com.drametia.basic.config.property;

import com.drametia.support.tools.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 属性文件工具类
 */
public class PropertyUtil {

	/**
	 * 读取属性文件
	 * <p>
	 * Reads with Properties.load, the counterpart of Properties.store that the callers write with.
	 * Never returns null: a missing or unreadable file gives empty Properties.
	 * 
	 * @param filePath 属性文件路径
	 */
	public static Properties readPropertyFile(String filePath) {
		Properties properties = new Properties();
		if (filePath == null || !new File(filePath).isFile()) {
			return properties;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			properties.load(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// a malformed \\uxxxx escape in the file
			e.printStackTrace();
		} finally {
			IOUtil.close(is);
		}
		return properties;
	}
}
