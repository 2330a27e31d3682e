/*
 * Holds what was read about one installed program: identifier, names, version, install folder,
 * uninstall command and whether it is 32-bit. It is a plain bean without JAXB or serialization,
 * and each setter stores its value independently.
 */
package com.drametia.quake.registry;

/**
 * 软件注册表项：RegistryUtil从注册表中读出的已安装软件信息
 */
public class SoftwareRegistryItem {

    /** 软件GUID */
    private String guid;

    /** 注册表中的显示名称（已去掉"(Build ...)"后缀），如 "Tool V2.1" */
    private String displayName;

    /** 软件名称（显示名称中版本号之前的部分） */
    private String softwareName;

    /** 版本号，以V开头，如 "V2.1" */
    private String version;

    /** 安装目录 */
    private String installLocation;

    /** 卸载命令 */
    private String uninstallString;

    /** 是否32位程序 */
    private boolean win32;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    /**
     * Not derived from displayName: for "Tool V2.1" the caller must set "Tool" here and "V2.1"
     * through setVersion.
     */
    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public String getUninstallString() {
        return uninstallString;
    }

    /**
     * Stored as one command string; nothing here splits it into program and arguments.
     */
    public void setUninstallString(String uninstallString) {
        this.uninstallString = uninstallString;
    }

    public void setWin32(boolean win32) {
        this.win32 = win32;
    }
}
