/*
 * Holds one priced material row as strings: name, spec, unit, price, brand, maker, maker code,
 * date and area code. It has a fixed serialVersionUID so serialized copies stay readable. It is
 * marked as a JAXB root element, and a binder fills it through the public getter/setter pairs.
 */
package com.drametia.quake.market.model.brand;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 品牌材料价格, 服务器以 JSON 返回; 表格列见 BrandPriceGridSchema.xml
 */
@XmlRootElement(name = "BrandPrice")
public class BrandPrice implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 1590862317430584162L;

	//材料名称
	private String mateName;

	//规格型号
	private String spec;

	//单位
	private String unit;

	//价格
	private String price;

	//品牌
	private String tradeMark;

	//生产厂家
	private String factory;

	//厂家编码, 非空时可查到供应商信息
	private String factoryCode;

	//价格日期, 形如 2015年3月
	private String date;

	//区号
	private String areaCode;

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

	/**
	 * The price is a String, not a number, so any arithmetic or numeric sort needs a caller-side
	 * parse.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	/**
	 * Returned exactly as stored, possibly null. Matching it against a supplier code is left to
	 * the caller.
	 */
	public String getFactoryCode() {
		return factoryCode;
	}

	public void setFactoryCode(String factoryCode) {
		this.factoryCode = factoryCode;
	}

	/**
	 * The date is text, not a Date, so ordering rows by it compares characters, not points in
	 * time.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

}
