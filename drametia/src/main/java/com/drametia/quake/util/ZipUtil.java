package com.drametia.quake.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.logging.LogFactory;

/**
 * zip解压（皮肤包）
 */
public class ZipUtil {

	/**
	 * 解压zip文件到指定目录
	 * <p>
	 * Entries keep their folders under destDir, and existing files are overwritten. Names not marked
	 * as UTF-8 are read as GBK, the encoding of zips made on Chinese Windows; backslashes in names
	 * count as folder separators.
	 * 
	 * @param zipFilePath zip文件路径
	 * @param destDir 解压目录
	 * @return 全部解压成功返回true；文件不存在、不是zip或写入失败返回false
	 */
	public static boolean unzip(String zipFilePath, String destDir) {
		File zip = new File(zipFilePath);
		if (!zip.isFile()) {
			return false;
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip, Charset.forName("GBK"));
			File dest = new File(destDir);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = getTargetFile(dest, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
			return true;
		} catch (IOException | IllegalArgumentException e) {
			LogFactory.getLog(ZipUtil.class).error("解压失败:" + zipFilePath, e);
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 解压目标文件
	 */
	static File getTargetFile(File destDir, String entryName) {
		File target = new File(destDir, entryName.replace('\\', '/'));
		if (!target.toPath().toAbsolutePath().normalize()
				.startsWith(destDir.toPath().toAbsolutePath().normalize())) {
			throw new IllegalArgumentException("Entry outside destination: " + entryName);
		}
		return target;
	}
}
