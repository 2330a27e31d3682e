/*
 * Holds one supplier's contact record as strings: code, name, phone, contact person, address,
 * email, qq, web and business scope. It has a fixed serialVersionUID and is marked as a JAXB root
 * element. Only the qq property carries Jackson's @JsonProperty, which fixes its JSON name.
 */
package com.drametia.quake.market.model.brand;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 供应商(生产厂家), 服务器以 JSON 返回
 */
@XmlRootElement(name = "Supplier")
public class Supplier implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -8731462750380124679L;

	//厂家编码, 与 BrandPrice.factoryCode 对应
	private String code;

	//名称
	private String name;

	//电话
	private String tel;

	//联系人
	private String contacts;

	//地址
	private String address;

	//电子邮箱
	private String email;

	//QQ, JSON 属性名为 qq
	private String qq;

	//网址
	private String web;

	//经营范围
	private String scope;

	/**
	 * Returned as stored, possibly null, with no trimming or case change.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The same annotation on the getter and the setter keeps the JSON name qq for both reading and
	 * writing, whatever name would otherwise be derived from getQQ and setQQ.
	 */
	@JsonProperty("qq")
	public String getQQ() {
		return qq;
	}

	@JsonProperty("qq")
	public void setQQ(String qq) {
		this.qq = qq;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
