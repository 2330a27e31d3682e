/*
 * Manages the startImages folder under the working directory, whose images are named feature1.png,
 * feature2.png and so on. isFirstRun reports whether enough of them exist to show, getStartImages
 * lists them in number order, and deleteStartImage removes the whole folder recursively.
 */
package com.drametia.quake.login.dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartImageUtil {
	
	/**
	 * Resolved once from user.dir when the class loads, so later changes to that property are not
	 * seen.
	 */
	private static final String IMAGE_PATH = System.getProperty("user.dir") + File.separator + "startImages";
	
	private static final String IMAGE_EXT = ".png";
	
	private static final String IMAGE_PREFIX = "feature";
	
	/**
	 * 判断是否是第一次启动
	 * @return
	 */
	public static boolean isFirstRun(){
		File searchDir = new File(IMAGE_PATH);
		if (!searchDir.exists() || !searchDir.isDirectory()){
			return false;
		}
		
		int num = 0; // 只计算特殊图片格式
		if (searchDir.isDirectory()) {
			for (File file : searchDir.listFiles()) {
				String name = file.getName();
				if (name.endsWith(IMAGE_EXT)){
					num++;
				}
			}
		}
		
		// True only with at least two .png entries and feature1.png present: a folder holding
		// feature1.png alone gives num 1 and returns false.
		if (num > 1 && new File(IMAGE_PATH, IMAGE_PREFIX + "1" + IMAGE_EXT).exists()){
			return true;
		}
		else {
			return false;
		}
	}
	
	public static List<File> getStartImages(){
		List<File> list = new ArrayList<File>();
		
		File searchDir = new File(IMAGE_PATH);
		if (!searchDir.exists() || !searchDir.isDirectory()){
			return list;
		}
		
		int max = searchDir.listFiles().length;
		// Probes feature1 to featureN, where N is the folder's entry count, so gaps are skipped
		// but numbers above N are never checked: entries feature1.png, feature3.png and notes.txt
		// give N = 3 and return feature1 and feature3 in that order.
		for (int i = 1; i <= max; i++) {
			File imgFile = new File(IMAGE_PATH, IMAGE_PREFIX + i + IMAGE_EXT);
			if (imgFile.exists()){
				list.add(imgFile);
			}
		}
		
		return list;
	}
	
	/**
	 * 删除启动图片
	 */
	public static void deleteStartImage(){
		File dir = new File(IMAGE_PATH);
		if (!dir.exists()){
			return;
		}
		
		deleteFile(dir);
	}
	
	
	/**
	 * 递归删除文件
	 * @param file
	 */
	private static void deleteFile(File file) { 
        // Children are deleted first because a directory can only be removed once it is empty.
        if (file.exists()) {  
            if (file.isFile()) {  
                file.delete();  
            } 
            else if (file.isDirectory()) {
            	File[] files = file.listFiles();
            	for (int i = 0; i < files.length; i++) {  
                    deleteFile(files[i]);  
                }
            }
            file.delete();  
        }  
    }

}
