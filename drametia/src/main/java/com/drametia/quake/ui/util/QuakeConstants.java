/*
 * Fixed pixel sizes for the main window. The height parts add up to the total: 30 + 70 + 565 + 35
 * = 700.
 */
package com.drametia.quake.ui.util;

/**
 * 
 * <p>
 * Description: 此类用来定义界面设计中用到的固定尺寸数字
 * </p>
 */
public class QuakeConstants {

    public final static class Width {
	public final static int TOTAL = 1000;
	public final static int TOP_NAVIGATION = 70;
    }

    public final static class Height {
	public final static int TOTAL = 700;
	public final static int TOP_TITLE = 30;
	public final static int TOP_NAVIGATION = 70;
	public final static int MAIN_AREA = 565;
	public final static int BOTTOM = 35;
    }

}
