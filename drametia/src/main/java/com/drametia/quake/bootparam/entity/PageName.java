/*
 * Describes the five top-level pages. Each has a display name, a position among the first-level
 * tabs, the IBootParamsExecutor class that runs on it, and its allowed second-level tab names from
 * PageTabConstants. getPageName resolves the first param of a BootParam to a constant, and
 * getTabName checks the second param against that page's tab names. So params [price, monfile]
 * resolve to PRICE and "monfile".
 */
package com.drametia.quake.bootparam.entity;

import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.ui.composite.download.DownloadInfoComposite;
import com.drametia.quake.ui.composite.index.IndexPageComposite;
import com.drametia.quake.ui.composite.price.PriceInfoComposite;
import com.drametia.quake.ui.composite.service.ServeVideoInfoComposite;
import com.drametia.quake.ui.composite.software.SoftwareInfoComposite;
import com.drametia.quake.util.StringUtil;

/**
 * 页面位置信息
 * 
 * @ClassName: PageName
 *
 */
public enum PageName {

	/**
	 * 首页(0)
	 */
	HOMEPAGE("首页", 0, IndexPageComposite.class,PageTabConstants.HOME),
	/**
	 * 软件(1)
	 */
	SOFTWARE("软件", 1, SoftwareInfoComposite.class,PageTabConstants.SOFT),
	/**
	 * 信息(2)
	 */
	PRICE("信息", 2, PriceInfoComposite.class,PageTabConstants.INFO),
	/**
	 * 服务(3)
	 */
	SERVICE("服务", 3, ServeVideoInfoComposite.class,PageTabConstants.SERV),
	/**
	 * 下载(4)
	 */
	DOWNLOAD("下载", 4, DownloadInfoComposite.class,PageTabConstants.DOWN);

	private String name;
	/**
	 * 页面在SlashableTabComposite展示顺序（一级页面）
	 */
	private int index;

	private Class<? extends IBootParamsExecutor> clazz; // 实际执行的类
	
	/**
	 * 子页面的名称
	 */
	private String[] tabNames;

	/**
	 * Values go through the setters, which mutate the shared constants, so any later setter call
	 * changes them for all users.
	 */
	private PageName(String name, int index, Class<? extends IBootParamsExecutor> clazz,String[] tabNames) {
		this.setName(name);
		this.setIndex(index);
		this.setClazz(clazz);
		this.setTabNames(tabNames);
	}

	/**
	 * 提取出一级页面名称
	 * @return
	 */
	public static PageName getPageName(BootParam bootParam) {
		String level1 = bootParam.getParams().get(0);
		if (StringUtil.isStringEmptyOrNull(level1)) {
			return null;
		}
		// Matching ignores case and surrounding blanks, so " price" becomes PRICE.
		level1 = level1.trim().toUpperCase();
		try {
			return valueOf(level1);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取二级页面名称，没有匹配的二级页面时返回空
	 * @param bootParam
	 * @return
	 */
	public static String getTabName(BootParam bootParam){
		PageName pageName = PageName.getPageName(bootParam);
		if (pageName == null) {
			return null;
		}
		//如果没有二级页面,返回空。
		int paramsSize = bootParam.getParamsSize();
		// Fewer than two params means no tab was requested.
		if(paramsSize<2)return null;

		//返回二级页面
		String tabName = bootParam.getParams().get(1);
		if (tabName == null) {
			return null;
		}else{
			// Tab names are stored in lowercase, so the param is lowered before the exact match:
			// "MonFile" finds "monfile".
			tabName = tabName.trim().toLowerCase();
		}
		String[] tabNames = pageName.getTabNames();
		// HOMEPAGE has an empty tab list and never yields a tab. An unlisted tab name also gives
		// null.
		for(String tn:tabNames){
			if(tn.equals(tabName))return tn;
		}
		return null;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Class<? extends IBootParamsExecutor> getClazz() {
		return clazz;
	}

	public void setClazz(Class<? extends IBootParamsExecutor> clazz) {
		this.clazz = clazz;
	}

	public String[] getTabNames() {
		return tabNames;
	}

	public void setTabNames(String[] tabNames) {
		this.tabNames = tabNames;
	}
	
}
