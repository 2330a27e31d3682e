/*
 * Resolves where the application keeps its files and which server settings to use. getRoot takes
 * the root from the process working directory (user.dir), caches it in ROOT_PATH and creates it if
 * missing. getDirPath then builds named subdirectories under that root, creating them on demand,
 * and the download task XML files sit inside the Data subdirectory. SERVER_ROOTS maps a code to a
 * ServerRoot, which gives the resource URL and charset lookups. The user-chosen download folder is
 * checked before use, and getSubDir turns a resource URL into a relative folder path ending in a
 * slash.
 */
package com.drametia.quake.ui.frames.path;

import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.ServerRoot;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.util.ShellUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;

public class SystemPathInfo {
	/**
	 * Matches a slash followed directly by digits and then every non-space character after them,
	 * slashes included, so a match removes the rest of the path. For example "a/b/123/c.mp4"
	 * becomes "a/b", while "a/b12/c" is left unchanged.
	 */
	private static final String MONFILE_PATH_REGEX = "(\\/)(\\d+)(\\S*)";
	
	public static final String WINDOW_RESTORE_COMMAND = "@quake";
	public static final String FILESERVICE = "FileService";
	public static String invokePath;
	public static String invokeSoftwareID;
	public static final Map<String, ServerRoot> SERVER_ROOTS = new HashMap<String, ServerRoot>();

	private static final String USER_DIR = System.getProperty("user.dir");
	private static String ROOT_PATH;
	private static final String TOOLS_DIR = "Tools";
	private static final String UPDATE_CTRL = "UpdateCtrl";
	private static final String DATA = "Data";
	private static final String SYSTEM_DATA = "系统参数";
	private static final String APP_DIR = "Quake";
	private static final String DOWNLOADS = "Downloads";

	public static final String VIDEO_PREVIEW_FOLDER = "Videos";
	
	/**
	 * An empty or null ROOT_PATH counts as unset, so the first call fixes the root for the rest of
	 * the run. Later calls return the cached value without checking that the directory still
	 * exists.
	 */
	public static String getRoot() {
		if (!StringUtil.isStringEmptyOrNull(ROOT_PATH)) {
			return ROOT_PATH;
		}

		File dir = new File(USER_DIR);

		ROOT_PATH = dir.getPath();

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return ROOT_PATH;
	}

	public static String getUserToolPath() {
		return getDirPath(TOOLS_DIR);
	}

	public static String getUpdateCtrl() {
		return getDirPath(UPDATE_CTRL);
	}

	public static String getDownLoadPath() {
		return getDirPath(DATA);
	}

	/**
	 * 工作目录（程序根目录），以分隔符结尾
	 */
	public static String getWorkBenchPath() {
		return getRoot() + File.separator;
	}

	/**
	 * 系统数据目录：工作目录下的“系统参数”，GlobalParams保存参数文件、ServerConfigManager保存服务端配置的位置
	 */
	public static String getSystemDataFilePath() {
		return getDirPath(SYSTEM_DATA);
	}

	/**
	 * 我的文档下的下载目录（下载路径类型“WD”）；目录在选用时由getDownloadPath创建
	 */
	public static String getAppDownPathWD() {
		File documents = new File(System.getProperty("user.home"), "Documents");
		return new File(new File(documents, APP_DIR), DOWNLOADS).getPath();
	}

	/**
	 * Returns the path even if mkdirs fails, so callers get a name that may not exist on disk.
	 */
	public static String getDirPath(String name) {
		File file = new File(getRoot(), name);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getPath();
	}

	/**
	 * 
	 * @Title: getDownLoadCompleteTaskPath
	 * @Description:下载任务已完成的xml位置
	 * @return
	 */
	public static String getDownLoadCompleteTaskPath() {
		File file = new File(getDownLoadPath(), "completeTasks.xml");
		return file.toString();
	}

	/**
	 * 
	 * @Title: getActivityTaskPath
	 * @Description:进行中的下载任务的xml位置
	 * @return
	 */
	public static String getActivityTaskPath() {
		File file = new File(getDownLoadPath(), "activitytasks.xml");
		return file.toString();
	}

	public static String getResourceServerRoot(String code) {
		ServerRoot root = SERVER_ROOTS.get(code);
		if (root != null) {
			return root.getRootUrl();
		}

		return null;
	}

	/**
	 * An unknown or unregistered code falls back to "UTF-8", whereas getResourceServerRoot returns
	 * null for the same case.
	 */
	public static String getServerCharset(String code) {
		ServerRoot root = SERVER_ROOTS.get(code);
		if (root != null) {
			return root.getEnCoding();
		}

		return "UTF-8";
	}

	/**
	 * The "PATH" setting wins, and the install download directory is used only when that setting
	 * is empty or null. When the check fails, the user sees an error dialog and callers get ""
	 * instead of a path, so they must test for the empty string.
	 */
	public static String getDownloadPath() {
		String localPath = SystemConfigDealer.getInstance().getProperty("PATH");
		if (StringUtil.isStringEmptyOrNull(localPath)) {
			localPath = SystemConfigDealer.getInstance().getInstallDownloadDir();
		}
		File path = new File(localPath);
		// Because of short-circuiting, mkdirs runs only when the path does not exist. The second
		// clause rejects a path that exists but is a plain file.
		if (!(path.exists() || path.mkdirs())
				|| (path.exists() && !path.isDirectory())) {
			MessageDialog.openError(ShellUtil.getActiveShell(), "下载",
					"默认下载文件夹不可用，请在系统设置中指定一个有效的文件夹");
			return "";
		}

		return localPath;
	}

	public static String getSubDir(String url) {
		url = FileUtil.formatPath(url);
		// The leading slash is dropped first so that a first segment made of digits survives the
		// regex, which needs a slash before the digits. For example, "/2020/a" keeps "2020/a".
		if (url.indexOf("/") == 0) {
			url = url.replaceFirst("/", "");
		}
		// Worked example: "/videos/ch1/42/file.mp4" becomes "videos/ch1/42/file.mp4" after the
		// step above, and then "videos/ch1" here.
		url = url.replaceAll(MONFILE_PATH_REGEX, "");

		// split drops trailing empty strings, so "a/b/" gives "a/b/" again. An empty url becomes
		// [""] and yields "/".
		String[] dirs = url.split("/");
		StringBuilder builder = new StringBuilder("");
		for (String dir : dirs) {
			builder.append(dir + "/");
		}

		return builder.toString();
	}
}
