/*
 * Loads SWT icon images from a local directory and downloads any that are missing. One path
 * fetches from the icon resource server through FileUtil.readNwriteFile; the other pulls from
 * Aliyun storage by url and bucket. Before any read or write, isWithinDir requires each name to
 * resolve inside the target directory. The server root is looked up once and then cached in a
 * static field.
 */
package com.drametia.quake.util;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.aliyun.AliyunStorageUtil;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.eclipse.swt.graphics.Image;

public class IconUtil {

	public static Image getImageByName(String iconDir, String name) {
		// Blank names, and names that resolve outside iconDir, return null.
		if(StringUtil.isStringEmptyOrNull(name) || !isWithinDir(iconDir, name)){
			return null;
		}
		String fullPath = iconDir + File.separator + name;
		File imageFile = new File(fullPath);
		if(imageFile.exists()){
			try {
				// If the file cannot be opened or loaded, it falls through to the remote download.
				return ResourceManager.getImage(fullPath, new FileInputStream(imageFile));
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return getRemoteImage(iconDir, name);
	}
	
	/**
	 * Set on the first successful lookup; while it stays blank, each call tries the lookup again.
	 */
	private static String icon_serverRoot;
	
	public static Image getRemoteImage(String dir, String iconName){
		if(StringUtil.isStringEmptyOrNull(icon_serverRoot)){
			icon_serverRoot = SystemPathInfo.getResourceServerRoot(ResourceTypeEnum.RESOURCE_ICON.getCode());
		}
		if(StringUtil.isStringEmptyOrNull(icon_serverRoot)){
			return null;
		}
		if(StringUtil.isStringEmptyOrNull(iconName) || !isWithinDir(dir, iconName)){
			return null;
		}
		String srcImageUri = "";
		try {
			// URLEncoder turns spaces into "+". The replacement makes "my icon.png" into
			// "my%20icon.png".
			srcImageUri = icon_serverRoot+"/"+URLEncoder.encode(iconName, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if(StringUtil.isStringEmptyOrNull(srcImageUri)){
			return null;
		}
		String destImageUri = dir + File.separator + iconName;
		try {
			if(FileUtil.readNwriteFile(srcImageUri, destImageUri)){
				return ResourceManager.getImage(destImageUri, new FileInputStream(new File(destImageUri)));
			} else {
				// A failed transfer deletes whatever was written, so a later call does not load a
				// broken file.
				File errorImg = new File(destImageUri);
				if(errorImg.exists()){
					errorImg.delete();
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Image getImageByName(String iconDir, String url, String bucket, String name) {
		if(StringUtil.hasEmpty(iconDir, url, bucket, name)){
			return null;
		}
		if(!isWithinDir(iconDir, name)){
			return null;
		}
		String fullPath = iconDir + File.separator + name;
		File imageFile = new File(fullPath);
		if(!imageFile.exists()){
			try{
				// Download exceptions are ignored; the existence check below decides whether an
				// image is returned.
				AliyunStorageUtil.downloadFile(url, bucket, iconDir);
			} catch (Exception e) {
			}
		}
		if(imageFile.exists()){
			try {
				return ResourceManager.getImage(fullPath, new FileInputStream(imageFile));
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}
	
	private static boolean isWithinDir(String dir, String name) {
		try {
			File base = new File(dir == null ? "" : dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// Canonical paths resolve ".." and links. For dir "/icons", the name "../x.png"
			// becomes "/x.png" and is rejected. The name "." equals the base itself and is also
			// rejected.
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}
	
}
