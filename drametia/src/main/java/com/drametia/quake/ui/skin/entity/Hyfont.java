package com.drametia.quake.ui.skin.entity;

/**
 * 皮肤中的一种字体, 读自 skin.xml 的 Hyfont 元素(属性 key face size bold)
 */
public class Hyfont {
	/**
	 * 字体用途
	 */
	private String key;
	/**
	 * 字体名称, 如 宋体
	 */
	private String face;
	/**
	 * 字号
	 */
	private int size;
	/**
	 * 1 为粗体, 其他为常规
	 */
	private int bold;

	public String getKey() {
		return key;
	}

	public String getFace() {
		return face;
	}

	public int getSize() {
		return size;
	}

	public int getBold() {
		return bold;
	}

}
