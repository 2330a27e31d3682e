/*
 * Carries the seven filters of a brand-price query as plain strings, bound to XML through its
 * get/set pairs under the root element BrandPriceSearchParam; unlike the model beans beside it, it
 * is not Serializable.
 */
package com.drametia.quake.market.model.search.param;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 品牌价查询传参, 空字符串表示不限
 */
@XmlRootElement(name = "BrandPriceSearchParam")
public class BrandPriceSearchParam {

	//价格日期, 形如 2015年3月
	private String date;

	//区号
	private String areaCode;

	//材料名称
	private String mateName;

	//规格型号
	private String spec;

	//单位
	private String unit;

	//品牌
	private String tradeMark;

	//生产厂家
	private String factory;

	public String getDate() {
		return date;
	}

	/**
	 * The date text is stored as written, with no parsing or format check here.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * A null is not the same as the empty string that means no limit; the bean stores either one
	 * unchanged.
	 */
	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getMateName() {
		return mateName;
	}

	public void setMateName(String mateName) {
		this.mateName = mateName;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTradeMark() {
		return tradeMark;
	}

	public void setTradeMark(String tradeMark) {
		this.tradeMark = tradeMark;
	}

	public String getFactory() {
		return factory;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

}
