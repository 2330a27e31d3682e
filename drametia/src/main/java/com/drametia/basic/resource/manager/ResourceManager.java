package com.drametia.basic.resource.manager;

import com.drametia.basic.resource.color.ColorManager;
import com.drametia.basic.resource.font.FontManager;
import com.drametia.basic.resource.image.ImageManager;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * 系统外观管理器，管理所有资源，包括颜色，图标，字体，实例对象
 * <p>
 * 所有通过此系统资源管理器的实例化对象，保证一个系统对象只有一份实例。
 * </p>
 * 
 */
public class ResourceManager {

	/**
	 * 根据RGB值得到颜色
	 * 
	 * @param rgb
	 * @return
	 */
	public static Color getColor(RGB rgb) {
		// Every method here only delegates. The returned colors, fonts and images belong to the
		// JFace registries and must not be disposed by callers.
		return ColorManager.getColor(rgb);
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
		return ColorManager.getColor(red, green, blue);
	}

	/**
	 * 根据RGB值得到颜色描述
	 * 
	 * @param rgb
	 * @return
	 */
	public static ColorDescriptor getColorDescriptor(RGB rgb) {
		return ColorManager.getColorDescriptor(rgb);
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
		return ColorManager.getColorDescriptor(red, green, blue);
	}

	/**
	 * 得到系统颜色
	 * 
	 * @param id
	 *            颜色ID
	 * @return
	 */
	public static Color getSystemColor(int id) {
		return ColorManager.getSystemColor(id);
	}

	/**
	 * 根据字体信息，得到字体。不应该通过此方法来得到系统字体，系统字体的变动将导致本字体相关控件与系统字体不同步。
	 * 
	 * @param fontData
	 * @return
	 */
	public static Font getFont(FontData fontData) {
		return FontManager.getFont(fontData);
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
		return FontManager.getFont(name, height, style);
	}

	/**
	 * 根据字体信息，得到字体描述
	 * 
	 * @param fontData
	 * @return
	 */
	public static FontDescriptor getFontDescriptor(FontData fontData) {
		return FontManager.getFontDescriptor(fontData);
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
		return FontManager.getFontDescriptor(name, height, style);
	}

	/**
	 * 通过本类的ClassLoader加载图标。
	 * <p>
	 * 这种加载方法简单，但是不具备通用性。对于其他组件内的资源，应该使用{@link #getImage(Class, String)}。
	 * </p>
	 * 
	 * @param imageName
	 *            图片资源路径
	 * @return 如果找不到对应的文件，则返回null。
	 */
	public static Image getImage(String imageName) {
		// The lookup goes through ResourceManager's own class loader, so only resources visible to
		// that loader are found. Names are classpath paths without a leading slash.
		return getImage(ResourceManager.class, imageName);
	}

	/**
	 * 根据图片流得到图片
	 * <p>
	 * 应该在这个方法的调用者中执行进行异常捕获，提出异常提示信息，然后记录日志。
	 * </p>
	 * 
	 * @param key
	 *            图片在寄存器中的唯一名称标识（对于同一个系统，同一个图片的key是固定的，不随时间变化而变化，）
	 * 
	 * @param input
	 *            图片流
	 * @throws IOException
	 *             图片流读取异常
	 * @return 图片，沒有會生成新的
	 */
	public static Image getImage(String key, InputStream input) throws IOException {
		return ImageManager.getImage(key, input);
	}

	/**
	 * 通过指定类的ClassLoader加载图标
	 * 
	 * @param cls
	 *            用于加载资源的类
	 * @param resourceName
	 *            图片全部名称。
	 * @return 如果找不到对应的文件，则返回null。
	 */
	public static Image getImage(Class<?> cls, String resourceName) {
		// A class loaded by the bootstrap loader returns null here, which fails on the next line.
		// Pass a class from an application or plugin loader.
		ClassLoader classLoader = cls.getClassLoader();
		InputStream inputStream = classLoader.getResourceAsStream(resourceName);
		// A missing resource gives null rather than an exception.
		if (inputStream == null) {
			return null;
		}
		try {
			// resourceName is also the registry key. The same name loaded through two different
			// classes returns whichever image was cached first.
			return getImage(resourceName, inputStream);
		} catch (IOException e) {
			// 读取失败时返回null
			return null;
		}
	}

	/**
	 * 如果需要设置空图片，不一定要调用{@link #getImage(String, InputStream)}，只用setImageDescriptor(ImageDescriptor.getMissingImageDescriptor());
	 * 
	 * @return 空图片。
	 */
	public static Image getNullImage() {
		return ImageManager.getNullImage();
	}
}
