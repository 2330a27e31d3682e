package com.drametia.atom.systemparam;

import com.drametia.quake.ui.frames.path.SystemPathInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * <p>
 * Title: 系统全局参数
 * </p>
 * <p>
 * Description:参数文件路径：[系统数据目录]/SystemParam.properties
 * </p>
 */
public class GlobalParams {
    private static GlobalParams instance;

    private GlobalParams() {
    }

    /**
     * 参数表文件路径
     */
    public static final String CONFIG_FILE = "/SystemParam.properties";
    /**
     * Static, so all callers share one parameter table.
     */
    private static Properties PARAMS = new Properties();
    private static boolean MODIFIED = false;

    public static GlobalParams getParams() {
        // The first call creates the instance and loads the default file; later calls reuse it.
        if (instance == null) {
            instance = new GlobalParams();
            // 初始化默认配置文件
            instance.initDefaultConfig();
        }
        return instance;
    }

    private String getDefaultConfigFile() {
        return SystemPathInfo.getSystemDataFilePath()+CONFIG_FILE;
    }

    /**
     * 获取用户自定义报表文件路径。
     * 
     * @return 报表文件路径
     */
    public String getUserReportsDir() {
        // Strips a leading file:/ in any case, then every leading slash, e.g. file:/C:/wb/ becomes
        // C:/wb/; the result ends in report/userReport plus a separator.
        String dir = SystemPathInfo.getWorkBenchPath();
        String toProc = dir.toLowerCase();
        if (toProc.startsWith("file:/")) {
            dir = dir.substring("file:/".length());
        }
        while (dir.startsWith("/")) {
            dir = dir.substring(1);
        }
        return dir + "report/userReport" + File.separator;
    }

    /**
     * 初始化系统参数
     * 
     * @param configFile
     *            参数配置文件路径
     */
    public void initConfig(String configFile) {
        // Clears first, so a missing file leaves an empty table rather than the old values.
        PARAMS.clear();
        FileInputStream fis = null;
        try {
            try {
                fis = new FileInputStream(configFile);
                PARAMS.load(fis);
            } catch (FileNotFoundException e) {
                // do nothing
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
            // Also reached when the file is missing; any other I/O error skips this and leaves
            // MODIFIED unchanged.
            MODIFIED = false;
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * 初始化系统默认参数
     */
    public void initDefaultConfig() {
        String fileName = getDefaultConfigFile();
        initConfig(fileName);
    }

    /**
     * 保存到系统默认路径参数文件
     */
    public void saveDefaultConfig() {
        File file = new File(SystemPathInfo.getSystemDataFilePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        saveConfig(getDefaultConfigFile());
    }

    /**
     * 保存系统参数
     * 
     * @param configFile
     *            参数文件路径
     */
    public void saveConfig(String configFile) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(configFile);
                PARAMS.store(fos, "Mole ConfigFile");
            } catch (FileNotFoundException e) {
                return;
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            // Not reached when the file cannot be opened; that or any other I/O error leaves
            // MODIFIED set.
            MODIFIED = false;
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * 获取参数
     * 
     * @param key
     *            参数
     * @return 参数值
     */
    public String getProperty(String key) {
        return PARAMS.getProperty(key);
    }

    /**
     * 设置参数
     * 
     * @param key
     *            参数
     * @param value
     *            参数值
     */
    public void setProperty(String key, String value) {
        // Every set rewrites the whole table to the default file, so MODIFIED is false again on
        // return unless the write fails.
        PARAMS.setProperty(key, value);
        MODIFIED = true;
        saveDefaultConfig();
    }

    /**
     * 当前参数表是否已经修改
     * 
     * @return
     */
    public boolean isModified() {
        return MODIFIED;
    }

    /**
     * 获取boolean型配置参数
     * 
     * @param key
     * @return
     */
    public boolean getBoolParam(String key) {
        // A missing or empty key counts as true.
        return getBoolParam(key, true);
    }

    /**
     * 获取boolean型配置参数
     * 
     * @param key
     * @param defValue
     * @return
     */
    public boolean getBoolParam(String key, boolean defValue) {
        String value = PARAMS.getProperty(key);
        if (value == null || "".equals(value)) {
            return defValue;
        } else {
            // Any text other than true, in any case, yields false.
            return Boolean.valueOf(value);
        }
    }
}
