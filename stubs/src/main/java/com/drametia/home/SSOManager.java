package com.drametia.home;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

/**
 * Stand-in for SSOManager of the maker's single sign-on library (com.drametia.home, backed by a DLL
 * not served here). It keeps the user name and password of the last sign-in for this machine's
 * user in the file {@code <user.home>/.quake-sso} (readable by that user only), so that the next
 * start signs in by itself.
 */
public class SSOManager {

	private static final String FILE_NAME = ".quake-sso";

	private static final String USERNAME_KEY = "username";

	private static final String PASSWORD_KEY = "password";

	private static SSOManager instance;

	/**
	 * The manager of this machine; here always one (the library gave null when its DLL was
	 * missing).
	 */
	public static synchronized SSOManager getInstance() {
		if (instance == null) {
			instance = new SSOManager();
		}
		return instance;
	}

	/**
	 * @return the stored user name, or null if none is stored
	 */
	public String getUsername() {
		return read().getProperty(USERNAME_KEY);
	}

	/**
	 * @return the stored password, or null if none is stored
	 */
	public String getPassword() {
		return read().getProperty(PASSWORD_KEY);
	}

	/**
	 * Stores the user name and password for the next start. A failure to write leaves the last
	 * stored ones.
	 */
	public void write(String username, String password) {
		if (username == null || password == null) {
			return;
		}
		Properties props = new Properties();
		props.setProperty(USERNAME_KEY, username);
		props.setProperty(PASSWORD_KEY, password);
		File file = file();
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try {
				Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-------"));
			} catch (UnsupportedOperationException e) {
				// a file system without POSIX permissions
			}
			OutputStream out = new FileOutputStream(file);
			try {
				props.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// nothing stored: the next start asks again
		}
	}

	/**
	 * Lets go of the manager at exit (the library freed its DLL here). The stored user name and
	 * password stay for the next start.
	 */
	public void release() {
		synchronized (SSOManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static File file() {
		return new File(System.getProperty("user.home"), FILE_NAME);
	}

	private static Properties read() {
		Properties props = new Properties();
		File file = file();
		if (!file.isFile()) {
			return props;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// unreadable: as if nothing were stored
		}
		return props;
	}
}
