/*
 * Caches SWT colors and color descriptors in the JFace color registry, keyed by a text symbol
 * built from the red, green and blue values, so equal RGB values share one registry entry. Each
 * int overload wraps its values in an RGB and delegates. Both RGB lookups build the symbol, check
 * the registry, and register the RGB only when the symbol is absent. getSystemColor skips the
 * registry and asks the current display directly.
 */
package com.drametia.basic.resource.color;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * 颜色管理器工具。管理所有通过此类的实例化对象，保证一个系统对象只有一份实例。
 * 
 */
public class ColorManager {

	/**
	 * Obtained once at class load; it is the registry from JFaceResources, so entries put here can
	 * also be seen by other code that uses it.
	 */
	private static ColorRegistry colorRegistry = JFaceResources.getColorRegistry();

	/**
	 * 根据RGB值得到颜色
	 * 
	 * @param rgb
	 * @return
	 */
	public static Color getColor(RGB rgb) {
		String colorSymbol = getColorSymbol(rgb);
		// A null result means the symbol has no entry yet; on that path the RGB is registered and
		// the second get builds the Color from it.
		Color color = colorRegistry.get(colorSymbol);
		if (color != null) {
			return color;
		}
		colorRegistry.put(colorSymbol, rgb);
		return colorRegistry.get(colorSymbol);
	}

	/**
	 * 根据RGB值得到颜色
	 * 
	 * @param red
	 *            红色(0-255)
	 * @param green
	 *            绿色(0-255)
	 * @param blue
	 *            蓝色(0-255)
	 * @return
	 */
	public static Color getColor(int red, int green, int blue) {
		RGB rgb = new RGB(red, green, blue);
		return getColor(rgb);
	}

	/**
	 * 根据RGB值得到颜色描述
	 * 
	 * @param rgb
	 * @return
	 */
	public static ColorDescriptor getColorDescriptor(RGB rgb) {
		String colorSymbol = getColorSymbol(rgb);
		// The descriptor is read before the hasValueFor check; on a hit it is returned as is, and
		// on a miss the RGB is registered and the descriptor is read again.
		ColorDescriptor colorDescriptor = colorRegistry.getColorDescriptor(colorSymbol);
		if (colorRegistry.hasValueFor(colorSymbol)) {
			return colorDescriptor;
		}
		colorRegistry.put(colorSymbol, rgb);
		return colorRegistry.getColorDescriptor(colorSymbol);
	}

	/**
	 * 根据RGB值得到颜色描述
	 * 
	 * @param red
	 *            红色(0-255)
	 * @param green
	 *            绿色(0-255)
	 * @param blue
	 *            蓝色(0-255)
	 * @return
	 */
	public static ColorDescriptor getColorDescriptor(int red, int green, int blue) {
		RGB rgb = new RGB(red, green, blue);
		return getColorDescriptor(rgb);
	}

	/**
	 * 得到系统颜色
	 * 
	 * @param id
	 *            颜色ID
	 * @return
	 */
	public static Color getSystemColor(int id) {
		// Display.getCurrent returns null off the UI thread, so this must run on the display
		// thread or the next line throws NullPointerException.
		Display display = Display.getCurrent();
		Color systemColor = display.getSystemColor(id);
		if (systemColor == null) {
			throw new IllegalArgumentException("颜色ID错误，找不到指定的系统颜色");
		}
		return systemColor;
	}

	/**
	 * 通过描述RGB值，得到颜色名称
	 * 
	 * @param rgb
	 * @return
	 */
	private static String getColorSymbol(RGB rgb) {
		// For example, RGB(255, 0, 128) gives "RGB:255,0,128", so equal components always produce
		// the same registry key.
		StringBuilder builder = new StringBuilder();
		builder.append("RGB:");
		builder.append(rgb.red);
		builder.append(",");
		builder.append(rgb.green);
		builder.append(",");
		builder.append(rgb.blue);
		return builder.toString();
	}
}
