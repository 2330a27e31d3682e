package com.drametia.quake.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MD5UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileDigestIsLowerCaseHex() throws Exception {
		File file = tmp.newFile("abc.txt");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		// RFC 1321 test suite value for "abc"
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getFileMD5String(file));
	}
}
