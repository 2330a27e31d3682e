/*
 * Carries a login's result code and message as a serializable JAXB element, held by LoginDetail's
 * error field.
 */
package com.drametia.quake.market.model.login;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 登录错误: 状态码(200 为成功)和提示信息
 */
@XmlRootElement(name = "LoginError")
public class LoginError implements Serializable {

	private static final long serialVersionUID = 4451809763311253210L;

	private int status;

	private String message;

	/**
	 * A status never set reads as 0, not 200.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
