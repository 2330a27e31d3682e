/*
 * Holds the string keys under which file transfer parameters (name, body, id, link, directory,
 * repository, hash, size, modifier) are named; each constant is only the key text.
 */
package com.drametia.atom.transfer.constants;

/**
 * 文件传输参数名。
 */
public class FileTransParam {

	/**
	 * 文件名
	 */
	public static final String DOC_NAME = "document_name";
	/**
	 * 文件内容
	 */
	public static final String DOC_CONTENT = "document_body";
	/**
	 * 文件编号
	 */
	public final static String DOC_ID="fileid";
	/**
	 * 文件连接
	 */
	public final static String DOC_LINK="filelink";
	
	public final static String DIR_ID="dirid";
	
	public final static String REPO_ID="repoid";
	
	/**
	 * 文件hash值
	 */
	public static final String DOC_HASH = "filehash";
	
	/**
	 * 文件Size
	 */
	public static final String DOC_SIZE = "filesize";
	
	/**
	 * The key is the bare word modifier, unlike the file-prefixed keys above.
	 */
	public final static String DOC_MODIFIER = "modifier";
	

}
