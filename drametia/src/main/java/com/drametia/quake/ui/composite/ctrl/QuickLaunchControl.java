/*
 * Builds a FileWrapper for each .exe file found by walking the user tool folder recursively. One
 * named subfolder and its subtree are skipped. Each wrapper gets an icon: a PNG under the tool
 * folder's icons directory with the same base name, else the system file icon, else the resource
 * manager's null image. Only the fallback icons are scaled, by 2.2 in each dimension.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.quake.ui.util.SystemIconUtil;
import com.drametia.support.tools.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class QuickLaunchControl {

	private static final String ICONS = "/icons/";
	private static final String PNG = ".png";
	/**
	 * Both factors are truncated after multiplying; for example, a 16x16 icon becomes 35x35
	 * because 16 × 2.2 is 35.2.
	 */
	private static final double SYS_SCALE_HEIGHT = 2.2;
	private static final double SYS_SCALE_WIDTH = 2.2; 

	public static List<FileWrapper> initToolFileWrappers() {
		String toolPath = SystemPathInfo.getUserToolPath();
		File dir = new File(toolPath);
		List<FileWrapper> wrappers = new ArrayList<FileWrapper>();
		// A missing tool folder, or a path that is not a directory, yields an empty list.
		if(!dir.exists() || !dir.isDirectory()) {
			return wrappers;
		}
		Display display = MainFrame.display;
		List<File> exeFiles = new ArrayList<File>();
		getAllExeFiles(dir, exeFiles ,new ExeFileFilter());
		for(File file : exeFiles) {
			wrappers.add(buildFileWrapper(display, file));
		}
		return wrappers;
	}

	private static void getAllExeFiles(File dir, List<File> exeFiles ,ExeFileFilter filter) {
		if(dir.isDirectory()) {
			// The filter also accepts directories, so the loop can descend into them.
			File[] files = dir.listFiles(filter);
			if(files == null) {
				return;
			}
			for(File file : files) {
				if(file.isDirectory()) {
					if(!file.getName().equals("小新实用五金手册2009")) {
						getAllExeFiles(file, exeFiles ,filter);
					}
				} else {
					exeFiles.add(file);
				}
			}
		}
	}

	private static FileWrapper buildFileWrapper(Display display, File file) {
		FileWrapper fileWrapper = new FileWrapper(file);
		
		String fileNameNoExt = FileUtil.getFileNameNoExt(file);
		Image fileIcon = getToolImage(fileNameNoExt);
		// A custom PNG is used at its own size; only the fallback icons are scaled.
		if(fileIcon == null) {
			fileIcon = SystemIconUtil.getFileIcon(display, file);
			if(fileIcon == null) {
				fileIcon = ResourceManager.getNullImage();
			}
			if(fileIcon != null) {
				fileIcon = scaleImageTo(SYS_SCALE_WIDTH, SYS_SCALE_HEIGHT, fileIcon, display);
			}
		}
		if(fileIcon != null) {
			fileWrapper.setImage(fileIcon);
		}
		return fileWrapper;
	}

	private static Image getToolImage(final String fileNameNoExt) {
		String fullPath = SystemPathInfo.getUserToolPath() + QuickLaunchControl.ICONS + fileNameNoExt + QuickLaunchControl.PNG;
		final File imageFile = new File(fullPath);
		if(!imageFile.exists()) {
			return null;
		}
		try {
			// Any open or read failure returns null, so the caller falls back to the system icon.
			return ResourceManager.getImage(fullPath,  new FileInputStream(imageFile));
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return null;
	}

	private static Image scaleImageTo(double scaleWidth, double scaleHeight, Image fileIcon, Display display) {
		int width = fileIcon.getBounds().width;
		int height = fileIcon.getBounds().height;
		return new Image(display, fileIcon.getImageData().scaledTo((int)(width * scaleWidth), (int)(height * scaleHeight)));
	}

	private static class ExeFileFilter implements FileFilter {
		private static final String EXE = "exe";
		@Override
		public boolean accept(File pathname) {
			if(pathname.isDirectory()) {
				return true;
			}
			String ext = FileUtil.getFileExtension(pathname.getName());
			return ext.equalsIgnoreCase(EXE);
		}
	}

}
