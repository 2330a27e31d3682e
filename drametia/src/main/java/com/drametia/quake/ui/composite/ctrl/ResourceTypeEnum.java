/*
 * Pairs each resource-type code with a display name and looks constants up by exact display name.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.support.tools.StringUtil;

/*
 * 资源类型枚举
 */
public enum ResourceTypeEnum{
	SOFTWARE_ALL("RJ", "软件"), 
	BRAND_ALL("PP",  "品牌价"), 
	ZH_ALL("ZH", "综合价"), 
	MONFILE_ALL("XX", "信息价"),
	TURTORIAL_ALL("ZL", "资料"),
	TURTORIAL_TJ("ZLTJ", "土建教程"),
	DOWNLOAD("下载", "下载"),
	DRAMETIA_HOME("HOME", "海迈家园"),
	DRAMETIA_LOGIN("LOGIN", "登录接口"),
	SOFTWARE_UPDATE("RJGX", "在线升级"),
	HOMEPAGE("HOMEPAGE", "首页"),
	RESOURCE_ICON("ICON", "图标"),
	SOFTWARE_MEMBER("RJHY", "会员软件"),
	SOFTWARE_TRANDITIONAL("RJCT", "传统软件"),
	VIDEO("VIDEO", "视频点播"),
	BRAND_MONFILE_PRICE_ALL("BMPA", "信息"),
	INDEX_ROLL_ADS("ROLLADS", "首页滚动图片"),
	SKIN("SKIN","皮肤包路径");
	
	
	private String code;
	private String name;
	
	
	private ResourceTypeEnum(String code, String name){
		this.code = code;
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	/**
	 * Enum constants are single shared instances, so this setter changes the code for every user
	 * of the constant in the JVM.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the first constant whose name equals the argument exactly; returns null for an empty
	 * or null name, or when there is no match.
	 */
	public static ResourceTypeEnum getResourceTypeByName(String name){
		if(StringUtil.isStringEmptyOrNull(name)){
			return null;
		}
		ResourceTypeEnum[] types = ResourceTypeEnum.values();
		for(ResourceTypeEnum type : types){
			if(type.getName().equals(name)){
				return type;
			}
		}
		return null;
	}
}
