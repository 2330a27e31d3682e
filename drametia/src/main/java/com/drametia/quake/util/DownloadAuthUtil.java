/*
 * Checks whether the logged-in user may download software, updates and month, brand or ZH files.
 * Each software and update check ends in the private string overload, which posts the user detail
 * from LoginManager to the checkDownloadAuth operation of softwareSearchService. Batch month and
 * brand checks post the files together with the user detail and return the file list the server
 * sends back. The geneMonSearchParam overloads turn one file into a MonSearchParam for the
 * deprecated single-file endpoints and attach the user rights from LoginManager.
 */
package com.drametia.quake.util;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.market.model.search.DownloadAuthResultWrapper;
import com.drametia.quake.market.model.search.DownloadAuthResultWrapper.DownloadAuthResult;
import com.drametia.quake.market.model.search.param.BrandFileAuthorizeWrapper;
import com.drametia.quake.market.model.search.param.MonAuthResult;
import com.drametia.quake.market.model.search.param.MonFileAuthorizeWrapper;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.support.tools.StringUtil;

import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

public class DownloadAuthUtil {

	/**
	 * 获取下载权限，给下载时候控制权限使用。
	 * 
	 * @param software
	 * @return
	 */
	public static DownloadAuthResultWrapper checkSoftwareAuth(Software software) {
		// A software with a blank guid passes at once, with no server call.
		if(StringUtil.isStringEmptyOrNull(software.getGuid())){
			return new DownloadAuthResultWrapper(DownloadAuthResult.PASS, "");
		}
		return checkSoftwareAuth(software.getGuid());
	}
	
	/**
	 * 下载校验多个软件的下载权限。
	 * 注意：该方法是支持批量下载的
	 * 
	 * @param softwares
	 * @return
	 */
	public static DownloadAuthResultWrapper checkSoftwareAuth(List<Software> softwares){
		// Joins non-blank guids with commas, e.g. guids "a", "" and "b" give "a,b," and then
		// "a,b". An empty list, or one where every guid is blank, passes with no server call.
		String guids = "";
		for(Software software : softwares){
			if(StringUtil.isStringEmptyOrNull(software.getGuid())){
				continue;
			}
			guids += software.getGuid()+",";
		}
		if("".equals(guids)){
			return new DownloadAuthResultWrapper(DownloadAuthResult.PASS, "");
		}
		// Drops the trailing comma; guids is non-empty here, so it always ends with one.
		guids = guids.substring(0, guids.length() - 1);
		return checkSoftwareAuth(guids);
	}
	
	/**
	 * 更新的版本单独的校验方法
	 * 
	 * @param update
	 * @return
	 */
	public static DownloadAuthResultWrapper checkUpdateAuth(SoftwareUpdate update) {
		// A null update, or one without a guid, passes without a server call.
		if(update == null || StringUtil.isStringEmptyOrNull(update.getGuid())){
			return new DownloadAuthResultWrapper(DownloadAuthResult.PASS, "");
		}
		return checkSoftwareAuth(update.getGuid());
	}
	
	@Deprecated //老版本接口
	public static MonAuthResult checkMonfileAuth(MonSearchParam searchParam) {
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "checkMonAuth");
		MonAuthResult result = client.post(searchParam, MonAuthResult.class);
		return result;
	}
	
	@Deprecated //老版本接口
	public static MonAuthResult checkBrandfileAuth(MonSearchParam searchParam){
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "checkBrandAuth");
		MonAuthResult result = client.post(searchParam, MonAuthResult.class);
		return result;
	}
	
	/**
	 * 新的月包校验接口，支持批量校验
	 * 
	 * @param monfiles
	 * @return
	 */
	public static List<MonFile> checkMonfileAuth(List<MonFile> monfiles) {
		// The result is the collection the server returns, so callers read the authorisation
		// outcome from these returned objects rather than from the list they passed in.
		MonFileAuthorizeWrapper searchParam = new MonFileAuthorizeWrapper(monfiles, LoginManager.getInstance().getDetail());
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "authrizeMonFiles");
		List<MonFile> result = (List<MonFile>) client.postAndGetCollection(searchParam, MonFile.class);
		return result;
	}
	
	public static List<BrandFile> checkBrandfileAuth(List<BrandFile> brandfiles) {
		BrandFileAuthorizeWrapper searchParam = new BrandFileAuthorizeWrapper(brandfiles, LoginManager.getInstance().getDetail());
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "authrizeBrandFiles");
		List<BrandFile> result = (List<BrandFile>) client.postAndGetCollection(searchParam, BrandFile.class);
		return result;
	}
	
	@Deprecated //老版本接口
	public static MonAuthResult checkZhfileAuth(MonSearchParam searchParam){
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "checkZhAuth");
		MonAuthResult result = client.post(searchParam, MonAuthResult.class);
		return result;
	}
	
	/**
	 * 将月包文件的属性，转化成权限校验参数
	 * @param monfile
	 * @return
	 */
	public static MonSearchParam geneMonSearchParam(MonFile monfile) {
		String areaCode = monfile.getAreaCode();
		// Area codes longer than four characters keep only their first four, e.g. "110105" becomes
		// "1101".
		if (areaCode.length() > 4) {
			areaCode = areaCode.substring(0, 4);
		}
		
		// The file type code is split before its last two characters, so "ABC12" gives "ABC" and
		// "12". It needs at least two characters, or substring throws.
		MonSearchParam searchParam = new MonSearchParam(
				areaCode,
				monfile.getStartMonthCode(),
				monfile.getEndMonthCode(),
				monfile.getFileTypeCode().substring(0, (monfile.getFileTypeCode().length() - 2)),
				monfile.getFileTypeCode().substring((monfile.getFileTypeCode().length() - 2), monfile.getFileTypeCode().length()));
		searchParam.setUserRights(LoginManager.getInstance().getRights());
		return searchParam;
	}
	
	public static MonSearchParam geneMonSearchParam(BrandFile brandfile) {
		// Unlike month files, the area code is passed unchanged, the last two type characters are
		// discarded and null takes their place.
		MonSearchParam searchParam = new MonSearchParam(
				brandfile.getAreaCode(),
				brandfile.getStartMonthCode(),
				brandfile.getEndMonthCode(),
				brandfile.getFileTypeCode().substring(0, (brandfile.getFileTypeCode().length() - 2)),
				null);
		searchParam.setUserRights(LoginManager.getInstance().getRights());
		return searchParam;
	}
	
	@Deprecated //老版本接口
	public static MonSearchParam geneMonSearchParam(ZHFile zhFile) {
		// Uses the two-argument form: the date code plus the type code without its last two
		// characters.
		MonSearchParam searchParam = new MonSearchParam(
				zhFile.getDateCode(),
				zhFile.getFileTypeCode().substring(0, (zhFile.getFileTypeCode().length() - 2)));
		searchParam.setUserRights(LoginManager.getInstance().getRights());
		return searchParam;
	}
	
	/**
	 * Blank input passes. Otherwise the comma-joined guids go to createWebClient as an extra
	 * argument, and the request body is the login detail.
	 */
	private static DownloadAuthResultWrapper checkSoftwareAuth(String guids){
		if(StringUtil.isStringEmptyOrNull(guids)){
			return new DownloadAuthResultWrapper(DownloadAuthResult.PASS, "");
		}
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "checkDownloadAuth", guids);
		DownloadAuthResultWrapper wrapper = client.post(LoginManager.getInstance().getDetail(), DownloadAuthResultWrapper.class);
		return wrapper;
	}
	
}
