/*
 * A SOAP web-service contract (javax.jws @WebService) for writing market resources. It posts
 * download resources, software records, behaviour files and icons, deletes three of those kinds by
 * integer id, and switches their published state. Every operation reports its outcome only as a
 * boolean.
 */
package com.drametia.quake.service;

import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.ResourceIcon;
import com.drametia.quake.market.model.Software;

import javax.jws.WebService;

@WebService
public interface IResourceCURDService {

	/**
	 * 上传文件
	 * @param download
	 * @return
	 */
	public boolean postResource(DownloadResource download);

	/**
	 * 上传软件信息
	 * @param vendor
	 * @return
	 */
	public boolean postSoftware(Software vendor);
	
	/**
	 * 上传行为文件
	 * @param monfile
	 * @return
	 */
	public boolean postMonFile(MonFile monfile);
	
	public boolean postIcon(ResourceIcon icon);
	
	public boolean deleteResource(int id);
	
	public boolean deleteSoftware(int id);
	
	public boolean deleteMonFile(int id);
	
	/**
	 * The same id-plus-flag shape repeats for resources, software and behaviour files; no icon
	 * counterpart is declared.
	 */
	public boolean publishResource(int id,
			boolean publishFlag);
	public boolean publishSoftware(int id,
			boolean publishFlag);
	public boolean publishMonFile(int id,
			boolean publishFlag);
	
}
