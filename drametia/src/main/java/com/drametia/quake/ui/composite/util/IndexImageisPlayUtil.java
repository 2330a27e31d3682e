/*
 * Keeps one shared paused flag, reached through a lazily built singleton, so all callers toggle
 * the same display-effect state.
 */
package com.drametia.quake.ui.composite.util;

/**
 * 展示效果切换类，防止重复
 */
public class IndexImageisPlayUtil {
	
	private IndexImageisPlayUtil(){}
	
	/**
	 * Synchronized so two first calls cannot build separate instances.
	 */
	public static synchronized IndexImageisPlayUtil getIndexImageisPlayUtil(){
		if (null ==imageisPlayUtil) {
			imageisPlayUtil = new IndexImageisPlayUtil();
		}
		
		return imageisPlayUtil;
	}
	
	private boolean paused;
	
	private static IndexImageisPlayUtil imageisPlayUtil;

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	
	
	
	

}
