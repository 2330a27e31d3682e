/*
 * Two search tag kinds: software and year.
 */
package com.drametia.quake.ui.composite.ctrl;

/**
 * 中华年鉴各标签
 */
public enum ZHSearchTagType implements ISearchTag {
	SOFTWARE,
	YEAR;
}
