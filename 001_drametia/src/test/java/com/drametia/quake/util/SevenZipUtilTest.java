package com.drametia.quake.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SevenZipUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void archiveIsExtractedNextToItself() throws Exception {
		File archive = new File(tmp.getRoot(), "price.txt.7z");
		byte[] content = "价格 price".getBytes(StandardCharsets.UTF_8);
		SevenZOutputFile out = new SevenZOutputFile(archive);
		SevenZArchiveEntry entry = out.createArchiveEntry(tmp.newFile("price.txt"), "price.txt");
		out.putArchiveEntry(entry);
		out.write(content);
		out.closeArchiveEntry();
		out.close();
		new File(tmp.getRoot(), "price.txt").delete();

		SevenZipUtil.extract(archive, archive.getParent() + File.separator);

		assertEquals("价格 price",
				new String(Files.readAllBytes(new File(tmp.getRoot(), "price.txt").toPath()), StandardCharsets.UTF_8));
	}
}
