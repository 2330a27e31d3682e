/*
 * Loads the home page's rolling ad images from disk and fetches missing ones, in the same way
 * IconUtil handles icons, but from the INDEX_ROLL_ADS server root. getPublishedAdsName gets the ad
 * list from dataInfoSearchService. initIndexRollAds downloads the missing images into
 * indexRollImages under the working directory. The first image is fetched on the caller's thread
 * and the rest on a new thread, which then asks the banner to refresh. The cached ads_serverRoot
 * is shared by getRemoteImage and initIndexRollAds.
 */
package com.drametia.quake.util;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.aliyun.AliyunStorageUtil;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.IndexRollAds;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.index.IndexBannerTransition;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.swt.graphics.Image;

public class IndexRollAdsUtil {

	public static Image getImageByName(String iconDir, String name) {
		// Blank names, and names that resolve outside iconDir, return null.
		if(StringUtil.isStringEmptyOrNull(name) || !isWithinDir(iconDir, name)){
			return null;
		}
		String fullPath = iconDir + File.separator + name;
		File imageFile = new File(fullPath);
		if(imageFile.exists()){
			try {
				return ResourceManager.getImage(fullPath, new FileInputStream(imageFile));
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return getRemoteImage(iconDir, name);
	}
	
	/**
	 * Filled lazily by getRemoteImage or initIndexRollAds and kept for later calls.
	 */
	private static String ads_serverRoot;
	
	public static Image getRemoteImage(String dir, String iconName){
		if(StringUtil.isStringEmptyOrNull(ads_serverRoot)){
			ads_serverRoot = SystemPathInfo.getResourceServerRoot(ResourceTypeEnum.INDEX_ROLL_ADS.getCode());
		}
		if(StringUtil.isStringEmptyOrNull(ads_serverRoot)){
			return null;
		}
		if(StringUtil.isStringEmptyOrNull(iconName) || !isWithinDir(dir, iconName)){
			return null;
		}
		String srcImageUri = "";
		try {
			// Spaces become %20 rather than "+", so "ad one.png" is requested as "ad%20one.png".
			srcImageUri = ads_serverRoot+"/"+URLEncoder.encode(iconName, "UTF-8").replace("+", "%20");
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
				// Removes the partial file after a failed transfer, so the next lookup downloads
				// it again.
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
	
	/**
	 * 从服务器获取广告图片名
	 * @return
	 */
	public static List<IndexRollAds> getPublishedAdsName() {
		WebClient webClient = RestServiceFactory.createWebClient("dataInfoSearchService", "getPublishedAds");
		// getCollection returns an untyped collection, which is cast to a list of IndexRollAds.
		return (List<IndexRollAds>) webClient.getCollection(IndexRollAds.class);
	}
	
	/**
	 * 初始化首页滚动框图片，本地不存在的图片会自动从服务器下载。
	 * 下载完成后交由首页滚动框刷新图片
	 * @param indexRollAds
	 * @param transition
	 */
	public static void initIndexRollAds(final List<IndexRollAds> indexRollAds, final IndexBannerTransition transition){
		final List<String> toDownloadList = new ArrayList<>();
		// The same folder is used to test for existing files and as the download target.
		final String basePath = System.getProperty("user.dir")+File.separator+"indexRollImages";
		for(IndexRollAds ad : indexRollAds){
			// Skips ads with blank names and names that would resolve outside basePath.
			if(StringUtil.isStringEmptyOrNull(ad.getName()) || !isWithinDir(basePath, ad.getName())){
				continue;
			}
			File file = new File(basePath+File.separator+ad.getName());
			if(!file.exists()){
				toDownloadList.add(ad.getName());
			}
		}
		//如果图片已经存在的话，不需要下载
		if(toDownloadList.isEmpty()){
			return;
		}
		//首先下载滚动广告框要选中的图片
		if(StringUtil.isStringEmptyOrNull(ads_serverRoot)){
			ads_serverRoot = SystemPathInfo.getResourceServerRoot(ResourceTypeEnum.INDEX_ROLL_ADS.getCode());
		}
		final Logger logger = Logger.getLogger(IndexRollAdsUtil.class.getName());
		logger.info("准备下载第一张图片："+toDownloadList.get(0));
		// This first download blocks the caller. Any result other than "SUCCESS" ends the method,
		// so no thread starts and no refresh happens.
		final String doesSuccess = AliyunStorageUtil.downloadFile(ads_serverRoot+"/"+toDownloadList.get(0), basePath);
		if(!doesSuccess.equals("SUCCESS")){
			return;
		}
		logger.info("第一张图片下载完成");
		//如果大于1就说明不止一张，不止一张的话就要开线程了
		if(toDownloadList.size()>1){
			logger.info("还需要下载"+(toDownloadList.size()-1)+"张图片");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Starts at index 1 because index 0 was already fetched. The loop stops at the
					// first failure, and it still logs completion and refreshes afterwards.
					for(int i = 1; i < toDownloadList.size();i++){
						logger.info("准备下载第"+(i+1)+"张图片:"+toDownloadList.get(i));
						final String doesSuccess = AliyunStorageUtil.downloadFile(ads_serverRoot+"/"+toDownloadList.get(i), basePath);
						if(!doesSuccess.equals("SUCCESS")){
							logger.info("下载第"+(i+1)+"张图片失败，取消下载。");
							break;
						}
						logger.info("下载第"+(i+1)+"张图片完成");
					}
					logger.info("所有图片下载完成");
					// Runs on the background thread, so refreshImage is called off the caller's
					// thread with the full ad list, not only the downloaded ones.
					transition.refreshImage(indexRollAds);
				}
			}).start();
		}
	}
	
	private static boolean isWithinDir(String dir, String name) {
		try {
			File base = new File(dir == null ? "" : dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// Canonical resolution rejects names such as "../x.png" and names that resolve to the
			// folder itself.
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}
	
}
