package com.drametia.quake.market.model.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 多账号登录的结果: 错误信息、账号下的会员列表和单点登录凭据
 */
@XmlRootElement(name = "LoginDetail")
public class LoginDetail implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = -4262145096730215838L;

	//登录错误, status 为 200 或为空时表示登录成功
	private LoginError error;

	//账号下的会员(免费会员 typeCode 为 0)
	private List<LoginUser> users = new ArrayList<LoginUser>();

	//用户ID
	private long userId;

	//单点登录令牌
	private String token;

	//用户名
	private String username;

	//服务器时间(毫秒)
	private long serverTime;

	public LoginError getError() {
		return error;
	}

	public void setError(LoginError error) {
		this.error = error;
	}

	/**
	 * Starts as an empty list; setUsers keeps the caller's list itself.
	 */
	public List<LoginUser> getUsers() {
		return users;
	}

	public void setUsers(List<LoginUser> users) {
		this.users = users;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Milliseconds since 1970-01-01 UTC, as the server's clock read it.
	 */
	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

}
