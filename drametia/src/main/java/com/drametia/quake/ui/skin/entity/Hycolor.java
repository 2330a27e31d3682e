package com.drametia.quake.ui.skin.entity;

/**
 * 皮肤中的一种颜色, 读自 skin.xml 的 Hycolor 元素(属性 key value)
 */
public class Hycolor {
	/**
	 * 颜色用途
	 */
	private String key;
	/**
	 * 颜色值, 形如 #rrggbb
	 */
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
