/*
 * Combines the REST service with the local registry. Published products come from a web call.
 * Launch wrappers come from SoftwareEnum entries joined with registry items. Update counts compare
 * each offered version with the installed one, and getNeedSoftwareUpdateNums calls isNewestVersion
 * for each entry.
 */
package com.drametia.quake.software;

import com.drametia.quake.bs.update.SoftwareUpdateBS;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

public class SoftwareUtil {

	public static final String RESOURCE_ICON_NAME = File.separator + "icons";

	/**
	 * list所有的软件
	 * 
	 * @return
	 */
	public static List<Software> getAllPublishedSoftwares() {
		// getCollection sends a GET to the named service operation and reads the body as Software
		// items.
		WebClient webClient = RestServiceFactory.createWebClient("softwareSearchService", "getAllPublishedSoftwares");
		return (List<Software>) webClient.getCollection(Software.class);
	}

	/**
	 * 通过一个guid集合获取到SoftwareWrapper列表，
	 * 
	 * @param guids
	 * @return
	 */
	public static List<SoftwareWrapper> getSoftWrappersByGuids(List<String> guids) {
		List<SoftwareWrapper> list = new ArrayList<>();
		String iconPath = SystemPathInfo.getRoot() + RESOURCE_ICON_NAME;
		// Walks the enum, not the argument. Results follow enum order, GUIDs absent from the enum
		// are ignored, and a repeated GUID still yields one wrapper. Products without a registry
		// entry are skipped.
		for (SoftwareEnum softwareEnum : SoftwareEnum.values()) {
			String guid = softwareEnum.getGuid();
			if (guids.contains(guid)) {
				SoftwareRegistryItem registryItem = RegistryUtil.getRegistryItem(guid);
				if (registryItem != null) {
					// No separator is inserted, so the path only resolves when the install
					// location ends with one.
					String execFile = registryItem.getInstallLocation() + softwareEnum.getExeName();// 可执行文件路径
					SoftwareWrapper wrapper = new SoftwareWrapper(new File(execFile));
					wrapper.setName(registryItem.getSoftwareName());
					wrapper.setImage(SoftwareDownloadUtil.getImageByName(iconPath, "64\\" + softwareEnum.getIconName()));
					wrapper.setRegistryItem(registryItem);
					wrapper.setExeName(softwareEnum.getExeName());
					wrapper.setIconName(softwareEnum.getIconName());
					list.add(wrapper);
				}
			}
		}
		return list;
	}

	/**
	 * 获取到需要>升级的软件个数
	 * 
	 * @return
	 */
	public static int getNeedSoftwareUpdateNums(List<SoftwareUpdate> updates) {
		int num = 0;
		if (CollectionUtil.isEmpty(updates)) {
			return num;
		}
		// 遍历所有的，需升级，但版本一致的不进行统计
		for (SoftwareUpdate die : updates) {
			if (!isNewestVersion(die)) {
				num++;
			}
		}
		return num;
	}
	
	/**
	 * 是否是需最新版本
	 * @param update
	 * @return
	 */
	public static boolean isNewestVersion(SoftwareUpdate update) {
		if(update == null) {
			return false;
		}
		SoftwareRegistryItem item = RegistryUtil.getRegistryItem(update.getGuid());
		// Compared with the installed version after SoftwareUpdateBS.checkVer. For an offered 3.2,
		// an installed 3.2 or 3.2.1 passes, and the dot keeps 3.20 from passing. An installed 4.0
		// fails both tests and is counted as needing an update.
		if(item != null && ( update.getVersion().equals(SoftwareUpdateBS.checkVer(item.getVersion())) 
				|| SoftwareUpdateBS.checkVer(item.getVersion()).startsWith(update.getVersion() + ".") )) {// 容许小版本上升不更新
			return true;
		}
		return false;
	}
	
	
}
