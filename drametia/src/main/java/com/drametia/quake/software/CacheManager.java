/*
 * Holds the published software list and the software update list in static fields, filled by init
 * when the class first loads, so every caller shares the same two lists. init can be called again
 * to reload both lists in place. getSoftwareByGuid searches the cached software list.
 */
package com.drametia.quake.software;

import com.drametia.quake.bs.update.OnlineUpdateUtil;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据缓存管理
 */
public class CacheManager {
	
	/** 已发布的所有软件 */
	private static List<Software> allSoftwares;
	
	/** 所有软件版本最新状态 */
	private static List<SoftwareUpdate> allSoftwareUpdates;
	
	static{
		// The static block runs init on first use of the class, so the getters return the loaded
		// lists without an explicit setup call.
		init();
	}
	
	public static List<Software> getAllSoftwares() {
		return allSoftwares;
	}
	
	public static List<SoftwareUpdate> getAllSoftwareUpdates() {
		return allSoftwareUpdates;
	}

	/**
	 * 初始化数据
	 */
	public static void init() {
		Log logger = LogFactory.getLog(CacheManager.class);
		logger.debug("初始化软件数据缓存,从服务查询所有的软件");
		// 从服务查询所有的软件
		allSoftwares = SoftwareUtil.getAllPublishedSoftwares();
		// 从服务查询所有的软件升级
		logger.debug("从服务查询所有的软件升级");
		// The software list is assigned before the update list, so a failure in the second query
		// leaves only the first one refreshed.
		allSoftwareUpdates = OnlineUpdateUtil.getAllSoftwareUpdates();
		logger.debug("初始化软件数据缓存完成");
	}
	
	/**
	 * 根据guid获取已发布的软件
	 * @param guid
	 */
	public static Software getSoftwareByGuid(String guid){
		Log logger = LogFactory.getLog(CacheManager.class);
		logger.debug(guid+"|"+allSoftwares.size());
		// A null or empty guid, or an empty cache, gives null rather than a search.
		if(StringUtil.isStringEmptyOrNull(guid) || CollectionUtil.isEmpty(allSoftwares))return null;
		for (Software software : allSoftwares) {
			// The match ignores case, so a lowercase guid still finds a software stored in upper
			// case.
			if(guid.equalsIgnoreCase(software.getGuid())){
				logger.debug("guid匹配");
				return software;
			}
		}
		logger.debug("guid无匹配");
		return null;
	}
}
