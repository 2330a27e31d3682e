package com.drametia.quake.ui.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * 取文件在系统中的图标（按扩展名关联的程序的图标）
 */
public class SystemIconUtil {

	/**
	 * One image per extension, kept for the life of the program, so callers must not dispose it.
	 */
	private static final Map<String, Image> ICONS = new HashMap<String, Image>();

	/**
	 * 取文件的系统图标
	 * 
	 * @param display
	 * @param file
	 * @return 没有扩展名、系统中没有关联程序或程序没有图标时为null
	 */
	public static Image getFileIcon(Display display, File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return null;
		}
		String extension = name.substring(dot).toLowerCase();
		Image image = ICONS.get(extension);
		if (image != null && !image.isDisposed()) {
			return image;
		}
		Program program = Program.findProgram(extension);
		if (program == null) {
			return null;
		}
		ImageData imageData = program.getImageData();
		if (imageData == null) {
			return null;
		}
		image = new Image(display, imageData);
		ICONS.put(extension, image);
		return image;
	}
}
