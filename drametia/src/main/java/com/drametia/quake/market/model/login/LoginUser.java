/*
 * One membership of an account, listed in LoginDetail's users: type code and name, expiry date
 * text and an expired flag, serializable and bound to XML.
 */
package com.drametia.quake.market.model.login;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 账号下的一种会员
 */
@XmlRootElement(name = "LoginUser")
public class LoginUser implements Serializable {

	private static final long serialVersionUID = -7613340237406935317L;

	//会员类型编码: 0 免费会员, 3580 学员, 353648 综合价会员
	private String typeCode;

	//会员类型名称
	private String type;

	//到期日期
	private String expiredDate;

	//是否已过期
	private boolean expired;

	/**
	 * Compare the String code with equals, e.g. "0" for free members.
	 */
	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	/**
	 * Returns the stored flag as set; it is not worked out from expiredDate.
	 */
	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

}
