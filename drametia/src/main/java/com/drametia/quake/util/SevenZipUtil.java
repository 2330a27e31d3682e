package com.drametia.quake.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/**
 * 7z解压
 */
public class SevenZipUtil {

	/**
	 * 解压7z文件到指定目录
	 * <p>
	 * Entries keep their folders under destDir, and existing files are overwritten. The archive
	 * itself is left in place.
	 * 
	 * @param archive 7z文件
	 * @param destDir 解压目录
	 * @throws IOException 文件不存在、不是7z或写入失败
	 */
	public static void extract(File archive, String destDir) throws IOException {
		File dest = new File(destDir);
		SevenZFile sevenZFile = SevenZFile.builder().setFile(archive).get();
		try {
			SevenZArchiveEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = sevenZFile.getNextEntry()) != null) {
				File target = ZipUtil.getTargetFile(dest, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = sevenZFile.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			sevenZFile.close();
		}
	}
}
