/*
 * Builds the wrapper list for a set of GUIDs like SoftwareUtil.getSoftWrappersByGuids, except that
 * products with no registry entry still get a wrapper. For those products the registry item is a
 * placeholder filled from CacheManager's product list. As a result, every enum value whose GUID is
 * requested yields a wrapper with a non-null registry item.
 */
package com.drametia.quake.software;

import com.drametia.quake.market.model.Software;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.ui.frames.path.SystemPathInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoftwareWrapperUtil {

	public static final String RESOURCE_ICON_NAME = File.separator + "icons";

	/**
	 * 通过一个guid集合获取到SoftwareWrapper列表，
	 * 
	 * @param guids
	 * @return
	 */
	public static List<SoftwareWrapper> getSoftWrappersByGuids(List<String> guids) {
		List<SoftwareWrapper> list = new ArrayList<>();
		String iconPath = SystemPathInfo.getRoot() + RESOURCE_ICON_NAME;
		for (SoftwareEnum softwareEnum : SoftwareEnum.values()) {
			String guid = softwareEnum.getGuid();
			// As in SoftwareUtil, output follows enum order, and GUIDs not in the enum are
			// ignored.
			if (guids.contains(guid)) {
				SoftwareRegistryItem registryItem = RegistryUtil.getRegistryItem(guid);
				if (registryItem == null) {// 如果没安装，也需组菜单数据
					SoftwareWrapper wrapper = buildNotInstallMemSoftwareWrapper(iconPath, softwareEnum);
					list.add(wrapper);
				} else {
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
	 * 没安装成员系列软件时，需生成一个虚拟的Wrapper，其名称和版本从软件缓存中获取。
	 * 
	 * @param iconPath
	 *            图标路径
	 * @param softwareEnum
	 *            某个产品
	 * @return SoftwareWrapper
	 */
	private static SoftwareWrapper buildNotInstallMemSoftwareWrapper(String iconPath, SoftwareEnum softwareEnum) {
		SoftwareWrapper wrapper = new SoftwareWrapper(new File(""));
		// The wrapper's name comes from the enum, while the placeholder item's name and version
		// come from the cache, so the two names can differ.
		wrapper.setName(softwareEnum.getName());
		System.out.println(wrapper.getName());
		wrapper.setImage(SoftwareDownloadUtil.getImageByName(iconPath, "64\\" + softwareEnum.getIconName()));
		wrapper.setRegistryItem(buildMockRegistryItem(softwareEnum));
		wrapper.setExeName(softwareEnum.getExeName());
		wrapper.setIconName(softwareEnum.getIconName());
		return wrapper;
	}

	/**
	 * 构造虚拟软件列表项
	 * 
	 * @param softwareEnum
	 * @return
	 */
	private static SoftwareRegistryItem buildMockRegistryItem(SoftwareEnum softwareEnum) {
		SoftwareRegistryItem mockItem = new SoftwareRegistryItem();
		mockItem.setGuid(softwareEnum.getGuid());
		// Cache entries are matched ignoring case, and the first hit wins. With no hit the item
		// carries only the GUID, and its name and version stay unset.
		for (Software software : CacheManager.getAllSoftwares()) {
			if(softwareEnum.getGuid().equalsIgnoreCase(software.getGuid())){
				mockItem.setSoftwareName(software.getName());
				mockItem.setVersion(software.getVersion());
				break;
			}
		}
		return mockItem;
	}

}
