package com.drametia.quake.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File zip(String name, String... entries) throws Exception {
		File file = new File(tmp.getRoot(), name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(entry.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		out.close();
		return file;
	}

	@Test
	public void skinPackageIsUnzippedWithItsFolders() throws Exception {
		File skins = tmp.newFolder("skins");
		File zip = zip("red.zip", "red/", "red/skin.xml", "red/images/bg.png");
		assertTrue(ZipUtil.unzip(zip.getPath(), skins.getPath()));
		assertEquals("red/images/bg.png",
				new String(Files.readAllBytes(new File(skins, "red/images/bg.png").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(skins, "red/skin.xml").isFile());
	}

	@Test
	public void entryLeavingTheFolderIsRefused() throws Exception {
		File skins = tmp.newFolder("skins");
		File zip = zip("evil.zip", "../outside.txt");
		assertFalse(ZipUtil.unzip(zip.getPath(), skins.getPath()));
		assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
	}

	@Test
	public void missingZipGivesFalse() {
		assertFalse(ZipUtil.unzip(new File(tmp.getRoot(), "none.zip").getPath(), tmp.getRoot().getPath()));
	}
}
