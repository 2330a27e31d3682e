/*
 * Static helpers for skin files on disk and on the skin server. Local skins sit under the working
 * directory's skins folder, one subfolder per skin, with a skinPreview folder of JPEG previews
 * named by skin code. readConfig parses a folder's skin.xml through a config reader registered for
 * Hyskin, Hyfont and Hycolor. Remote helpers fetch paged skin lists and counts over REST and
 * download previews and zipped skins from the SKIN server root. Every download path is first
 * confined inside the skins folder by isInsideFolder.
 */
package com.drametia.quake.ui.skin.util;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.quake.aliyun.AliyunStorageUtil;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.market.model.ServerRoot;
import com.drametia.quake.market.model.Skin;
import com.drametia.quake.ui.composite.TopComposite;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.skin.entity.Hycolor;
import com.drametia.quake.ui.skin.entity.Hyfont;
import com.drametia.quake.ui.skin.entity.Hyskin;
import com.drametia.quake.ui.skin.version.ISkinCheck;
import com.drametia.quake.ui.skin.version.SkinCheckV1;
import com.drametia.quake.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * 皮肤工具类
 *
 */
public class SkinUtil {
	
	private static ConfigAssistant assistant = null;
	private static ISkinCheck skinCheck = null;
	private static ServerRoot skin = null;
	private static String basePath = null;
	
	static {
		assistant = new ConfigAssistant();
		skinCheck = new SkinCheckV1();
		// The download root URL is the SKIN entry of the configured server roots.
		skin = SystemPathInfo.SERVER_ROOTS.get(ResourceTypeEnum.SKIN.getCode());
		 // This is the same directory as getSkinsFileDir, but without the trailing separator.
		 basePath = System.getProperty("user.dir") + File.separator + "skins";
		// Registering the three entity classes lets readConfig map skin.xml onto Hyskin objects.
		assistant.autoMark(Hyskin.class, Hyfont.class, Hycolor.class);
	}

	public static String getSkinsFileDir() {
		String installDir = System.getProperty("user.dir");
		return installDir + File.separator + "skins" + File.separator;
	}

	/**
	 * The file is parsed again on every call, and getSkinName, getSkinFont and getSkinColor each
	 * go through here.
	 */
	public static Hyskin readConfig(String folderName) {
		return (Hyskin) assistant
				.readConfig(new File(getSkinsFileDir() + folderName + File.separator + "skin.xml"));
	}

	/**
	 * 获取皮肤缩略图 
	* @return 网络连接失败时返回null
	 */
	 public static List<Skin> findSkinImagesPage(int pageSize, int currentPage) {
		 WebClient webClient = RestServiceFactory.createWebClient("dataInfoSearchService", "findSkinPage");
		 
		 List<Skin> skins = new ArrayList<>();
		 // The request path is /pageSize/currentPage; for example, /12/1 asks for the first page
		 // of 12.
		 webClient.path(String.format("/%s/%s", pageSize, currentPage));
		 // Any exception, not only a network error, returns null instead of an empty list, so
		 // callers must check for null.
		 try{
			 skins = (List<Skin>) webClient.getCollection(Skin.class);
		 }catch(Exception e){
			 Log log = LogFactory.getLog(TopComposite.class);
			log.error("网络连接失败");  
			return null;
		 }
		 
		return skins;
	}

	/**
	 * 获取最大皮肤数
	 * 
	 * @return
	 */
	public static long countSkin() {
		
        long totalCount = 0;
        WebClient webClient = RestServiceFactory.createWebClient("dataInfoSearchService", "countSkin");
        
        try {
			totalCount = webClient.get(Long.class);
		} catch (Exception e) {
			 Log log = LogFactory.getLog(TopComposite.class);
			 log.error("网络连接失败"); 
			 // -1 marks a failed request, which keeps it distinct from a real count of zero.
			 totalCount = -1;
		}
        return totalCount;
	}

	/**
	 * 获取皮肤名称
	 * 
	 * @param folderName
	 * @return
	 */
	public static String getSkinName(String folderName) {
		return readConfig(folderName).getSkinName();
	}

	/**
	 * 获取皮肤图片<br>
	 * 调用此方法后，页面需要手工销毁此图片，否则会出现内存泄漏的问题！！<br>
	 * 
	 * <pre>
	 * //显示图片
	 * Label label = new Label(this, SWT.NONE);
	 * Image image = getSkinImage(folderName, imageName);
	 * label.setImage(image);
	 * //销毁图片
	 * this.addDisposeListener(new DisposeListener() {
	 * 	&#64;Override
	 * 	public void widgetDisposed(DisposeEvent e) {
	 * 		if(image != null)
	 * 			image.dispose();
	 * 	}
	 * });
	 * </pre>
	 * 
	 * @param folderName
	 * @param imageName
	 * @return
	 */
	public static Image getSkinImage(String folderName, String imageName) {
		StringBuffer sb = new StringBuffer();

		sb.append(getSkinsFileDir());
		sb.append(folderName);
		sb.append(File.separator);
		sb.append(imageName);

		InputStream is = null;
		try {
			is = new FileInputStream(sb.toString());
			// The finally block closes the stream after the Image has been built from it. A
			// missing file is printed and yields null.
			return new Image(Display.getCurrent(), is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * 获取字体
	 * 
	 * @param folderName
	 * @param key
	 * @return
	 */
	public static Font getSkinFont(String folderName, String key) {
		return readConfig(folderName).getFont(key);
	}

	/**
	 * 获取颜色
	 * 
	 * @param folderName
	 * @param key
	 * @return
	 */
	public static Color getSkinColor(String folderName, String key) {
		return readConfig(folderName).getColor(key);
	}

	/**
	 * 获取所有皮肤文件
	 * @return
	 */
	public static List<File> getSkinFiles() {
		String skinFileDir = getSkinsFileDir();
		List<File> skinList = new LinkedList<>();

		File[] skinFiles = new File(skinFileDir).listFiles();
		// Only directories holding both thumb.jpg and skin.xml are kept; plain files and
		// incomplete folders are skipped.
		for (File file : skinFiles) {
			if (file.isDirectory() && new File(file.getAbsolutePath() + File.separator + SkinConstants.Image.THUMB)
					.exists()
					&& new File(file.getAbsolutePath() + File.separator + SkinConstants.SKIN_CONFIG).exists()) {
				skinList.add(file);
			}
		}
		return skinList;
	}
	
	/**
	 * 校验皮肤
	 * 
	 * @param folderName
	 */
	public static boolean checkSkin(String folderName) {
		return skinCheck.checkSkin(folderName);
	}

	/**
	 * 获取本地已存在的皮肤预览图文件
	 * @param skins
	 * @return
	 */
	public static List<File> getSkinImageFile (List<Skin> skins){
      
		List<File> skinPreviewFiles = new LinkedList<>();
		
		for (Skin sn : skins) {
			// Previews are named by skin code plus .jpg; for example, code red maps to
			// skins/skinPreview/red.jpg.
			File skinImageFile = new File(basePath + File.separator +"skinPreview"+ File.separator + sn.getCode() + ".jpg");
			// A code whose path resolves outside skinPreview is dropped before the existence
			// check.
			if(isInsideFolder(basePath + File.separator + "skinPreview", skinImageFile) && skinImageFile.exists()){
				skinPreviewFiles.add(skinImageFile);
			}
		}
		return skinPreviewFiles;
	}

	/**
	 * 根据文件名读取皮肤预览图
	 * @param skinImagecode
	 * @return
	 */
	public static Image getImageBycode(String skinImagecode) {
		// The name is used as given, so the caller supplies the extension, unlike in
		// getSkinImageFile.
		File imageFile = new File(basePath + File.separator +"skinPreview"+ File.separator + skinImagecode);
		if (!isInsideFolder(basePath + File.separator + "skinPreview", imageFile)) {
			return null;
		}
		// Try-with-resources closes the stream once the Image is built or on any failure; failures
		// are printed and return null.
		try (InputStream is = new FileInputStream(imageFile)) {
			return new Image(Display.getCurrent(), is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 下载本地缺少的皮肤预览图
	 * @param skinImages
	 * @return 本地缺少配置文件的皮肤编码
	 */
	public static List<String>  downloadSkinImage (List<Skin> skinImages) {
		
		List<Skin> shouldDown = new ArrayList<>();
		List<Skin> successDown = new ArrayList<>();
		List<String> shouldDownName = new ArrayList<>();
		for (Skin skinImage : skinImages) {
			File file = new File(basePath + File.separator +"skinPreview"+ File.separator + skinImage.getCode() + ".jpg");
			File xmlfile = new File(basePath + File.separator + skinImage.getCode()+ File.separator + "skin.xml");
			// A skin whose preview or folder path would resolve outside its parent folder is
			// skipped entirely, so it is neither downloaded nor reported.
			if (!isInsideFolder(basePath + File.separator + "skinPreview", file)
					|| !isInsideFolder(basePath, new File(basePath + File.separator + skinImage.getCode()))) {
				continue;
			}
			// The two checks are independent: a skin can need a preview download, be reported as
			// missing skin.xml, both, or neither.
			if(!file.exists()) {
				shouldDown.add(skinImage);
			}
			if(!xmlfile.exists()) {
				shouldDownName.add(skinImage.getCode());
			}
		}
		if(shouldDown.size() != 0) {
			for(Skin skinImage : shouldDown) {
				// Each preview is fetched from rootUrl/code/code.jpg into skinPreview and counts
				// as succeeded only when the result is the text SUCCESS.
				String doesSuccess = AliyunStorageUtil.downloadFile(skin.getRootUrl() +"/"+ skinImage.getCode()+ "/" + skinImage.getCode() +".jpg", basePath + File.separator + "skinPreview");
				if(doesSuccess.equals("SUCCESS")) {
					successDown.add(skinImage);
				}
			}
			// The returned list depends only on which skin.xml files were missing, not on how the
			// preview downloads went.
			return shouldDownName;
		}
		return shouldDownName;
	}

	/**
	 * 下载并解压皮肤
	 * @param skinName 
	 */
	public static boolean downloadSkin(String skinName) {
		// The name must be non-null, and both the extracted folder and the zip path must resolve
		// inside basePath, or nothing is downloaded.
		if (skinName == null || !isInsideFolder(basePath, new File(basePath + File.separator + skinName))
				|| !isInsideFolder(basePath, new File(basePath + File.separator + skinName + ".zip"))) {
			return false;
		}
		// The zip is fetched from rootUrl/name/name.zip into basePath and unzipped there; the
		// unzip result becomes the method's result.
		String path = skin.getRootUrl() + "/" + skinName + "/"+ skinName+ ".zip";
		String doesSuccess= AliyunStorageUtil.downloadFile(path, basePath);
		if (doesSuccess.equals("SUCCESS")) {
			return ZipUtil.unzip(basePath + File.separator +skinName+ ".zip", basePath);
		}
		return false;
	}

	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links, then requires the
	 * target to start with the folder plus a separator. For example, skins/../x fails, skins2/x
	 * fails because the separator must follow "skins", and the folder itself fails. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, File target) {
		try {
			String folderPath = new File(folder).getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
