/*
 * Chains an error onto the market package's LoginDetail. That is a different class from this
 * package's LoginDetail despite the same name, hence the fully qualified type.
 */
package com.drametia.quake.login.model;

import com.drametia.quake.market.model.login.LoginError;

public class LoginMultiDetailBuilder {
	
	private com.drametia.quake.market.model.login.LoginDetail detail = new com.drametia.quake.market.model.login.LoginDetail();
	public com.drametia.quake.market.model.login.LoginDetail toDetail() {
		return detail;
	}

	/**
	 * Returns this builder so calls can chain.
	 */
	public LoginMultiDetailBuilder setError(int status, String message) {
		LoginError error = new LoginError();
		error.setStatus(status);
		error.setMessage(message);
		detail.setError(error);
		return this;
	}

}
