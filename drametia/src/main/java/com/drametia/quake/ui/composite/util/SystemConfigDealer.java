/*
 * Loads, holds and saves the client's settings in a Properties map backed by
 * config/SystemConfig.properties under the working directory. The single instance fills defaults
 * first, then overlays whatever the file holds, and decrypts the stored user and proxy credentials
 * into plain fields using a machine-derived key. Callers read and change values through
 * getProperty and setProperty and must call saveConfig to persist them. The plain credential
 * fields are never written by saveConfig, so a changed credential is kept only after it is passed
 * through encrypt and stored with setProperty.
 */
package com.drametia.quake.ui.composite.util;

import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.basic.config.property.PropertyUtil;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.support.tools.CryptUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 系统配置处理类
 * 处理系统配置相关操作的工具类，配置文件为config/SystemConfig.properties
 */
public class SystemConfigDealer {
    /**
     * Built on the first getInstance call; building it reads the config file.
     */
    private static SystemConfigDealer instance;

    /**
     * Working copy of every setting, defaults plus file values, written out whole by saveConfig.
     */
    private Properties properties;
    private String myDocumentDownloadDir; /*存在1我的文档下*/
    private String installDownloadDir;//存在2安装目录下
    private String propertyFilePath;//属性文件的地址

    private static final String PROPERTY_FILENAME = "config/SystemConfig.properties";
    public static final String UPDATE_CONTROLLER = "UpdateControl.exe";
    public static final String UPDATE_CONTROLLER_BAK = "UpdateControlBak.exe";
    public static final String UPDATE_CONTROLLER_NEW = "UpdateControlNew.exe";

    public static final String USERNAME = "USERNAME";/*用户名*/
    public static final String PASSWORD = "PASSWORD";/*密码*/
    public static final String REMEMBER = "REMEMBER";/*是否记住密码*/
    public static final String AUTOLOGIN = "AUTOLOGIN";/*是否自动登陆*/
    public static final String PATH_TYPE = "TYPE";/*下载路径类型*/
    public static final String DOWNLOAD_PATH = "PATH";/*下载路径*/
    public static final String THEME = "THEME";/*主题*/
    public static final String SKIN = "SKIN";/*皮肤*/
    public static final String SERVER = "SERVER";/*服务器*/
    public static final String LOG_LEVEL = "LOGLEVEL";/*日志级别*/
    public static final String BLOCK_NUM = "BLOCK";
    public static final String AGENT_USE = "USEAGENT";/*是否使用代理*/
    public static final String AGENT_ADDRESS = "AGENTADDRESS";
    public static final String AGENT_PORT = "AGENTPORT";
    public static final String AGENT_USERNAME = "AGENTUSERNAME";
    public static final String AGENT_PASSWORD = "AGENTPASSWORD";

    /**
     * Key for encrypt and decrypt; when it is empty, both return an empty string.
     */
    private String keyString;
    /**
     * Decrypted values kept apart from properties; the setters change only these fields, not the
     * stored ciphertext.
     */
    private String username;
    private String password;

    private String agentUsername;
    private String agentPassword;

    /** 
     * 创建一个新的实例 SystemConfigDealer. 
     * 初始化路径信息
     */
    private SystemConfigDealer() {
        properties = new Properties();
        // The JVM working directory is taken as the install directory; both the default download
        // folder and the config file path hang off it.
        String installDir = System.getProperty("user.dir");
        installDownloadDir = installDir + File.separator + "Downloads";
        propertyFilePath = installDir + File.separator + PROPERTY_FILENAME;
        myDocumentDownloadDir = SystemPathInfo.getAppDownPathWD();
        keyString = LoginUtil.getCPU();//获取CPU信息，使用其作为加密解密的key
        // The key has to be set before this call, because loading decrypts the stored credentials
        // with it.
        initFromConfigFile();
    }

    public static SystemConfigDealer getInstance() {
        // The first call builds the instance and reads the file; later calls return the same
        // object.
        if (instance == null) { instance = new SystemConfigDealer(); }
        return instance;
    }

    public String getInstallDownloadDir() {
        return installDownloadDir;
    }

    public String getMyDocumentDownloadDir() {
        return myDocumentDownloadDir;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setAgentUsername(String agentUsername) {
        this.agentUsername = agentUsername;
    }

    public String getAgentUsername() {
        return agentUsername;
    }

    public void setAgentPassword(String agentPassword) {
        this.agentPassword = agentPassword;
    }

    public String getAgentPassword() {
        return agentPassword;
    }

    private void initFromConfigFile() {
        // Defaults go in first so that putAll below overrides only keys present in the file; a key
        // missing from the file keeps its default, e.g. a file without SKIN leaves it "blue".
        properties.setProperty(USERNAME, "");
        properties.setProperty(PASSWORD, "");
        properties.setProperty(REMEMBER, Boolean.FALSE.toString());
        properties.setProperty(AUTOLOGIN, Boolean.FALSE.toString());
        properties.setProperty(PATH_TYPE, "AZ");
        properties.setProperty(DOWNLOAD_PATH, getInstallDownloadDir());
        properties.setProperty(SKIN, "blue");
        properties.setProperty(AGENT_USE, "false");
        properties.setProperty(AGENT_ADDRESS, "");
        properties.setProperty(AGENT_PORT, "");
        properties.setProperty(AGENT_USERNAME, "");
        properties.setProperty(AGENT_PASSWORD, "");
        Properties props = PropertyUtil.readPropertyFile(propertyFilePath);
        properties.putAll(props);
        // Stored credentials are ciphertext; an empty stored value decrypts to "" without using
        // the key.
        username = decrypt(getProperty(USERNAME));
        password = decrypt(getProperty(PASSWORD));
        agentUsername = decrypt(getProperty(AGENT_USERNAME));
        agentPassword = decrypt(getProperty(AGENT_PASSWORD));
    }

    /**
     * 保存配置到文件中
     * @return false when the file could not be written
     */
    public boolean saveConfig() {
        OutputStream os = null;
        File file = new File(propertyFilePath);
        // Makes the config folder when it is absent so FileOutputStream can create the file inside
        // it.
        if (!file.getParentFile().exists()) { file.getParentFile().mkdir(); }
        try {
            os = new FileOutputStream(file);
            // Writes every property, encrypted credentials included, under a header comment; the
            // existing file is overwritten, not appended to.
            properties.store(os, "System Config");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success and the error path, so the stream is released even after a
            // failed write.
            IOUtil.close(os);
        }
        return true;
    }

    public String getProperty(String key) {
        // Null and empty both come back as "", so callers need no null check; an unknown key gives
        // "".
        String property = properties.getProperty(key);
        if (!StringUtil.isStringEmptyOrNull(property)) {
            return property;
        }
        return "";
    }

    public void setProperty(String key, String value) {
        this.properties.setProperty(key, value);
    }

    public void setProperty(String key, Boolean value) {
        // String.valueOf turns a null Boolean into the text "null", which useAgent later reads as
        // false.
        this.properties.setProperty(key, String.valueOf(value));
    }

    /**
     * With no key the result is "", not the plain source text.
     */
    public String encrypt(String source) {
        String result = "";
        if (!StringUtil.isStringEmptyOrNull(keyString)) {
            CryptUtil des = new CryptUtil(keyString);
            result = des.getEncString(source);
        }
        return result;
    }

    public String decrypt(String source) {
        // Empty or null input short-circuits to ""; with no key the result is also "".
        if (StringUtil.isStringEmptyOrNull(source)) { return ""; }
        String result = "";
        if (!StringUtil.isStringEmptyOrNull(keyString)) {
            CryptUtil des = new CryptUtil(keyString);
            result = des.getDesString(source);
        }
        return result;
    }

    public boolean useAgent() {
        // Boolean.valueOf is true only for "true" in any letter case; "false", a missing value or
        // any other text gives false.
        return Boolean.valueOf(properties.getProperty(AGENT_USE));
    }
}
