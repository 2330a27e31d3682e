/*
 * Prints JVM heap figures after allocating byte arrays of 30 bytes, 30 KiB and 30 MiB in turn.
 */
package com.drametia.basic.config.xml;

public class Test {
	private static void enc(byte[] org) {
		for (int i = 0; i < org.length; i++) {
		}
	}

	private static void doEnc(int size) {
		System.out.println("size:" + size);
		byte[] b1 = new byte[size];
		enc(b1);

		System.out.println("MaxMemory:" + Runtime.getRuntime().maxMemory());
		System.out.println("TotalMemory:" + Runtime.getRuntime().totalMemory());
		System.out.println("FreeMemory:" + Runtime.getRuntime().freeMemory());
		// Used memory is derived as total minus free, since Runtime reports no direct figure for
		// it.
		System.out.println("UseMemory:" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
	}

	public static void main(String[] args) {
		doEnc(30);
		doEnc(30 * 1024);
		doEnc(30 * 1024 * 1024);
	}

}
