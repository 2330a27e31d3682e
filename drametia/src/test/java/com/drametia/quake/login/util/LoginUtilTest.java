/*
 * Checks LoginUtil.loginMulti against a local SampleServer. For each path the server replies with
 * a body the test sets, and it keeps the last request it received. Class setup puts the server's
 * base into SystemPathInfo.SERVER_ROOTS under the DRAMETIA_LOGIN code, so loginMulti sends its
 * request there. Each test sets the answer for the login path before calling loginMulti.
 */
package com.drametia.quake.login.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.market.model.SampleServer;
import com.drametia.quake.market.model.ServerRoot;
import com.drametia.quake.market.model.login.LoginDetail;
import com.drametia.quake.market.model.login.LoginUser;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.frames.path.SystemPathInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoginUtilTest {

	/**
	 * Path under the server root to which loginMulti is expected to send.
	 */
	private static final String LOGIN_PATH = "/rest/personalauth/loginmulti";

	private static SampleServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new SampleServer();
		ServerRoot root = new ServerRoot();
		root.setCode(ResourceTypeEnum.DRAMETIA_LOGIN.getCode());
		root.setRootUrl(server.base());
		// SERVER_ROOTS is a shared static map, and this entry stays in it after the class ends.
		SystemPathInfo.SERVER_ROOTS.put(root.getCode(), root);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void loginMultiReadsTheServersDetail() {
		// Two memberships, free and unexpired, then type 353648 and expired, so both an expired
		// and an unexpired user are read.
		server.answer(LOGIN_PATH, "<LoginDetail><error><status>200</status><message>ok</message></error>"
				+ "<users><typeCode>0</typeCode><type>免费会员</type><expiredDate>2099-12-31</expiredDate>"
				+ "<expired>false</expired></users>"
				+ "<users><typeCode>353648</typeCode><type>综合价会员</type><expiredDate>2014-01-01</expiredDate>"
				+ "<expired>true</expired></users>"
				+ "<userId>12277</userId><token>t0k</token><username>testuser</username>"
				+ "<serverTime>1425196800000</serverTime></LoginDetail>");

		LoginDetail detail = LoginUtil.loginMulti("testuser", "secret");

		// The username travels in the request as a username= field.
		assertTrue(server.lastRequest().contains("username=testuser"));
		assertEquals(200, detail.getError().getStatus());
		assertEquals(2, detail.getUsers().size());
		LoginUser user = detail.getUsers().get(1);
		assertEquals("353648", user.getTypeCode());
		assertEquals("综合价会员", user.getType());
		assertEquals("2014-01-01", user.getExpiredDate());
		assertTrue(user.isExpired());
		assertFalse(detail.getUsers().get(0).isExpired());
		assertEquals(12277L, detail.getUserId());
		assertEquals("t0k", detail.getToken());
		assertEquals("testuser", detail.getUsername());
		assertEquals(1425196800000L, detail.getServerTime());
	}

	@Test
	public void loginMultiTurnsAServerFailureInto503() {
		// A null answer makes the server fail the call; loginMulti is expected to turn this into a
		// detail with status 503 and this message rather than throw.
		server.answer(LOGIN_PATH, null);

		LoginDetail detail = LoginUtil.loginMulti("testuser", "secret");

		assertEquals(503, detail.getError().getStatus());
		assertEquals("服务器连接失败!", detail.getError().getMessage());
		assertNull(detail.getToken());
	}
}
