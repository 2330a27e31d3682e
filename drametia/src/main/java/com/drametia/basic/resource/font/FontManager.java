package com.drametia.basic.resource.font;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * 字体管理器，管理所有通过此类的实例化对象，保证一个系统对象只有一份实例。
 * 
 */
public class FontManager {

	/**
	 * Fonts come from the shared JFace registry, which owns them; callers must not dispose a
	 * returned Font.
	 */
	private static FontRegistry fontRegistry = JFaceResources.getFontRegistry();

	/**
	 * 根据字体信息，得到字体。不应该通过此方法来得到系统字体，系统字体的变动将导致本字体相关控件与系统字体不同步。
	 * 
	 * @param fontData
	 * @return
	 */
	public static Font getFont(FontData fontData) {
		String fontSymbol = getFontSymbol(fontData);
		// The data is put on every call, not only the first. Because the key is built from the
		// same name, height and style, it always describes the same font.
		fontRegistry.put(fontSymbol, new FontData[] { fontData });
		return fontRegistry.get(fontSymbol);
	}

	/**
	 * 根据字体信息，得到字体。不应该通过此方法来得到系统字体，系统字体的变动将导致本字体相关控件与系统字体不同步。
	 * 
	 * @param name
	 *            字体名称
	 * @param height
	 *            字体高度
	 * @param style
	 *            字体类型样式(See {@link SWT#BOLD}, {@link SWT#ITALIC} )
	 * @return
	 */
	public static Font getFont(String name, int height, int style) {
		FontData fontData = new FontData(name, height, style);
		return getFont(fontData);
	}

	/**
	 * 根据字体信息，得到字体描述
	 * 
	 * @param fontData
	 * @return
	 */
	public static FontDescriptor getFontDescriptor(FontData fontData) {
		String fontSymbol = getFontSymbol(fontData);
		fontRegistry.put(fontSymbol, new FontData[] { fontData });
		return fontRegistry.getDescriptor(fontSymbol);
	}

	/**
	 * 根据字体信息，得到字体描述
	 * 
	 * @param name
	 *            字体名称
	 * @param height
	 *            字体高度
	 * @param style
	 *            字体类型样式(See {@link SWT#BOLD}, {@link SWT#ITALIC} )
	 * @return
	 */
	public static FontDescriptor getFontDescriptor(String name, int height, int style) {
		FontData fontData = new FontData(name, height, style);
		return getFontDescriptor(fontData);
	}

	/**
	 * 通过描述字体的信息，得到字体在寄存器中的唯一名称标识。对于同一个系统，如果存在多个FontData的描述完全相同，则通过此方法得到的字体名称也是一致的。
	 * 
	 * @param fontData
	 * @return
	 */
	private static String getFontSymbol(FontData fontData) {
		// Only name, height and style form the key. FontData that differ in any other field, such
		// as locale, share one entry. For example, name "Song", height 10 and SWT.BOLD (1) give
		// "FontData:Song,10,1".
		String fontName = fontData.getName();
		int fontHeight = fontData.getHeight();
		int fontStyle = fontData.getStyle();
		StringBuilder builder = new StringBuilder();
		builder.append("FontData:");
		builder.append(fontName);
		builder.append(",");
		builder.append(fontHeight);
		builder.append(",");
		builder.append(fontStyle);
		return builder.toString();
	}
}
