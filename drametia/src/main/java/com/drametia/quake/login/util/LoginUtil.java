/*
 * Static helpers for the client's login: they build site links from the server roots in
 * SystemPathInfo, open pages in the browser with fallbacks, post credentials to a REST endpoint
 * and read membership from the LoginDetail that LoginManager holds. Automatic login tries the
 * SSOManager's stored credentials first and the saved config credentials only if that fails. A
 * successful attempt stores the password and detail in LoginManager, which the SSO link and
 * membership helpers read later. The two ServerRoot fields cache lookups, and
 * DRAMETIA_BACKUP_SERVER stands in when no root is configured.
 */
package com.drametia.quake.login.util;

import com.drametia.atom.comm.constant.ApplicationInfo;
import com.drametia.home.SSOManager;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.model.LoginMultiDetailBuilder;
import com.drametia.quake.market.model.ServerRoot;
import com.drametia.quake.market.model.login.LoginDetail;
import com.drametia.quake.market.model.login.LoginUser;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.jaxrs.ext.form.Form;
import org.eclipse.swt.program.Program;
import org.sf.feeling.swt.win32.extension.system.SystemInfo;

public class LoginUtil {

	public static final String LOGIN_SUCCESS_STR = "登录成功!";
	private static final String LOGIN_FAILED_STR = "登录失败，服务器内部异常!";
	private static final String SERVER_CONNECT_ERROR = "服务器连接失败!";
	private static final String DRAMETIA_BACKUP_SERVER = "http://www.vendor-home.example/";
	private static final String REGISTER_URL = "register/step1";
	private static final String FORGETPWD_URL = "login/forgetPwd";
	private static final String HOME_DEST = "home";
	private static final String MALL_DEST = "store";
	private static final String MALL_MEMBER_URL = "MALL_MEMBER_URL";
	private static final String NEWS = "NEWS";
	private static final String NEWSURL = "NEWSURL";
	private static final String MALL_EXAM_MEMBER_URL = "MALL_EXAM_MEMBER_URL";
	/**
	 * Filled from SystemPathInfo.SERVER_ROOTS on first use and then reused; while it stays null,
	 * every call looks it up again.
	 */
	private static ServerRoot LOGIN_SERVER;
	private static ServerRoot HOME_SERVER;

	public static String getWebSiteErrMsg() {
		StringBuilder builder = new StringBuilder();
		builder.append("海迈家园暂时无法访问,请尝试在浏览器中访问:");
		builder.append(getDrametiaUrl());
		return builder.toString();
	}

	public static String getDrametiaUrl() {
		if (HOME_SERVER == null) {
			HOME_SERVER = SystemPathInfo.SERVER_ROOTS
					.get(ResourceTypeEnum.DRAMETIA_HOME.getCode());
		}
		if (HOME_SERVER == null) {
			return DRAMETIA_BACKUP_SERVER;
		}
		if (!HOME_SERVER.getRootUrl().endsWith("/")) {
			HOME_SERVER.setRootUrl(HOME_SERVER.getRootUrl() + "/");
		}
		return HOME_SERVER.getRootUrl();
	}

	/**
	 * Works like getDrametiaUrl, but for the login server root that loginMulti posts to.
	 */
	public static String getLoginUrl() {
		if (LOGIN_SERVER == null) {
			LOGIN_SERVER = SystemPathInfo.SERVER_ROOTS
					.get(ResourceTypeEnum.DRAMETIA_LOGIN.getCode());
		}
		if (LOGIN_SERVER == null) {
			return DRAMETIA_BACKUP_SERVER;
		}
		if (!LOGIN_SERVER.getRootUrl().endsWith("/")) {
			LOGIN_SERVER.setRootUrl(LOGIN_SERVER.getRootUrl() + "/");
		}
		return LOGIN_SERVER.getRootUrl();
	}

	public static String getRegisterUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getDrametiaUrl()).append(REGISTER_URL);
		return builder.toString();
	}

	public static String forgetPwdUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getDrametiaUrl()).append(FORGETPWD_URL);
		return builder.toString();
	}

	public static String getCPU() {
		String result = "";
		result = SystemInfo.getCPUID();
		// Hyphens are removed only when the first one sits after index 0, so "AB-CD" becomes
		// "ABCD".
		if (result.indexOf("-") > 0) {
			result = result.replaceAll("-", "");
		}
		return result;
	}

	/**
	 * Opens the link in the default browser: through java.awt.Desktop where it can browse (on
	 * Linux only with GVfs), else through SWT's Program (call it on the UI thread).
	 */
	public static void browse(URI uri) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(uri);
		} else if (!Program.launch(uri.toString())) {
			throw new IOException("no browser for " + uri);
		}
	}

	/**
	 * Tries the home page through the SSO link, then the backup root, and shows an info dialog
	 * only when both fail.
	 */
	public static void visitDrametiaHome() {
		try {
			browse(URI.create(getSSOUrl(HOME_DEST)));
		} catch (IOException e) {
			try {
				browse(
						URI.create(DRAMETIA_BACKUP_SERVER));
			} catch (IOException e1) {
				e1.printStackTrace();
				DialogManager.getInstance().openInfomation("无法打开浏览器");
			}
		}
	}

	public static void visitMall() {
		try {
			// With a logged-in detail, getSSOUrl gives ".../sso?uid=7&token=t&dest=store", and the
			// MALL_MEMBER_URL resource value is added as "&page=...".
			browse(
					URI.create(String.format("%s&page=%s", getSSOUrl(MALL_DEST)
							, SystemPathInfo.getResourceServerRoot(MALL_MEMBER_URL))));
		} catch (IOException e) {
			try {
				browse(
						URI.create("http://mall.vendor-shop.example/"));
			} catch (IOException e1) {
				e1.printStackTrace();
				DialogManager.getInstance().openInfomation("无法打开浏览器");
			}
		}
	}

	public static void visitParticularVideoProduct(String videoUrl) {
		String particularUrl = String.format("%s&page=%s", getSSOUrl(MALL_DEST), videoUrl);
		try {
			browse(URI.create(particularUrl));
		} catch (IOException e) {
			// Falls back to the mall page, which has its own fallback and dialog.
			visitMall();
		}
	}
	
	public static void visitExamMemberProduct() {
		String url = String.format("%s&page=%s", getSSOUrl(MALL_DEST), SystemPathInfo.getResourceServerRoot(MALL_EXAM_MEMBER_URL));
		try {
			browse(URI.create(url));
		} catch (IOException e) {
			visitMall();
		}
	}

	/**
	 * getSSOPWDUrl reads the LoginManager detail directly, so this needs a completed login; there
	 * is no fallback page.
	 */
	public static void visitDrametiaHomeToPWD() {
		try {
			browse(
					URI.create(getSSOPWDUrl()));
		} catch (IOException e) {
			e.printStackTrace();
			DialogManager.getInstance().openInfomation("无法打开浏览器");
		}
	}

	/**
	 * Any Throwable from the post, such as a failed connection or a bad response, becomes a 503
	 * detail with the connect error, and a null response becomes a 500 detail, so callers inspect
	 * getError() instead of catching.
	 */
	public static LoginDetail loginMulti(String username, String password) {
		WebClient client = WebClient.create(getLoginUrl());
		Form form = new Form();
		form.set("username", username).set("password", password)
				.set("guid", "YOUR-CLIENT-GUID")
				.set("version", ApplicationInfo.VERSION);
		// Sends the form URL-encoded and parses the XML reply into LoginDetail; the path is
		// appended to the login root.
		client.type(MediaType.APPLICATION_FORM_URLENCODED_TYPE)
				.accept(MediaType.APPLICATION_XML)
				.path("/rest/personalauth/loginmulti");
		LoginDetail detail = null;
		try {
			detail = client.post(form, LoginDetail.class);
		} catch (Throwable e) {
			detail = buildLoginMultiError(503, SERVER_CONNECT_ERROR);
		}
		if (detail == null)
			detail = buildLoginMultiError(500, LOGIN_FAILED_STR);
		return detail;
	}

	/**
	 * Only unexpired users count: with none left, or with any of them of type code "0", the free
	 * label is returned, otherwise the paid one. Unexpired codes "5" and "0" give free.
	 */
	public static String getMemberGradeName() {
		LoginDetail detail = LoginManager.getInstance().getDetail();
		List<LoginUser> users = new ArrayList<LoginUser>();
		for (LoginUser loginUser : detail.getUsers()) {
			if (!loginUser.isExpired()) {
				users.add(loginUser);
			}
		}
		if (CollectionUtil.isEmpty(users))
			return "免费会员";
		for (LoginUser user : users) {
			if ("0".equals(user.getTypeCode()))
				return "免费会员";
		}
		return "付费会员";
	}
	
	/**
	 * Unlike getMemberGradeName, expired users count here, and the result is true only for an
	 * empty list or exactly one user of code "0"; codes "0" and "5" give false.
	 */
	public static boolean isFreeMember() {
		List<LoginUser> users = LoginManager.getInstance().getDetail()
				.getUsers();
		if (CollectionUtil.isEmpty(users))
			return true;
		if (users.size() == 1 && "0".equals(users.get(0).getTypeCode()))
			return true;
		return false;
	}
	
	/**
	 * True when any user, expired or not, has type code 353648.
	 */
	public static boolean isZhMember() {
		List<LoginUser> users = LoginManager.getInstance().getDetail()
				.getUsers();
		if (CollectionUtil.isEmpty(users))
			return false;
		for (LoginUser user : users) {
			if ("353648".equals(user.getTypeCode()))
				return true;
		}
		return false;
	}

	
	/**
	 * The list fills only when the grade is paid, which already means no unexpired user has code
	 * "0"; otherwise it comes back empty.
	 */
	public static List<LoginUser> getUnexpiredMemberGrade() {
		List<LoginUser> userslist = new ArrayList<LoginUser>();		
		if (getMemberGradeName().equals("付费会员")) {
			LoginDetail detail = LoginManager.getInstance().getDetail();
			List<LoginUser> users = detail.getUsers();		
				for (LoginUser user : users) {
					if (!user.isExpired()) {
						userslist.add(user);
					}
				}
				return userslist;
		}
		return userslist;		
	}

	public static void visitWeibo() {
		try {
			browse(
					URI.create("http://e.weibo.com/exampleaccount"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean loginByAuto() {
		// SSO credentials are tried first, and the config credentials only when SSO login fails.
		if (!loginBySSO() && !loginByProp()) {
			return false;
		}
		if (!ssoRegister()) {
			return false;
		}
		return true;
	}

	/**
	 * Rewrites the SSO store only when it already holds this username with a different password;
	 * an empty store or another username is left as it is.
	 */
	public static void updateSSO(String username, String password) {
		SSOManager ssoManager = SSOManager.getInstance();
		if (ssoManager == null) {
			return;
		}
		String ssoUsername = ssoManager.getUsername();
		String ssoPassword = ssoManager.getPassword();
		if (StringUtil.isStringEmptyOrNull(ssoUsername)
				|| StringUtil.isStringEmptyOrNull(ssoPassword)) {
			return;
		}
		if (ssoUsername.equals(username)
				&& !ssoPassword.equals(password)) {
			ssoManager.write(username, password);
		}
	}

	private static boolean ssoRegister() {
		return true;
	}

	/**
	 * Wraps a status and message in a LoginDetail, so a local failure looks to callers like a
	 * server error.
	 */
	private static LoginDetail buildLoginMultiError(int status, String errorMessage) {
		LoginMultiDetailBuilder builder = new LoginMultiDetailBuilder();
		builder.setError(status, errorMessage);
		return builder.toDetail();
	}

	private static boolean loginBySSO() {
		SSOManager ssoManager = SSOManager.getInstance();
		if (ssoManager == null) {
			return false;
		}
		String username = ssoManager.getUsername();
		String password = ssoManager.getPassword();
		if (StringUtil.isStringEmptyOrNull(username)
				|| StringUtil.isStringEmptyOrNull(password)) {
			return false;
		}
		LoginDetail detail = LoginUtil.loginMulti(username,
				password);
		// A detail with no error object, or with status 200, counts as success.
		if (detail.getError() != null
				&& detail.getError().getStatus() != 200) {
			return false;
		}
		// The password is set before the detail; both stay in LoginManager for getSSOUrl and the
		// membership checks.
		LoginManager.getInstance().setPassword(password);
		LoginManager.getInstance().setDetail(detail);
		return true;
	}

	private static boolean loginByProp() {
		SystemConfigDealer dealer = SystemConfigDealer.getInstance();
		String autologin = dealer.getProperty("AUTOLOGIN");

		// Boolean.valueOf gives false for null or for any text but "true" in any case, so a
		// missing AUTOLOGIN property turns this path off.
		if (!Boolean.valueOf(autologin)) {
			return false;
		}

		String username = dealer.getUsername();
		String password = dealer.getPassword();
		if (StringUtil.isStringEmptyOrNull(username)
				|| StringUtil.isStringEmptyOrNull(password)) {
			return false;
		}
		LoginDetail detail = LoginUtil.loginMulti(username,
				password);
		if (detail.getError() != null
				&& detail.getError().getStatus() != 200) {
			return false;
		}
		LoginManager.getInstance().setPassword(password);
		LoginManager.getInstance().setDetail(detail);
		// After a config-based login, a changed password for the same SSO user is written back to
		// the SSO store.
		LoginUtil.updateSSO(username, password);
		return true;
	}

	private static String getSSOUrl(String dest) {
		LoginDetail detail = LoginManager.getInstance().getDetail();
		// Without a login detail, the plain home root is returned and no uid or token is added.
		if (detail == null) {
			return getDrametiaUrl();
		}
		return String.format("%s/sso?uid=%s&token=%s&dest=%s",
				getDrametiaUrl(), detail.getUserId(),
				detail.getToken(), dest);
	}

	private static String getSSOPWDUrl() {
		return String.format("%s/ssotochangpwd?uid=%s&token=%s",
				getDrametiaUrl(), LoginManager.getInstance()
						.getDetail().getUserId(), LoginManager.getInstance().getDetail()
						.getToken());
	}
	
	
	public static String getNews() {
		// Returns the resource value stored under the key NEWS.
		return SystemPathInfo.getResourceServerRoot(NEWS);
	}

	public static void visitNews() {
		String url = SystemPathInfo.getResourceServerRoot(NEWSURL);
		// Returns quietly when no news URL is configured; if the news page fails to open, the mall
		// root is tried, and a second failure is only printed.
		if(StringUtil.isStringEmptyOrNull(url)){
			return;
		}
		try {
			browse(URI.create(url));
		} catch (IOException e) {
			try {
				browse(URI.create("http://mall.vendor-shop.example/"));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	
	// Opens the product list page without logging in
	public static void visitQuakePageWithoutLogin() {
		try {
			browse(
					URI.create(getDrametiaUrl() + "product/list/zs"));
		} catch (IOException e) {
			// A failure is only printed; no dialog is shown.
			e.printStackTrace();
		}
	}	
}
