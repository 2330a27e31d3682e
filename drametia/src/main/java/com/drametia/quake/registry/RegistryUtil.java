/*
 * Builds SoftwareRegistryItem records from installation registry values read through RegUtil,
 * keyed by software GUID. getSoftwareRegistryItems maps a software code prefix either to one fixed
 * GUID or to a GUID series from SoftwareGuidConstants. Each GUID goes through
 * generateRegistryItem, which requires the product to be installed, its display name, install
 * folder and uninstall string to be present, and the folder to exist on disk. The software name
 * and version are split out of the display name, and a registry version value takes precedence
 * over the split text.
 */
package com.drametia.quake.registry;

import com.drametia.quake.software.SoftwareEnum;
import com.drametia.quake.software.SoftwareGuidConstants;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RegistryUtil {

    // inno setup name
    public static final String INNO_SETUP_NAME_KEY = "DisplayName";

    /**
     * Value names read per GUID through RegUtil.getSoftRegValue.
     */
    private static final String INNO_SETUP_VERSION_KEY = "DisplayVersion";

    private static final String INNO_SETUP_PATH_KEY = "InstallLocation";

    private static final String INNO_UNINSTALL_PATH_KEY = "UninstallString";


    /**
     * 获取软件注册表项
     * 
     * @param guid 软件GUID
     */
    public static SoftwareRegistryItem getRegistryItem(String guid) {
        return generateRegistryItem(guid);
    }

    /**
     * 生成注册表项
     * 
     * @param guid 软件GUID
     */
    private static SoftwareRegistryItem generateRegistryItem(String guid) {
        if (StringUtil.isStringEmptyOrNull(guid)) {
            return null;
        }
        // The 32-bit flag from SoftwareEnum is used for the install check and is also stored on
        // the item.
        boolean isWin32=SoftwareEnum.isWin32App(guid);
        // This also returns false when the native library did not load, so no item is built in
        // that case.
        if (!RegUtil.isSoftInstall(guid,isWin32)) {
            return null;
        }
        String displayName = RegUtil.getSoftRegValue(guid, INNO_SETUP_NAME_KEY);
        String installPath = RegUtil.getSoftRegValue(guid, INNO_SETUP_PATH_KEY);
        String uninstallPath = RegUtil.getSoftRegValue(guid, INNO_UNINSTALL_PATH_KEY);

        // Any missing value, or an install folder that no longer exists, rejects the entry.
        if (StringUtil.isStringEmptyOrNull(displayName) || StringUtil.isStringEmptyOrNull(installPath)
                || !(new File(installPath).exists()) || StringUtil.isStringEmptyOrNull(uninstallPath)) {
            return null;
        }
        // Cuts off a build suffix matched in any letter case; e.g. "Tool V2.1(Build 5)" becomes
        // "Tool V2.1".
        if (displayName.toLowerCase().contains("(build")) {
            displayName = displayName.substring(0, displayName.toLowerCase().indexOf("(build"));
        }
        // Name and version split at the last space; e.g. "Tool V2.1" gives the name "Tool" and the
        // version text "V2.1". Without a space, the first v in either case marks the split.
        int splitIndex = displayName.lastIndexOf(" ");
        if (splitIndex < 0) {
            splitIndex = displayName.toLowerCase().indexOf("v");
        }
        // A display name with neither a space nor a v cannot be split, so no item is returned.
        if (splitIndex < 0) {
            return null;
        }
        String softName = displayName.substring(0, splitIndex);
        // The registry version value wins, and the upper-cased text after the split point is used
        // only as a fallback.
        String version = RegUtil.getSoftRegValue(guid, INNO_SETUP_VERSION_KEY);
        if (StringUtil.isStringEmptyOrNull(version)) {
            version = displayName.substring(splitIndex + 1).toUpperCase();
        }
        // Versions are made to start with V; e.g. 2.1 becomes V2.1, while v2.1 from the registry
        // passes the check and stays lower-case.
        if (!version.toUpperCase().startsWith("V")) {
            version = new StringBuilder("V").append(version).toString();
        }

        SoftwareRegistryItem item = new SoftwareRegistryItem();
        item.setDisplayName(displayName);
        item.setInstallLocation(installPath);
        item.setSoftwareName(softName);
        item.setVersion(version);
        item.setGuid(guid);
        item.setUninstallString(uninstallPath);
        item.setWin32(isWin32);

        return item;

    }

    /**
     * 获取指定软件的注册表项
     * 
     * @param softwareCode 软件编码
     */
    public static List<SoftwareRegistryItem> getSoftwareRegistryItems(String softwareCode) {
        // Blank codes return null, as do single-GUID codes whose software is not found; series
        // codes return a list that may be empty.
        if (StringUtil.isStringEmptyOrNull(softwareCode)) {
            return null;
        }
        SoftwareRegistryItem item = null;
        // Prefixes are tested in order and the first match wins; a code that matches none leaves
        // item null and returns null.
        if (softwareCode.startsWith("V3")) {
            return getV3Items();
        } else if (softwareCode.startsWith("08FJ")) {
            return get08FJItems();
        } else if (softwareCode.startsWith("08XM")) {
            return get08XMItems();
        } else if (softwareCode.startsWith("QUAKE")) {
            // Each single-product code maps to one fixed GUID.
            item = getRegistryItem("FBA90C0F-01FA-42AA-8EA3-230D91AC82AE");
        } else if (softwareCode.startsWith("SSAZ")) {
            item = getRegistryItem("34049690-C075-4AE9-B2F0-AF5651F61AEF");
        } else if (softwareCode.startsWith("GL")) {
            item = getRegistryItem("36062766-592D-4472-805C-593F30BA2A88");
        } else if (softwareCode.startsWith("SG")) {
            item = getRegistryItem("5E2802E4-55DC-439E-893C-85793AE210C3");
        } else if (softwareCode.startsWith("HW")) {
            return getHWItems();
        }
        if (item == null) {
            return null;
        }
        // The single item is wrapped through CollectionUtil.createList so that callers get a list,
        // as they do for series codes.
        return CollectionUtil.createList(item);
    }

    /**
     * 获取v3注册表项
     */
    private static List<SoftwareRegistryItem> getV3Items() {
        // Keeps only the series entries that pass generateRegistryItem, in the constant's order;
        // the other series helpers below follow the same pattern.
        List<SoftwareRegistryItem> list = new ArrayList<SoftwareRegistryItem>();
        for (String guid : SoftwareGuidConstants.GUID_V3_SERIES) {
            SoftwareRegistryItem item = getRegistryItem(guid);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 获取08XM注册表项
     */
    private static List<SoftwareRegistryItem> get08XMItems() {
        List<SoftwareRegistryItem> list = new ArrayList<SoftwareRegistryItem>();
        for (String guid : SoftwareGuidConstants.GUID_08XM_SERIES) {
            SoftwareRegistryItem item = getRegistryItem(guid);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 获取08FJ注册表项
     */
    private static List<SoftwareRegistryItem> get08FJItems() {
        List<SoftwareRegistryItem> list = new ArrayList<SoftwareRegistryItem>();
        for (String guid : SoftwareGuidConstants.GUID_08FJ_SERIES) {
            SoftwareRegistryItem item = getRegistryItem(guid);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 获取HW注册表项
     */
    private static List<SoftwareRegistryItem> getHWItems() {
        // Same filtering over GUID_HW_SERIES, and a series with nothing installed gives an empty
        // list, not null.
        List<SoftwareRegistryItem> list = new ArrayList<SoftwareRegistryItem>();
        for (String guid : SoftwareGuidConstants.GUID_HW_SERIES) {
            SoftwareRegistryItem item = getRegistryItem(guid);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
