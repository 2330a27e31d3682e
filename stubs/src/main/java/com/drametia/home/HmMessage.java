package com.drametia.home;

/**
 * Stand-in for HmMessage of the maker's single sign-on library (com.drametia.home, a DLL-backed
 * part not served here). The program makes one at the end of start-up and keeps no reference;
 * this stand-in does nothing.
 */
public class HmMessage {

	public HmMessage() {
	}
}
