package com.drametia.basic.config.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsWhatPropertiesStoreWrote() throws Exception {
		File file = tmp.newFile("SystemConfig.properties");
		Properties written = new Properties();
		written.setProperty("PATH", "D:\\下载");
		OutputStream os = new FileOutputStream(file);
		written.store(os, "System Config");
		os.close();
		assertEquals("D:\\下载", PropertyUtil.readPropertyFile(file.getPath()).getProperty("PATH"));
	}

	@Test
	public void missingFileGivesEmptyProperties() {
		assertTrue(PropertyUtil.readPropertyFile(new File(tmp.getRoot(), "none.properties").getPath()).isEmpty());
	}
}
