/*
 * Decides whether an unpacked skin folder is complete. It removes any leftover zip of the same
 * name, requires two background images and six icons to exist, then parses skin.xml and checks how
 * many of certain elements it has. Each check returns false at the first failure, so the result is
 * true only when every check passes. The required counts of Hyfont and Hycolor elements are tied
 * to how many fields SkinConstants.Font and SkinConstants.Color declare, so adding a field there
 * changes what a valid skin.xml must contain.
 */
package com.drametia.quake.ui.skin.version;

import com.drametia.quake.ui.skin.util.SkinConstants;
import com.drametia.quake.ui.skin.util.SkinUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 
 * 
 * <p>
 * Description:校验皮肤目录中的图片、图标及skin.xml
 * </p>
 */
public class SkinCheckV1 implements ISkinCheck {

    private Log logger = LogFactory.getLog(getClass());

    @Override
    public boolean checkSkin(String folderName) {
	// The path is the skins directory plus the folder name. The trailing separator lets the file
	// names below be appended directly.
	String folderNameDir = SkinUtil.getSkinsFileDir() + folderName + File.separator;

	// 将未解压成功的皮肤zip删除
	File zipfile = new File(SkinUtil.getSkinsFileDir() + folderName + ".zip");
	// The zip is removed before any check runs, whatever the outcome of the checks.
	if (zipfile.exists()) {
	    zipfile.delete();
	}
	File imageTop = new File(folderNameDir + "top.jpg");
	File imageBottom = new File(folderNameDir + "bottom.jpg");

	if (!imageTop.exists()) {
	    return false;
	}
	if (!imageBottom.exists()) {
	    return false;
	}

	File iconHomepage = new File(folderNameDir + "icon_home.png");
	File iconSoftware = new File(folderNameDir + "icon_soft.png");
	File iconInformation = new File(folderNameDir + "icon_info.png");
	File iconService = new File(folderNameDir + "icon_serv.png");
	File iconDownload = new File(folderNameDir + "icon_down.png");
	File iconMouseOver = new File(folderNameDir + "icon_bg.png");

	if (!iconHomepage.exists()) {
	    return false;
	}
	if (!iconSoftware.exists()) {
	    return false;
	}
	if (!iconInformation.exists()) {
	    return false;
	}
	if (!iconService.exists()) {
	    return false;
	}
	if (!iconDownload.exists()) {
	    return false;
	}
	if (!iconMouseOver.exists()) {
	    return false;
	}

	Document doc = null;
	DocumentBuilder db = null;
	DocumentBuilderFactory dbf = null;
	try {
	    // 返回documentBuilderFactory对象
	    dbf = DocumentBuilderFactory.newInstance();
	    // 不解析外部实体
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    dbf.setExpandEntityReferences(false);
	    // 返回db对象用documentBuilderFactory对象获得返回documentBuilder对象
	    db = dbf.newDocumentBuilder();
	} catch (ParserConfigurationException pce) {
	    // A parser configuration error is logged and reported as an invalid skin rather than
	    // thrown to the caller.
	    logger.error("校验skin.xml合法性失败" + "Could not replace parser：");
	    logger.error(pce.getMessage());
	    return false;
	}
	// 得到一个DOM并返回给document对象
	try {
	    // If skin.xml is missing or malformed, the parse throws IOException or SAXException. Both
	    // are logged and reported as invalid.
	    doc = db.parse(new File(folderNameDir + "skin.xml"));
	} catch (IOException ie) {
	    logger.error(ie.getMessage());
	    return false;
	} catch (SAXException se) {
	    logger.error(se.getMessage());
	    return false;
	}

	// Hyskin, hyfonts and hycolors must each appear exactly once. getElementsByTagName searches
	// the whole document, so where they are nested is not checked.
	int hyskinSize = doc.getElementsByTagName("Hyskin").getLength();
	if (hyskinSize != 1) {
	    return false;
	}
	int hyfontsSize = doc.getElementsByTagName("hyfonts").getLength();
	if (hyfontsSize != 1) {
	    return false;
	}
	int hyfontSize = doc.getElementsByTagName("Hyfont").getLength();
	// Example: if SkinConstants.Font declares three fields, skin.xml needs exactly three Hyfont
	// elements. Two or four both fail.
	if (hyfontSize != SkinConstants.Font.class.getDeclaredFields().length) {
	    return false;
	}
	int hycolorsSize = doc.getElementsByTagName("hycolors").getLength();
	if (hycolorsSize != 1) {
	    return false;
	}
	int hycolorSize = doc.getElementsByTagName("Hycolor").getLength();
	// Hycolor is matched the same way against the number of fields declared by
	// SkinConstants.Color.
	if (hycolorSize != SkinConstants.Color.class.getDeclaredFields().length) {
	    return false;
	}
	return true;
    }
}
