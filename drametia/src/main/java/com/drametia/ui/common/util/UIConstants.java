/*
 * Lowercase shortcut letters that EventUtil compares with KeyEvent.keyCode under Ctrl, plus two
 * perspective identifiers. Lowercase matters because SWT reports letter keys in keyCode as
 * lowercase characters.
 */
package com.drametia.ui.common.util;

public class UIConstants {
	public static final char MoveUpKey = 'u';
	public static final char MoveDownKey ='i';
	
	public static final char AnalysisKey ='b';
	
	public static final char SaveQuotaAsCustKey ='p';
	
	public static final char FeeKey ='t';
	
	public static final char COPY_KEY ='c';
	
	public static final char CUT_KEY ='x';
	
	public static final char PASTE_KEY ='v';
	
	public static final char CLEAR_CLIPBOARD ='q';
	
	public static final String PERSPECTIVE_ID = "com.drametia.atom.shell.atomshellperspective";
	
	public static final String MANAGER_PERSPECTIVE_ID = "com.drametia.mole.molemanager.ManagerPerspective";
}
