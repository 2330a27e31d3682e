/*
 * Runnable with a private constructor and an empty run method.
 */
package com.drametia.quake.login.util;

public class SSORunnable implements Runnable {

	private SSORunnable() {

	}

	@Override
	public void run() {
		
	}

}
