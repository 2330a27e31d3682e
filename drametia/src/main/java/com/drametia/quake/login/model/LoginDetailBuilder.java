/*
 * Builds one LoginDetail in place: each setter creates a fresh LoginError or LoginUser, stores it
 * on the shared detail and returns the builder so calls can chain.
 */
package com.drametia.quake.login.model;

import com.drametia.quake.market.model.login.LoginError;
import com.drametia.quake.market.model.login.LoginUser;

public class LoginDetailBuilder {
	
	private LoginDetail detail = new LoginDetail();
	/**
	 * Returns the very instance the setters change, so setter calls made later still alter a
	 * detail already handed out.
	 */
	public LoginDetail toDetail() {
		return detail;
	}

	public LoginDetailBuilder setError(int status, String message) {
		LoginError error = new LoginError();
		error.setStatus(status);
		error.setMessage(message);
		detail.setError(error);
		return this;
	}

	public LoginDetailBuilder setLoginUser(String typeCode, String type, String expiredDate, boolean expired) {
		LoginUser user = new LoginUser();
		user.setTypeCode(typeCode);
		user.setType(type);
		user.setExpiredDate(expiredDate);
		user.setExpired(expired);
		detail.setUser(user);
		return this;
	}
}
