/*
 * Checks SystemConfigDealer's password encryption: text survives an encrypt/decrypt round trip,
 * while text it cannot decrypt comes back as an empty string rather than an error.
 */
package com.drametia.quake.ui.composite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drametia.support.tools.CryptUtil;

import org.junit.Test;

public class SystemConfigDealerTest {

	@Test
	public void storedPasswordDecryptsToWhatWasEncrypted() {
		SystemConfigDealer dealer = SystemConfigDealer.getInstance();
		String stored = dealer.encrypt("密码 pass:=word");
		// The stored form must not contain the plain text.
		assertFalse(stored.contains("pass"));
		assertEquals("密码 pass:=word", dealer.decrypt(stored));
	}

	@Test
	public void passwordStoredUnderAnotherKeyReadsAsEmpty() {
		// e.g. a config file copied from another machine (the key is the CPU id)
		String foreign = new CryptUtil("another-machine-id").getEncString("secret");
		assertEquals("", SystemConfigDealer.getInstance().decrypt(foreign));
		assertEquals("", SystemConfigDealer.getInstance().decrypt("not hex"));
	}
}
