/*
 * Startup helpers for the main window. They fetch the server-root list from a REST service once,
 * trying XML first and then JSON, into the shared SystemPathInfo map. They also swap in a newly
 * downloaded update controller, keeping a backup for rollback, and copy the proxy settings and
 * credentials from SystemConfigDealer into JVM properties. Finally, they compare the local clock
 * with the login server's time and apply the configured package log level.
 */
package com.drametia.quake.ui.ctrl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drametia.quake.bs.update.OnlineUpdateUtil;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.ServerRoot;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxrs.client.ServerWebApplicationException;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MainFrameUtil {

	private static final Log logger = LogFactory.getLog(MainFrameUtil.class);

	/**
	 * 初始化服务器根信息，先以xml格式获取，失败后再以json格式获取
	 */
	public static void initServerRoot() {
		// Once the map holds entries, later calls return at once; a fetch that yields nothing
		// leaves it empty, so a later call tries again.
		if (!SystemPathInfo.SERVER_ROOTS.isEmpty()) {
			return;
		}
		List<ServerRoot> serverRoots = getServerRootXml();
		if (serverRoots.isEmpty()) {
			logger.warn("以xml格式获取serverroots失败");
			serverRoots = getServerRootJson();
			if (serverRoots.isEmpty()) {
				logger.warn("以json格式获取serverroots失败");
			}
		}
		// Stops here when neither format produced any entries.
		if (CollectionUtil.isEmpty(serverRoots)) {
			return;
		}
		for (ServerRoot root : serverRoots) {
			// Entries are keyed by each root's code.
			SystemPathInfo.SERVER_ROOTS.put(root.getCode(), root);
		}
	}

	private static List<ServerRoot> getServerRootXml() {
		WebClient client = RestServiceFactory.createWebClient("dataDictService",
				"getAllServerRoots");
		List<ServerRoot> serverRoots = new ArrayList<ServerRoot>();
		try {
			// Any failure is logged and swallowed, leaving the empty list so the caller falls back
			// to JSON.
			serverRoots = (List<ServerRoot>) client.getCollection(ServerRoot.class);
		} catch (ServerWebApplicationException e) {
			logger.error(e.getClass(), e);
			e.printStackTrace();
		} catch (Exception e) {
			logger.error(e.getClass(), e);
			e.printStackTrace();
		}
		return serverRoots;
	}

	private static List<ServerRoot> getServerRootJson() {
		WebClient client = RestServiceFactory
				.createWebClient("dataDictService", "serverroots");
		List<ServerRoot> serverRoots = new ArrayList<ServerRoot>();
		try {
			// Asks for JSON explicitly and maps the body to a ServerRoot array; any parse, mapping
			// or I/O error is logged and yields the empty list.
			String json = client.accept(MediaType.APPLICATION_JSON)
					.get(String.class);
			ObjectMapper om = new ObjectMapper();
			ServerRoot[] servers = om
					.readValue(json, ServerRoot[].class);
			serverRoots = CollectionUtil.asList(servers);
		} catch (JsonParseException e) {
			logger.error(e.getClass(), e);
			e.printStackTrace();
		} catch (JsonMappingException e) {
			logger.error(e.getClass(), e);
			e.printStackTrace();
		} catch (IOException e) {
			logger.error(e.getClass(), e);
			e.printStackTrace();
		} catch (Exception e) {
			logger.error(e.getClass(), e);
			e.printStackTrace();
		}
		return serverRoots;
	}

	public static void updateControlSelf() {
		String updaterNewPath = OnlineUpdateUtil.getUpdateControllerNewPath();
		File fileNew = new File(updaterNewPath);
		// Acts only when a new controller file exists, so calling it with no downloaded update
		// does nothing.
		if (fileNew.exists()) {
			String updaterPath = OnlineUpdateUtil.getUpdateControllerPath();
			File file = new File(updaterPath);
			replaceOldUpdater(fileNew, file);
		}
	}

	private static void replaceOldUpdater(File fileNew, File file) {
		File backFile = null;
		if (file.exists()) {
			String oldPath = file.getAbsolutePath();
			// Backup path swaps the file name, e.g. ".../UpdateControl.exe" becomes
			// ".../UpdateControlBak.exe".
			String backPath = oldPath.replace(SystemConfigDealer.UPDATE_CONTROLLER,
					SystemConfigDealer.UPDATE_CONTROLLER_BAK);
			backFile = new File(backPath);
			// The old controller is deleted only after its backup copy succeeded.
			if (FileUtil.copyFile(file, backFile)) {
				file.delete();
			}
		}
		// On success the new file and the backup are both removed, leaving just the installed
		// controller.
		if (FileUtil.copyFile(fileNew, file)) {
			fileNew.delete();
			if (null != backFile && backFile.exists()) {
				backFile.delete();
			}
		} else {//如果new文件没有删除，且存在备份文件，则回滚
			// Restores from the backup only when the target is gone, i.e. it was deleted above and
			// the new copy did not land.
			if (!file.exists() && null != backFile && backFile.exists()) {
				FileUtil.copyFile(backFile, file);
			}
		}
	}

	public static void applyAgentProperties() {
		SystemConfigDealer dealer = SystemConfigDealer.getInstance();
		if (!dealer.useAgent()) {
			// Turning the proxy off also clears host and port, so an earlier setting does not
			// linger.
			System.setProperty("proxySet", "false");
			System.setProperty("proxyHost", "");
			System.setProperty("proxyPort", "");
			return;
		}
		System.setProperty("proxySet", "true");
		System.setProperty("proxyHost", dealer.getProperty(SystemConfigDealer.AGENT_ADDRESS));
		System.setProperty("proxyPort", dealer.getProperty(SystemConfigDealer.AGENT_PORT));
		final String username = dealer.getAgentUsername();
		final String password = dealer.getAgentPassword();
		// When StringUtil.hasEmptyString reports an empty value, no Authenticator is installed.
		if (StringUtil.hasEmptyString(username, password)) {
			return;
		}
		// The JVM-wide default answers every authentication request with the proxy credentials.
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password.toCharArray());
			}
		});
	}

	public static boolean validLocalTime() {
		long serverTime = LoginManager.getInstance().getDetail().getServerTime();
		logger.info("sso服务器时间:" + serverTime + "," + new Date(serverTime));
		logger.info("客户端时间:" + new Date().getTime() + "," + new Date());
		// Absolute difference, so a clock ahead or behind counts the same; the limit is 900000 ms,
		// e.g. 14 minutes off passes and exactly 15 fails.
		long diff = Math.abs(serverTime - new Date().getTime());
		// 与服务器时间相差不超过15分钟
		if (diff < 15L * 60 * 1000) {
			return true;
		}
		return false;
	}

	public static void setLogLevel(){
		String logLevel = SystemConfigDealer.getInstance().getProperty(SystemConfigDealer.LOG_LEVEL);
		// A missing or empty LOGLEVEL leaves the configured log4j level untouched.
		if (StringUtil.isStringEmptyOrNull(logLevel)) {
			return;
		}
		logLevel = logLevel.toLowerCase();
		// A level set on this category is inherited by loggers below it that set none of their
		// own.
		Logger logger = LogManager.getLogger("com.drametia.quake");
		// Match is case-insensitive; any value other than debug, info, warn or error changes
		// nothing, e.g. "trace".
		if (logLevel.equals("debug")) {
			logger.setLevel(Level.DEBUG);
		} else if (logLevel.equals("info")) {
			logger.setLevel(Level.INFO);
		} else if (logLevel.equals("warn")) {
			logger.setLevel(Level.WARN);
		} else if (logLevel.equals("error")) {
			logger.setLevel(Level.ERROR);
		} 
	}

}
