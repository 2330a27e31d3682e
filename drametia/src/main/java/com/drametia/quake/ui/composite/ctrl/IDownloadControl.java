package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.market.model.DownloadResource;

import java.util.List;

/**
 * Offers a batch entry point and a single-resource one. Each implementation decides which one
 * acts.
 */
public interface IDownloadControl {
	
	/**
	 * 下载一组资源文件
	 * 
	 * @param files
	 * @param resourceCode
	 *            资源编码
	 */
	public void startDownload(List<? extends DownloadResource> files, String resourceCode);
	
	/**
	 * 下载单个资源文件
	 * @param resource
	 * @param resourceCode
	 *            资源编码
	 */
	public void startDownload(DownloadResource resource, String resourceCode);
}
