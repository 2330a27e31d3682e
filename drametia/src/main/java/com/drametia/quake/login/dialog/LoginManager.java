package com.drametia.quake.login.dialog;

import com.drametia.quake.market.model.UserRights;
import com.drametia.quake.market.model.login.LoginDetail;

/**
 * 登录信息管理
 * <p>
 * Holds, for the whole program, the detail of the signed-in user as the login server returned it
 * and the password used to sign in (kept in memory only; SSO and the local socket hand it on).
 * Both are null until a login succeeds.
 */
public class LoginManager {

	private static LoginManager instance;

	private volatile LoginDetail detail;

	private volatile String password;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public LoginDetail getDetail() {
		return detail;
	}

	public void setDetail(LoginDetail detail) {
		this.detail = detail;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 当前用户的权限，用于向服务器查询可下载的资源
	 * <p>
	 * A new UserRights wrapping the current detail on every call, so a later login is never sent
	 * with an older user's detail.
	 */
	public UserRights getRights() {
		UserRights rights = new UserRights();
		rights.setDetail(detail);
		return rights;
	}
}
