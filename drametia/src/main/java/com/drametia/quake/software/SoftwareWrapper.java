/*
 * Extends FileWrapper with one product's registry entry, exe name and icon name, which the
 * getSoftWrappersByGuids methods fill in.
 */
package com.drametia.quake.software;

import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.registry.SoftwareRegistryItem;

import java.io.File;

public class SoftwareWrapper extends FileWrapper {
	
	/**
	 * Either a real registry entry or a placeholder built from the product cache when the product
	 * is not installed.
	 */
	private SoftwareRegistryItem registryItem;

	private String exeName;

	private String iconName;

	public SoftwareWrapper(File file) {
		super(file);
	}

	public SoftwareRegistryItem getRegistryItem() {
		return registryItem;
	}

	public void setRegistryItem(SoftwareRegistryItem registryItem) {
		this.registryItem = registryItem;
	}

	public String getExeName() {
		return exeName;
	}

	public void setExeName(String exeName) {
		this.exeName = exeName;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

}
