/*
 * Checks that ServiceFactory.createService returns a non-null proxy and hands back the identical
 * instance when asked again for the same interface and name.
 */
package com.drametia.atom.comm.test;

import com.drametia.atom.comm.ServiceFactory;

import java.util.Properties;

import junit.framework.Assert;

import org.junit.Test;

/**
 * ServiceFactoryTest
 *
 */
public class ServiceFactoryTest {

	@Test
	public void testCreateInterface() {
		Properties props = new Properties();
		props.setProperty("HOST","localhost");
		IMock mock = ServiceFactory.createService(IMock.class,"mock");
		Assert.assertNotNull(mock);
		IMock mock2 = ServiceFactory.createService(IMock.class,"mock");
		Assert.assertTrue(mock == mock2);
		
	}

	interface IMock {
		void test();
	}
}
