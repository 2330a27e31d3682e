package com.drametia.quake.market.model;

import com.drametia.quake.market.model.login.LoginDetail;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserRights {
	/**
	 * Wraps only the LoginDetail. It is null until setDetail is called.
	 */
	private LoginDetail detail;

	/**
	 * @return the detail
	 */
	public LoginDetail getDetail() {
		return detail;
	}

	/**
	 * @param detail the detail to set
	 */
	public void setDetail(LoginDetail detail) {
		this.detail = detail;
	}
}
