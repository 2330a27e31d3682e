/*
 * Writes a small skin.xml with one font and one colour, reads it back through a ConfigAssistant
 * marked with the three skin classes, and checks the name, the colour, the font and the fallback
 * for a missing colour key.
 */
package com.drametia.quake.ui.skin.entity;

import static org.junit.Assert.assertEquals;

import com.drametia.basic.config.xml.ConfigAssistant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A skin's skin.xml read with ConfigAssistant marked as SkinUtil marks it.
 */
public class HyskinReadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsColoursAndFonts() throws Exception {
		File xml = tmp.newFile("skin.xml");
		Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Hyskin name=\"blue\">\n"
				+ "  <hyfonts>\n    <Hyfont key=\"title\" face=\"宋体\" size=\"14\" bold=\"1\"/>\n  </hyfonts>\n"
				+ "  <hycolors>\n    <Hycolor key=\"background\" value=\"#1A2b3C\"/>\n  </hycolors>\n</Hyskin>\n")
				.getBytes(StandardCharsets.UTF_8));
		ConfigAssistant assistant = new ConfigAssistant();
		// Marking comes before readConfig, which returns the root as an Object that is cast to
		// Hyskin.
		assistant.autoMark(Hyskin.class, Hyfont.class, Hycolor.class);

		Hyskin skin = (Hyskin) assistant.readConfig(xml);

		assertEquals("blue", skin.getSkinName());
		// The hex value is parsed pair by pair, whatever the case: 1A is 26, 2b is 43 and 3C is
		// 60.
		assertEquals(new RGB(26, 43, 60), skin.getColor("background").getRGB());
		FontData font = skin.getFont("title").getFontData()[0];
		assertEquals(14, font.getHeight());
		// The attribute bold="1" is read as the style SWT.BOLD.
		assertEquals(SWT.BOLD, font.getStyle());
		// A key the skin does not list gets the default black.
		assertEquals(new RGB(0, 0, 0), skin.getColor("border").getRGB());
	}
}
