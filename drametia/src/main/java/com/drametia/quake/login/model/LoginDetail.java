/*
 * Serializable holder pairing a login error with a login user, filled through its setters, for
 * example by LoginDetailBuilder.
 */
package com.drametia.quake.login.model;

import com.drametia.quake.market.model.login.LoginError;
import com.drametia.quake.market.model.login.LoginUser;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marshals as the LoginDetail element; with no member annotations, JAXB's default maps the public
 * error and user properties.
 */
@XmlRootElement(name="LoginDetail")
public class LoginDetail implements Serializable {
	
	private static final long serialVersionUID = 7180264927296752568L;

	private LoginError error;
	
	private LoginUser user;

	public LoginError getError() {
		return error;
	}

	public void setError(LoginError error) {
		this.error = error;
	}

	public LoginUser getUser() {
		return user;
	}

	public void setUser(LoginUser user) {
		this.user = user;
	}
	
}
