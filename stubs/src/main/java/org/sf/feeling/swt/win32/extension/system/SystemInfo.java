package org.sf.feeling.swt.win32.extension.system;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for SystemInfo of the SWT Win32 Extension (org.sf.feeling.swt.win32.extension.system),
 * a Windows-only library not served here. Only {@link #getCPUID()} is given, as a stable id of
 * this machine rather than a processor read.
 */
public class SystemInfo {

	/** Where Linux keeps the machine's id, in the order they are tried. */
	private static final String[] MACHINE_ID_FILES = { "/etc/machine-id", "/var/lib/dbus/machine-id" };

	/**
	 * An id of this machine that stays the same between runs: the machine id of the system in upper
	 * case hex, or if there is none, a name-based UUID of the host name (with its dashes).
	 */
	public static String getCPUID() {
		for (String name : MACHINE_ID_FILES) {
			Path path = Paths.get(name);
			try {
				if (Files.isReadable(path)) {
					String id = new String(Files.readAllBytes(path), StandardCharsets.US_ASCII).trim();
					if (!id.isEmpty()) {
						return id.toUpperCase(Locale.ROOT);
					}
				}
			} catch (IOException e) {
				// try the next one
			}
		}
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			host = System.getenv("HOSTNAME");
		}
		if (host == null) {
			host = "localhost";
		}
		return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString()
				.toUpperCase(Locale.ROOT);
	}
}
