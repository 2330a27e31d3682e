/*
 * Checks the skin centre end to end in one test. The working folder is pointed at the temporary
 * root so that skins land under skins/ there, and the server is started once for the class. The
 * test collects the thumbnails and names by walking the composite's children, clicks the orange
 * thumbnail, then pumps a fresh display's event loop until SKIN becomes orange or 20 seconds pass.
 * It then compares the manager's state, a skin colour, and one pixel of the top composite's
 * background with the downloaded top.jpg.
 */
package com.drametia.quake.ui.skin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.TestSupport;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.skin.util.SkinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * The skin centre against the replacement server: the skins listed with their previews, and a
 * chosen skin downloaded, checked, applied to a skin-aware composite and kept in SKIN.
 */
public class SkinMainCompositeTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ReplacementServer server;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.workingFolder(tmp.getRoot());
		server = TestSupport.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void chosenSkinIsDownloadedAppliedAndKept() throws Exception {
		Display display = new Display();
		Shell shell = new Shell(display);
		DialogTopComposite top = new DialogTopComposite(shell, SWT.NONE, "皮肤中心");
		SkinMainComposite skins = new SkinMainComposite(shell, SWT.NONE);

		List<Label> thumbs = new ArrayList<Label>();
		List<String> names = new ArrayList<String>();
		collect(skins, thumbs, names);
		assertEquals(2, thumbs.size());
		assertTrue(names.contains("清新绿") && names.contains("活力橙"));
		assertTrue(new File(tmp.getRoot(), "skins/skinPreview/orange.jpg").isFile());

		// The thumbnail order is not relied on; the one whose data is the skin code orange is
		// picked.
		Label orange = thumbs.get(0).getData().equals("orange") ? thumbs.get(0) : thumbs.get(1);
		orange.notifyListeners(SWT.MouseDown, new Event());
		// The choice completes through events handled on this thread, so the loop keeps
		// dispatching; it sleeps 20 ms only when nothing was pending, and stops at 20 s so that a
		// failure ends in the asserts below.
		long end = System.currentTimeMillis() + 20000;
		while (!"orange".equals(SystemConfigDealer.getInstance().getProperty("SKIN"))
				&& System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}

		assertEquals("orange", SystemConfigDealer.getInstance().getProperty("SKIN"));
		assertEquals("orange", SkinManager.getInstance().getCurrentFolderName());
		assertEquals(new RGB(0x9c, 0x42, 0x21), SkinManager.getInstance().getCurrentColor("link").getRGB());
		assertTrue(SkinUtil.checkSkin("orange"));
		ImageData expected = new ImageData(new File(tmp.getRoot(), "skins/orange/top.jpg").getPath());
		ImageData shown = top.getBackgroundImage().getImageData();
		// Colours are compared through each image's palette rather than as raw pixel values, so
		// images of different depth still match.
		assertEquals(expected.palette.getRGB(expected.getPixel(5, 5)), shown.palette.getRGB(shown.getPixel(5, 5)));
		display.dispose();
	}

	/** The preview labels (their data is the skin code) and the name labels under them. */
	private static void collect(Composite parent, List<Label> thumbs, List<String> names) {
		for (Control c : parent.getChildren()) {
			// A Label with data is a thumbnail and any other Label a name; composites are searched
			// recursively and other controls are skipped.
			if (c instanceof Label && c.getData() != null) {
				thumbs.add((Label) c);
			} else if (c instanceof Label) {
				names.add(((Label) c).getText());
			} else if (c instanceof Composite) {
				collect((Composite) c, thumbs, names);
			}
		}
	}
}
