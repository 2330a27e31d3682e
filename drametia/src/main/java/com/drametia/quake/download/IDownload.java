package com.drametia.quake.download;

/**
 * 下载插件，需要符合其接口
 * 
 */
public interface IDownload {
	/**
	 * 
	 * @param url       下载网址
	 * @param filePath  文件下载的具体路径
	 * @param urlCode   网址的编码
	 */
	public void add(String url, String filePath,String urlCode);
	/**
	 * Every per-task call below identifies the task by its URL, so URLs act as keys.
	 * decompressFile returns an int status.
	 */
	public void start(String url);
	public void pause(String url);
	public void cancel(String url);
	public void pauseAll();
	public void startAll();
	public void cancelAll();
	public String getTasksXML();
	/**
	 * 设置存放任务的路径
	 * @param strWorkPath
	 */
	public void setWorkPath(String strWorkPath);
	public void stopDownLoad();
	public void setThreadCount(int threadCount);
	public void delete(String url);
	/**
	 * 解压缩方法接口
	 * @param zipFilePath   压缩文件名 ，包含具体的路径
	 */
	public int decompressFile(String zipFilePath);
}
