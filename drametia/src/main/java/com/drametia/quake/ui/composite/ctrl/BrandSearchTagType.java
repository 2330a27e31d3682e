/*
 * Static tag categories for brand-price file search, named through the enum's name().
 */
package com.drametia.quake.ui.composite.ctrl;

/**
 * 品牌价文件的静态标签类型
 */
public enum BrandSearchTagType implements ISearchTag{
	SOFTWARE,
	YEAR,
	MONTH,
	ISFILTER
}
