/*
 * Wraps a java.io.File with a display name, icon file names, an SWT image and a parent-folder
 * link, and passes size, date, path and rename calls through to the wrapped file. The display name
 * falls back to the file's own name when unset or blank. Icon names must be non-blank and are
 * resolved under icons/ through ResourceManager on every read. Identity is offered three ways:
 * equals compares File objects, equalTo compares paths case-insensitively, and childOf compares
 * against the parent folder's path.
 */
package com.drametia.quake.bs.tool;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.support.tools.StringUtil;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * 文件封装类。
 *
 */
public class FileWrapper {
	public static final String FILE_EXTENSION = ".exe";
	public static final String FILTER_EXTENSION = "*.exe";
	public static final String FILTER_NAME = "海迈工程文件(*.mqd)";

	protected File file;
	
	//文件名字
	private String name;
	
	//小图标
	private String smallImage;
	//大图标
	private String largeImage;
	
	private Image image;
	
	//父文件夹
	private FileWrapper supFolder;
	
	/**
	 * A null file is rejected here because getName, getPath and the other delegating methods
	 * dereference it.
	 */
	public FileWrapper(File file){
		//参数为null，抛出异常
		if(file == null){
			throw new IllegalArgumentException("参数为null");
		}
		this.file = file;
	}

	/**
	 * file的get方法
	 * @return file 对象文件
	 */
	public File getFile() {
		return this.file;
	}

	/**
	 * name的get方法
	 * @return 文件夹/文件 名字
	 */
	public String getName() {
		// Once filled, name is kept, so after renameTo it still reports the old file name until
		// setName is called.
		if(name == null || name.trim().equals("")){
			name = file.getName();
		}
		return this.name;
	}

	/**
	 * name的set方法
	 * @param name 文件夹/文件 名字
	 */
	public void setName(String name) {
		if(name != null && !name.trim().equals("")){
			this.name = name;
		}else{
			this.name = file.getName();
		}
	}

	/**
	 * smallImage的get方法
	 * @return 小图标图片
	 */
	public Image getSmallImage() {
		return ResourceManager.getImage(ResourceManager.class, "icons/"+smallImage);
	}

	/**
	 * smallImage的set方法
	 * @param smallImage 小图文件名称
	 */
	public void setSmallImage(String smallImage) {
		if(smallImage != null && !smallImage.trim().equals("")){
			this.smallImage = smallImage;
		}else{
			//参数为null，抛出异常
			throw new IllegalArgumentException("参数为null");
		}
	}

	/**
	 * largeImage的get方法
	 * @return 大图标图片
	 */
	public Image getLargeImage() {
		return ResourceManager.getImage(ResourceManager.class, "icons/"+largeImage);
	}

	/**
	 * largeImage的set方法
	 * @param largeImage 大图图标文件名称
	 */
	public void setLargeImage(String largeImage) {
		if(largeImage != null && !largeImage.trim().equals("")){
			this.largeImage = largeImage;
		}else{
			//参数为null，抛出异常
			throw new IllegalArgumentException("参数为null");
		}
	}

	public FileWrapper getSupFolder() {
		return supFolder;
	}

	public void setSupFolder(FileWrapper supFolder) {
		this.supFolder = supFolder;
	}
	
	
	/**
	 * 判断参数所表示的文件是否已经存在于这个文件夹中。<br>
	 * 1、本文件对象必须是文件夹。<br>
	 * 2、参数所表示的文件要在这个文件夹下存在。
	 */
	public boolean contains(FileWrapper file){
		if(this.isDirectory()){
			// This checks the disk for a child carrying the argument's display name; for example,
			// a folder C:\a and an argument named b.txt test whether C:\a\b.txt exists.
			File file1 = new File(this.getPath(), file.getName());
			return file1.exists();
		}
		return false;
	}
	
	/**
	 * 判断参数所表示的文件是否是这个文件的父文件夹。<br>
	 */
	public boolean childOf(FileWrapper file){
		// Requires setSupFolder to have been called on this wrapper; the argument counts as the
		// parent when its path equals that stored folder's path.
		return file.getPath().equals(getSupFolder().getPath());
	}
	
	
	

	/**
	 * 判断这个文件和参数表示的文件是否相同。
	 */
	public boolean equalTo(FileWrapper file) {
		if(StringUtil.isStringEmptyOrNull(file.getPath())) return false;
		if (StringUtil.isStringEmptyOrNull(this.getPath())) return false;		
		// Empty paths never match; otherwise, for example, C:\Data\A.txt and c:\data\a.txt are
		// treated as the same file.
		return file.getPath().toLowerCase().equals(this.getPath().toLowerCase());
	}
	
	
	
	public boolean isDirectory(){
		return file.isDirectory();
	}
	
	
	public long getLength(){
		return file.length();
	}
	
	public long getModifiedDate(){
		return file.lastModified();
	}
	
	public String getPath(){
		return file.getPath();
	}
	
	public String getParent(){
		return file.getParent();
	}
	
	public boolean renameTo(File newFile){
		// Only on a successful rename does the wrapper switch to the new File; on failure it keeps
		// pointing at the old one.
		if(file.renameTo(newFile)){
			file = newFile;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(getFile()!=null){
			if(obj instanceof FileWrapper){
				FileWrapper fw= (FileWrapper) obj;
				// Equality depends only on the wrapped File's path, not on the display name, icons
				// or parent folder.
				return getFile().equals(fw.getFile());
			}
		}
		return false;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
}
