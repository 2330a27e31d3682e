/*
 * Builds the settings composite, sets its private buttons and fields by reflection, and fires
 * their Selection listeners as clicks would. updateSettingToDealer copies the widgets into the
 * SystemConfigDealer singleton, and saveSetting then writes config/SystemConfig.properties, so it
 * must come second. The first test nulls the singleton to act as a restart and checks that a new
 * dealer and a new composite show what was saved. The second checks that unticking remember
 * password blanks the password and turns automatic login off in the dealer.
 */
package com.drametia.quake.ui.composite.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.TestSupport;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings dialog's content in a working folder made from src/main/dist: what it saves into
 * config/SystemConfig.properties and what the next start reads back.
 */
public class SystemConfigMainCompositeTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Shell shell;

	@BeforeClass
	public static void workingFolder() throws Exception {
		TestSupport.workingFolder(tmp.getRoot());
		// A Display of its own for this class; close disposes it, and the shell and composites go
		// with it.
		shell = new Shell(new Display());
	}

	@AfterClass
	public static void close() {
		shell.getDisplay().dispose();
	}

	@Test
	public void customFolderAndRememberedPasswordAreSavedEncryptedAndReadBack() throws Exception {
		File chosen = tmp.newFolder("my downloads");
		// The dealer holds the password before the composite is built, so remembering has a value
		// to store.
		SystemConfigDealer.getInstance().setPassword("zs123456");
		SystemConfigMainComposite comp = new SystemConfigMainComposite(shell, SWT.NONE);
		// Unselecting one radio and selecting the other by hand, each with its event, leaves only
		// the custom-folder choice on, since setSelection fires no event.
		select(comp, "rdoAZML", false);
		select(comp, "rdoZDY", true);
		((Text) field(comp, "downloadFilePathText")).setText(chosen.getPath());
		select(comp, "btnRemember", true);
		select(comp, "btnAutoLogin", true);

		// The file is read only after both calls, so it shows what the widgets became once pushed
		// into the dealer.
		comp.updateSettingToDealer();
		comp.saveSetting();

		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(new File(tmp.getRoot(), "config/SystemConfig.properties"))) {
			saved.load(in);
		}
		// TYPE "DY" is the value saved for the custom folder choice, and PATH holds the chosen
		// folder.
		assertEquals("DY", saved.getProperty("TYPE"));
		assertEquals(chosen.getPath(), saved.getProperty("PATH"));
		assertEquals("true", saved.getProperty("AUTOLOGIN"));
		// The saved password is non-empty yet differs from the plain text, and the new dealer
		// still returns the plain text.
		assertFalse(saved.getProperty("PASSWORD").isEmpty());
		assertNotEquals("zs123456", saved.getProperty("PASSWORD"));

		// the next start: a new dealer reads the file
		Field instance = SystemConfigDealer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals("zs123456", SystemConfigDealer.getInstance().getPassword());
		SystemConfigMainComposite next = new SystemConfigMainComposite(shell, SWT.NONE);
		assertTrue(((Button) field(next, "rdoZDY")).getSelection());
		assertEquals(chosen.getPath(), ((Text) field(next, "downloadFilePathText")).getText());
		assertTrue(((Button) field(next, "btnRemember")).getSelection());
		assertTrue(((Button) field(next, "btnAutoLogin")).getSelection());
	}

	@Test
	public void forgettingThePasswordBlanksItAndTurnsOffAutomaticLogin() throws Exception {
		SystemConfigDealer.getInstance().setPassword("zs123456");
		SystemConfigMainComposite comp = new SystemConfigMainComposite(shell, SWT.NONE);
		// Auto login is ticked first and remember unticked last, so the composite's listener for
		// remember must turn auto login back off.
		select(comp, "btnRemember", true);
		select(comp, "btnAutoLogin", true);
		select(comp, "btnRemember", false);

		comp.updateSettingToDealer();

		// PASSWORD becomes the empty string and AUTOLOGIN the string "false" in the dealer, with
		// no saveSetting needed.
		assertEquals("", SystemConfigDealer.getInstance().getProperty("PASSWORD"));
		assertEquals("false", SystemConfigDealer.getInstance().getProperty("AUTOLOGIN"));
	}

	/** Sets a button as a click does, with its selection listeners told. */
	private static void select(SystemConfigMainComposite comp, String name, boolean selected) throws Exception {
		Button button = (Button) field(comp, name);
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * getDeclaredField looks only at the runtime class, so a field declared in a superclass is not
	 * found here.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
