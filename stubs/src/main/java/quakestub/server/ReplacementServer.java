package quakestub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * Replacement server: stands in for the maker's server (the REST services under
 * {@code <SERVER>quake/rest/...}, the login service {@code <LOGIN>rest/personalauth/loginmulti},
 * the member-grade service {@code <HOME>rest/pUserMemberGrade/doesMemberGrade} and the few pages
 * of the HOME root) and for Aliyun OSS (see {@link ObjectStore}), on 127.0.0.1 only.
 * <p>
 * Usage: {@code java -cp stubs/target/classes quakestub.server.ReplacementServer <port> <dataDir>}.
 * The client reaches it through {@code SERVER=http://127.0.0.1:<port>} in
 * {@code config/SystemConfig.properties} and through the server roots it hands out (all of them
 * point back at it). Answers are computed from the data files of {@code <dataDir>} (see
 * {@link Records}): paging, keyword and type filters, counts, byte ranges and uploads.
 * <p>
 * Sign-in accepts the accounts of {@code accounts.xml}. Membership is billing, and every account
 * is unpaid ({@link #paid}): whatever a record marks {@code member="true"} (member software,
 * member price files, member videos, the quiz) is refused to it, free records are served.
 */
public class ReplacementServer {
	private static final String EMPTY = "REST_PATH_EMPTY_STR_REPLACE";
	/** The type code of the ZH (综合价) membership. */
	private static final String ZH_TYPE = "353648";
	private static final int NEWEST_COUNT = 10;
	private static final int RANDOM_QUESTIONS = 20;

	private final Http http;
	private final File dataDir;
	private final String base;
	private final Records records;
	private final ObjectStore objects;
	private final File uploadDir;
	/** token to username of the sign-ins since the start. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** "<ResourceType>:<id>" to the number of download-count calls. */
	private final Map<String, Integer> downloadCounts = new HashMap<String, Integer>();
	private final Random random = new Random();

	/**
	 * Binds 127.0.0.1:port (0 = any free port) and loads the data files. Uploads go to a fresh
	 * temporary folder.
	 */
	public ReplacementServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		http = new Http(port, this::handle);
		base = "http://127.0.0.1:" + http.getPort();
		try {
			records = new Records(dataDir, base);
			uploadDir = Files.createTempDirectory("quakestub-uploads").toFile();
		} catch (IOException | RuntimeException e) {
			http.stop();
			throw e;
		}
		objects = new ObjectStore(new File(dataDir, "objects"), uploadDir);
		String rate = setting("objectBytesPerSecond");
		objects.setBytesPerSecond(rate.isEmpty() ? 0 : Long.parseLong(rate));
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: ReplacementServer <port> <dataDir>");
			System.exit(2);
		}
		ReplacementServer server = new ReplacementServer(Integer.parseInt(args[0]), new File(args[1]));
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		server.start();
		System.out.println("Replacement server on " + server.getBase() + " (data " + args[1] + ", uploads "
				+ server.uploadDir + ")");
	}

	public void start() {
		http.start();
	}

	/** Stops serving and deletes the uploads. */
	public void stop() {
		http.stop();
		delete(uploadDir);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** {@code http://127.0.0.1:<port>}, without a trailing slash. */
	public String getBase() {
		return base;
	}

	// ---- routing -------------------------------------------------------------------------------

	private void handle(Http.Exchange ex) throws IOException {
		List<String> path = segments(ex.getRawPath());
		Map<String, String> query = query(ex.getRawQuery());
		String first = path.isEmpty() ? "" : path.get(0);
		String authorization = ex.header("Authorization");
		boolean read = "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod());
		if (authorization != null && authorization.startsWith("OSS ")) {
			oss(ex, path, query);
		} else if (read && path.size() > 1 && buckets().contains(first)) {
			// an object fetched by a browser (the video player page)
			objects.handle(ex, first, String.join("/", path.subList(1, path.size())), query);
		} else if (path.size() == 1 && first.equals("quake")) {
			// The availability probe of RestServiceFactory (GET or HEAD).
			send(ex, 200, "text/plain;charset=UTF-8", "quake".getBytes(StandardCharsets.UTF_8));
		} else if (path.size() >= 4 && first.equals("quake") && path.get(1).equals("rest")) {
			synchronized (records) {
				rest(ex, path.get(2), path.get(3), path.subList(4, path.size()));
			}
		} else if (path.size() == 3 && first.equals("rest")) {
			synchronized (records) {
				home(ex, path.get(1) + "/" + path.get(2));
			}
		} else if (first.equals("icons") && path.size() > 1) {
			icon(ex, String.join("/", path.subList(1, path.size())));
		} else if (first.equals("player")) {
			synchronized (records) {
				player(ex, query.getOrDefault("video", ""), query.getOrDefault("preview", ""));
			}
		} else if (first.equals("productLSBBNews") && path.size() == 3) {
			synchronized (records) {
				releaseNotes(ex, path.get(1), path.get(2));
			}
		} else if (path.size() <= 3 && read) {
			// The HOME root's web pages (sso, register/step1, login/forgetPwd, product/list/zs...).
			page(ex, "替代服务器", "<p>本页面（" + html(String.join("/", path))
					+ "）由本地替代服务器提供，这里没有网站内容。</p>");
		} else {
			send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * An OSS call (the SDK signs every request with "OSS id:signature"). The SDK addresses an
	 * endpoint whose host name reads back as an IP address (or "localhost") in path style,
	 * {@code /<bucket>/<key>}; any other endpoint, such as 127.0.0.1 whose reverse name is
	 * "localhost", it takes for a CNAME of the bucket and sends {@code /<key>} alone. Both are
	 * served: without a bucket, reads look in the DOWNLOAD bucket first and then in the others,
	 * and writes go to the DOWNLOAD bucket.
	 */
	private void oss(Http.Exchange ex, List<String> path, Map<String, String> query) throws IOException {
		List<String> buckets = buckets();
		if (path.size() > 1 && buckets.contains(path.get(0))) {
			objects.handle(ex, path.get(0), String.join("/", path.subList(1, path.size())), query);
			return;
		}
		String key = String.join("/", path);
		String bucket = buckets.isEmpty() ? "download" : buckets.get(0);
		if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
			for (String b : buckets) {
				if (objects.find(b, key) != null) {
					bucket = b;
					break;
				}
			}
		}
		objects.handle(ex, bucket, key, query);
	}

	/** The bucket names: those of the server roots, then the folders of the shipped objects. */
	private List<String> buckets() {
		List<String> buckets = new ArrayList<String>();
		for (String code : new String[] { "DOWNLOAD", "ONLINEVIDEO", "HYMAKECLOUD" }) {
			if (!bucketRoot(code).isEmpty()) {
				buckets.add(bucketRoot(code));
			}
		}
		File[] shipped = new File(dataDir, "objects").listFiles(File::isDirectory);
		for (File dir : shipped == null ? new File[0] : shipped) {
			if (!buckets.contains(dir.getName())) {
				buckets.add(dir.getName());
			}
		}
		return buckets;
	}

	/** The value of a {@code <setting name="...">} of settings.xml ("" if none). */
	private String setting(String name) {
		for (Element setting : records.all("settings")) {
			if (name.equals(setting.getAttribute("name"))) {
				return setting.getTextContent().trim();
			}
		}
		return "";
	}

	/** The rootUrl of the server root of that code ("" if none). */
	private String bucketRoot(String code) {
		for (Element root : records.all("serverroots")) {
			if (code.equals(Records.value(root, "code"))) {
				return Records.text(root, "rootUrl");
			}
		}
		return "";
	}

	/** The REST services of {@code <SERVER>quake/rest/<service>/<method>/<params...>}. */
	private void rest(Http.Exchange ex, String service, String method, List<String> p) throws IOException {
		switch (service + "/" + method) {
		// ---- dictionaries --------------------------------------------------------------------
		case "dataDictService/getAllServerRoots":
			xmlList(ex, "ServerRoot", records.all("serverroots"));
			break;
		case "dataDictService/serverroots":
			send(ex, 200, "application/json;charset=UTF-8", Records.jsonList(records.all("serverroots")));
			break;
		case "dataDictService/getAreaList":
			xmlList(ex, "Area", records.all("areas"));
			break;
		case "commonResourceSearchService/getResourceTypes": {
			List<Element> types = new ArrayList<Element>();
			for (Element type : records.all("resourcetypes")) {
				if (arg(p, 0).equals(Records.value(type, "class"))) {
					types.add(type);
				}
			}
			xmlList(ex, "ResourceType", types);
			break;
		}
		// ---- software ------------------------------------------------------------------------
		case "softwareSearchService/getAllPublishedSoftwares":
			xmlList(ex, "Software", published(records.all("software")));
			break;
		case "softwareSearchService/getSoftwareListByClassNTypePage":
			xmlList(ex, "Software", page(software(arg(p, 0), arg(p, 1), arg(p, 2)), arg(p, 3), arg(p, 4)));
			break;
		case "softwareSearchService/countSoftwareListByClassNTypePage":
			text(ex, software(arg(p, 0), arg(p, 1), arg(p, 2)).size());
			break;
		case "softwareSearchService/getLatestSoftwares":
			xmlList(ex, "Software", first(newest(published(records.all("software"))), arg(p, 0)));
			break;
		case "softwareSearchService/getHistoryListPage":
			xmlList(ex, "SoftwareHistory", page(histories(arg(p, 2)), arg(p, 0), arg(p, 1)));
			break;
		case "softwareSearchService/countSoftwareHistorys":
			text(ex, histories(arg(p, 0)).size());
			break;
		case "softwareSearchService/getSoftwareByGuid":
			xmlOne(ex, softwareByGuid(arg(p, 0)));
			break;
		case "softwareSearchService/checkDownloadAuth":
			checkDownloadAuth(ex, account(body(ex)), arg(p, 0));
			break;
		case "onlineUpdateService/getAllPublishedSoftwareUpdates":
			xmlList(ex, "softwareUpdate", published(records.all("softwareupdates")));
			break;
		case "onlineUpdateService/needUpdate": {
			// A forced update only for versions below the data's minimum client version.
			String minimum = setting("minClientVersion");
			boolean need = !minimum.isEmpty() && compareVersions(arg(p, 0), minimum) < 0;
			send(ex, 200, "application/json;charset=UTF-8", String.valueOf(need).getBytes(StandardCharsets.UTF_8));
			break;
		}
		// ---- mon, brand and ZH files ---------------------------------------------------------
		case "monNBrandSearchService/getMonFileListPageByParam":
			xmlList(ex, "MonFile", page(priceFiles("monfiles", body(ex), "startMonthCode", "endMonthCode"),
					arg(p, 0), arg(p, 1)));
			break;
		case "monNBrandSearchService/getBrandFileListPageByParam":
			xmlList(ex, "BrandFile", page(priceFiles("brandfiles", body(ex), "startMonthCode", "endMonthCode"),
					arg(p, 0), arg(p, 1)));
			break;
		case "monNBrandSearchService/getZHFileListPageByParam":
			xmlList(ex, "ZHFile", page(priceFiles("zhfiles", body(ex), "dateCode", "dateCode"), arg(p, 0),
					arg(p, 1)));
			break;
		case "monNBrandSearchService/getNewestMonfiles":
			xmlList(ex, "MonFile", first(newest(records.all("monfiles")), String.valueOf(NEWEST_COUNT)));
			break;
		case "monNBrandSearchService/getNewestBrandfiles":
			xmlList(ex, "BrandFile", first(newest(records.all("brandfiles")), String.valueOf(NEWEST_COUNT)));
			break;
		case "monNBrandSearchService/getNewestZHfiles":
			xmlList(ex, "ZHFile", first(newest(records.all("zhfiles")), String.valueOf(NEWEST_COUNT)));
			break;
		case "monNBrandSearchService/authrizeMonFiles":
			xmlList(ex, "MonFile", authorize("monfiles", body(ex)));
			break;
		case "monNBrandSearchService/authrizeBrandFiles":
			xmlList(ex, "BrandFile", authorize("brandfiles", body(ex)));
			break;
		case "monNBrandSearchService/checkMonAuth":
		case "monNBrandSearchService/checkBrandAuth":
			monAuthResult(ex, paid(account(body(ex))));
			break;
		case "monNBrandSearchService/checkZhAuth":
			monAuthResult(ex, paid(account(body(ex))) && hasType(account(body(ex)), ZH_TYPE));
			break;
		case "monNBrandSearchService/getMonFileListBySoftTypeNNames":
			xmlList(ex, "MonFile", byNames("monfiles", arg(p, 0), names(p), account(body(ex)), true));
			break;
		case "monNBrandSearchService/getBrandFileListBySoftTypeNNames":
			xmlList(ex, "BrandFile", byNames("brandfiles", arg(p, 0), names(p), account(body(ex)), true));
			break;
		case "monNBrandSearchService/getZhFileListBySoftTypeNNames":
			// The client itself refuses ZH files to accounts without the ZH membership.
			xmlList(ex, "ZHFile", byNames("zhfiles", arg(p, 0), names(p), account(body(ex)), false));
			break;
		// ---- other resources and videos ------------------------------------------------------
		case "otherResourceSearchService/getOtherResourceListByTypePage":
			xmlList(ex, "OtherResource", page(otherResources(arg(p, 0), arg(p, 1)), arg(p, 2), arg(p, 3)));
			break;
		case "otherResourceSearchService/countOtherResourceListByTypePage":
			text(ex, otherResources(arg(p, 0), arg(p, 1)).size());
			break;
		case "otherResourceSearchService/getLatestOtherResources":
			xmlList(ex, "OtherResource", first(newest(published(records.all("otherresources"))), arg(p, 0)));
			break;
		case "dataInfoSearchService/getVideoSeries":
			xmlList(ex, "VideoSerie", records.all("videoseries"));
			break;
		case "dataInfoSearchService/getVideoSerieById":
			xmlOne(ex, records.byId("videoseries", arg(p, 0)));
			break;
		case "dataInfoSearchService/getVideos":
			xmlList(ex, "Video", videos(arg(p, 0), account(body(ex)), false));
			break;
		case "dataInfoSearchService/getInterestVideosBySerie":
			xmlList(ex, "Video", videos(arg(p, 0), account(body(ex)), true));
			break;
		// ---- skins, ads, counters, custom resources ------------------------------------------
		case "dataInfoSearchService/findSkinPage":
			xmlList(ex, "Skin", page(records.all("skins"), arg(p, 0), arg(p, 1)));
			break;
		case "dataInfoSearchService/countSkin":
			text(ex, records.all("skins").size());
			break;
		case "dataInfoSearchService/getPublishedAds":
			xmlList(ex, "IndexRollAds", published(records.all("rollads")));
			break;
		case "dataInfoUpdateService/addDownloadCount":
			for (String id : arg(p, 1).split(",")) {
				if (!id.trim().isEmpty()) {
					downloadCounts.merge(arg(p, 0) + ":" + id.trim(), 1, Integer::sum);
				}
			}
			send(ex, 204, null, null);
			break;
		case "customResourceService/saveUpload":
			text(ex, saveUpload(body(ex)));
			break;
		case "customResourceService/getDownload":
			send(ex, 200, "text/plain;charset=UTF-8", customDownload(body(ex)).getBytes(StandardCharsets.UTF_8));
			break;
		// ---- quiz ----------------------------------------------------------------------------
		case "quizService/getQuizs":
			xmlList(ex, "Quiz", records.all("quizzes"));
			break;
		case "quizService/checkQuizAuth":
			text(ex, String.valueOf(paid(account(body(ex)))));
			break;
		case "quizService/getRandomQuestionsByQuizType":
			xmlList(ex, "Question", questions(account(body(ex)), arg(p, 0), null));
			break;
		case "quizService/getFormalQuestionsByQuizTypeAndYear":
			xmlList(ex, "Question", questions(account(body(ex)), arg(p, 0), arg(p, 1)));
			break;
		case "quizService/updateQuestionResult":
			updateQuestionResults(body(ex));
			send(ex, 204, null, null);
			break;
		// ---- brand prices (JSON) -------------------------------------------------------------
		case "brandService/brandPrices":
			send(ex, 200, "application/json;charset=UTF-8",
					Records.jsonList(page(brandPrices(body(ex)), arg(p, 0), arg(p, 1))));
			break;
		case "brandService/brandPricesCount":
			send(ex, 200, "application/json;charset=UTF-8",
					String.valueOf(brandPrices(body(ex)).size()).getBytes(StandardCharsets.UTF_8));
			break;
		case "brandService/allSuppliers":
			send(ex, 200, "application/json;charset=UTF-8", Records.jsonList(records.all("suppliers")));
			break;
		default:
			send(ex, 404, "text/plain;charset=UTF-8", ("No such service: " + service + "/" + method)
					.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The LOGIN and HOME roots' services: {@code rest/<service>/<method>}. */
	private void home(Http.Exchange ex, String call) throws IOException {
		if (call.equals("personalauth/loginmulti")) {
			Map<String, String> form = form(ex);
			xmlOne(ex, login(form.get("username"), form.get("password")));
		} else if (call.equals("pUserMemberGrade/doesMemberGrade")) {
			Map<String, String> form = form(ex);
			Element account = null;
			for (Element a : records.all("accounts")) {
				if (Records.text(a, "userId").equals(form.get("userid"))) {
					account = a;
				}
			}
			// The client reads the literal "false" as "no member grade".
			send(ex, 200, "application/json;charset=UTF-8",
					String.valueOf(paid(account)).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain;charset=UTF-8", ("No such service: " + call).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- sign-in and membership -------------------------------------------------------------------

	/** The account's LoginDetail with a new token and the time, or a LoginDetail with an error. */
	private Element login(String username, String password) {
		for (Element account : records.all("accounts")) {
			if (Records.text(account, "username").equals(username) && account.getAttribute("password").equals(password)
					&& password != null) {
				Element detail = Records.copy(account);
				String token = UUID.randomUUID().toString().replace("-", "");
				sessions.put(token, username);
				Records.set(detail, "token", token);
				Records.set(detail, "serverTime", String.valueOf(System.currentTimeMillis()));
				Element error = Records.child(detail, "error");
				if (error == null) {
					error = detail.getOwnerDocument().createElement("error");
					detail.insertBefore(error, detail.getFirstChild());
				}
				Records.set(error, "status", "200");
				Records.set(error, "message", "登录成功!");
				return detail;
			}
		}
		Element detail = Records.create("LoginDetail");
		Element error = detail.getOwnerDocument().createElement("error");
		detail.appendChild(error);
		Records.set(error, "status", "401");
		Records.set(error, "message", "用户名或密码错误!");
		Records.set(detail, "serverTime", String.valueOf(System.currentTimeMillis()));
		return detail;
	}

	/**
	 * The account a request body (a LoginDetail, or anything holding one) belongs to: found by the
	 * token of a sign-in of this server and the same user name. Null for anyone else.
	 */
	private Element account(Element body) {
		if (body == null) {
			return null;
		}
		String token = Records.find(body, "token");
		String username = token == null ? null : sessions.get(token);
		if (username == null || !username.equals(Records.find(body, "username"))) {
			return null;
		}
		for (Element account : records.all("accounts")) {
			if (username.equals(Records.text(account, "username"))) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Billing stand-in: no account is a paid member, whatever its data says (the quiz, member
	 * resources and the member grade are refused to all). Only a test may answer otherwise, in a
	 * subclass of its own.
	 */
	protected boolean paid(Element account) {
		return false;
	}

	private static boolean hasType(Element account, String typeCode) {
		if (account == null) {
			return false;
		}
		for (Element user : Records.children(account, "users")) {
			if (typeCode.equals(Records.text(user, "typeCode")) && !Records.flag(user, "expired")) {
				return true;
			}
		}
		return false;
	}

	/** Whether the account may download the record: free records anyone, member records members. */
	private boolean allowed(Element record, Element account) {
		return !Records.flag(record, "member") || paid(account);
	}

	// ---- software -----------------------------------------------------------------------------

	/**
	 * Published software of a class (its type contains RJHY or RJCT) and a type code (the RJ code
	 * means all types) whose name or description contains the keyword, newest first.
	 */
	private List<Element> software(String classCode, String typeCode, String keyword) {
		List<Element> list = new ArrayList<Element>();
		for (Element s : published(records.all("software"))) {
			if (Records.text(s, "type").contains(classCode) && ofType(s, typeCode, "RJ") && matches(s, keyword)) {
				list.add(s);
			}
		}
		return newest(list);
	}

	private Element softwareByGuid(String guid) {
		for (Element s : records.all("software")) {
			if (Records.text(s, "guid").equalsIgnoreCase(guid)) {
				return s;
			}
		}
		return null;
	}

	/** The published history entries of a software, newest first. */
	private List<Element> histories(String softwareId) {
		List<Element> list = new ArrayList<Element>();
		for (Element h : published(records.all("softwarehistory"))) {
			if (softwareId.equals(Records.value(h, "belongto/id"))) {
				list.add(h);
			}
		}
		return newest(list);
	}

	/**
	 * PASS when the account may download every software of the guids, REJECT when none, PART
	 * otherwise; the message names the member software refused.
	 */
	private void checkDownloadAuth(Http.Exchange ex, Element account, String guids) throws IOException {
		List<String> refused = new ArrayList<String>();
		int count = 0;
		for (String guid : guids.split(",")) {
			if (guid.trim().isEmpty()) {
				continue;
			}
			count++;
			Element s = softwareByGuid(guid.trim());
			if (s == null) {
				refused.add(guid.trim() + "（服务器上没有此软件）");
			} else if (!allowed(s, account)) {
				refused.add(Records.text(s, "name"));
			}
		}
		Element wrapper = Records.create("downloadAuthResultWrapper");
		if (refused.isEmpty()) {
			Records.set(wrapper, "message", "");
			Records.set(wrapper, "result", "PASS");
		} else {
			Records.set(wrapper, "message", String.join("、", refused) + " 为会员软件，请升级会员后下载。");
			Records.set(wrapper, "result", refused.size() == count ? "REJECT" : "PART");
		}
		xmlOne(ex, wrapper);
	}

	// ---- price files -------------------------------------------------------------------------------

	/**
	 * The price files matching a MonSearchParam: area (a prefix of the areaCode), the month range
	 * (startTime and endTime in either order), softwareType (the start of fileTypeCode) and
	 * monfileType (its end).
	 */
	private List<Element> priceFiles(String file, Element param, String startField, String endField) {
		String area = param == null ? "" : trimToEmpty(Records.value(param, "area"));
		String start = param == null ? "" : trimToEmpty(Records.value(param, "startTime"));
		String end = param == null ? "" : trimToEmpty(Records.value(param, "endTime"));
		String software = param == null ? "" : trimToEmpty(Records.value(param, "softwareType"));
		String type = param == null ? "" : trimToEmpty(Records.value(param, "monfileType"));
		if (start.compareTo(end) > 0) {
			String t = start;
			start = end;
			end = t;
		}
		List<Element> list = new ArrayList<Element>();
		for (Element f : records.all(file)) {
			String code = Records.text(f, "fileTypeCode");
			String from = Records.text(f, startField);
			String to = Records.text(f, endField);
			if (!Records.text(f, "areaCode").startsWith(area) && !area.isEmpty()) {
				continue;
			}
			if (!start.isEmpty() && to.compareTo(start) < 0 || !end.isEmpty() && from.compareTo(end) > 0) {
				continue;
			}
			if (!code.startsWith(software) || !code.endsWith(type)) {
				continue;
			}
			list.add(f);
		}
		return newest(list);
	}

	/** The posted files (by id) with {@code authorized} set for the account of the posted detail. */
	private List<Element> authorize(String file, Element wrapper) {
		List<Element> list = new ArrayList<Element>();
		if (wrapper == null) {
			return list;
		}
		Element account = account(Records.child(wrapper, "detail"));
		for (Element posted : Records.children(wrapper, "files")) {
			Element record = records.byId(file, Records.value(posted, "id"));
			Element answer = Records.copy(record == null ? posted : record);
			Records.set(answer, "authorized", String.valueOf(record != null && allowed(record, account)));
			list.add(answer);
		}
		return list;
	}

	private void monAuthResult(Http.Exchange ex, boolean pass) throws IOException {
		Element result = Records.create("monAuthResult");
		result.setTextContent(pass ? "PASS" : "REJECT");
		xmlOne(ex, result);
	}

	/** The names of {@code ('n1','n2')} or {@code n1,n2} (all path segments after the code). */
	private static List<String> names(List<String> p) {
		String joined = String.join("/", p.subList(Math.min(1, p.size()), p.size())).trim();
		if (joined.startsWith("(") && joined.endsWith(")")) {
			joined = joined.substring(1, joined.length() - 1);
		}
		List<String> names = new ArrayList<String>();
		for (String name : joined.split(",")) {
			name = name.trim();
			if (name.length() >= 2 && name.startsWith("'") && name.endsWith("'")) {
				name = name.substring(1, name.length() - 1);
			}
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * The files of a software code with those names; with {@code onlyAllowed}, only the ones the
	 * account may download (the callers download what they get without asking).
	 */
	private List<Element> byNames(String file, String softCode, List<String> names, Element account,
			boolean onlyAllowed) {
		List<Element> list = new ArrayList<Element>();
		for (Element f : records.all(file)) {
			if (Records.text(f, "fileTypeCode").toUpperCase(Locale.ROOT).startsWith(softCode.toUpperCase(Locale.ROOT))
					&& names.contains(Records.text(f, "name"))) {
				if (!onlyAllowed) {
					list.add(f);
				} else if (allowed(f, account)) {
					Element answer = Records.copy(f);
					if (Records.child(answer, "authorized") != null) {
						Records.set(answer, "authorized", "true");
					}
					list.add(answer);
				}
			}
		}
		return list;
	}

	// ---- other resources, videos, quiz --------------------------------------------------------

	private List<Element> otherResources(String typeCode, String keyword) {
		List<Element> list = new ArrayList<Element>();
		for (Element r : published(records.all("otherresources"))) {
			if (ofType(r, typeCode, "ZL") && matches(r, keyword)) {
				list.add(r);
			}
		}
		return newest(list);
	}

	/**
	 * The videos of a series (or, for {@code interest}, of the other series of its type); a member
	 * video comes without its urlPath for anyone but a member, so it cannot be played.
	 */
	private List<Element> videos(String serieId, Element account, boolean interest) {
		Element serie = records.byId("videoseries", serieId);
		List<Element> list = new ArrayList<Element>();
		if (serie == null) {
			return list;
		}
		for (Element video : records.all("videos")) {
			String videoSerie = Records.text(video, "serieId");
			Element ofSerie = records.byId("videoseries", videoSerie);
			boolean wanted = interest
					? ofSerie != null && !videoSerie.equals(serieId)
							&& Records.text(ofSerie, "type").equals(Records.text(serie, "type"))
					: videoSerie.equals(serieId);
			if (wanted) {
				Element answer = Records.copy(video);
				if (!allowed(video, account)) {
					Records.remove(answer, "urlPath");
				}
				list.add(answer);
			}
		}
		return list;
	}

	/**
	 * The questions of a quiz type: a formal paper (of a year, in question order) or a random set.
	 * Only for members, as the quiz is.
	 */
	private List<Element> questions(Element account, String quizType, String year) {
		List<Element> list = new ArrayList<Element>();
		if (!paid(account)) {
			return list;
		}
		for (Element q : records.all("questions")) {
			if (Records.text(q, "quiz").equals(quizType) && (year == null || Records.text(q, "year").equals(year))) {
				list.add(q);
			}
		}
		if (year == null) {
			Collections.shuffle(list, random);
			return list.subList(0, Math.min(RANDOM_QUESTIONS, list.size()));
		}
		list.sort(Comparator.comparingLong(q -> Records.number(q, "questionNo", 0)));
		return list;
	}

	/** Counts the answers of posted questions: answerTimes, and wrongTimes unless correct. */
	private void updateQuestionResults(Element posted) {
		if (posted == null) {
			return;
		}
		for (Element answer : Records.children(posted)) {
			String no = Records.value(answer, "questionNo");
			for (Element q : records.all("questions")) {
				if (Records.text(q, "questionNo").equals(no)
						&& Records.text(q, "type").equals(Records.text(answer, "type"))
						&& Records.text(q, "question").equals(Records.text(answer, "question"))) {
					Records.set(q, "answerTimes", String.valueOf(Records.number(q, "answerTimes", 0) + 1));
					if (!Records.flag(answer, "correct")) {
						Records.set(q, "wrongTimes", String.valueOf(Records.number(q, "wrongTimes", 0) + 1));
					}
				}
			}
		}
	}

	// ---- custom resources (socket upload/download) -------------------------------------------

	/** Records an uploaded file of a user; SUCCESS only if the object is in the store. */
	private String saveUpload(Element param) {
		if (param == null) {
			return "BAD_REQUEST";
		}
		String userId = trimToEmpty(Records.value(param, "loginId"));
		String type = trimToEmpty(Records.value(param, "type"));
		String localPath = trimToEmpty(Records.value(param, "localPath"));
		String key = null;
		for (String name : new String[] { localPath.substring(localPath.lastIndexOf('/') + 1),
				localPath.substring(Math.max(localPath.lastIndexOf('/'), localPath.lastIndexOf('\\')) + 1) }) {
			String candidate = userId + "/" + type + "/" + name;
			if (objects.find(bucketRoot("DOWNLOAD"), candidate) != null) {
				key = candidate;
			}
		}
		if (key == null || userId.isEmpty()) {
			return "FILE_NOT_UPLOADED";
		}
		long id = 0;
		for (Element r : records.all("customresources")) {
			id = Math.max(id, Records.number(r, "id", 0));
		}
		Element record = Records.create("CustomResource");
		record.setAttribute("fileType", type);
		Records.set(record, "id", String.valueOf(id + 1));
		Records.set(record, "userId", userId);
		Records.set(record, "name", key.substring(key.lastIndexOf('/') + 1));
		Records.set(record, "urlPath", key);
		Records.set(record, "description", trimToEmpty(Records.value(param, "description")));
		records.add("customresources", record);
		return "SUCCESS";
	}

	/** The JSON array of the keys of a user's custom files of that type and ids. */
	private String customDownload(Element param) {
		StringBuilder json = new StringBuilder("[");
		if (param != null) {
			String userId = trimToEmpty(Records.value(param, "userId"));
			String type = trimToEmpty(Records.value(param, "fileType"));
			List<String> ids = new ArrayList<String>();
			for (String id : trimToEmpty(Records.value(param, "fileIds")).split(",")) {
				ids.add(id.trim());
			}
			for (Element r : records.all("customresources")) {
				if (Records.text(r, "userId").equals(userId) && Records.text(r, "fileType").equals(type)
						&& ids.contains(Records.text(r, "id"))) {
					if (json.length() > 1) {
						json.append(',');
					}
					Records.appendString(json, Records.text(r, "urlPath"));
				}
			}
		}
		return json.append(']').toString();
	}

	// ---- brand prices ---------------------------------------------------------------------------

	/**
	 * The brand prices matching a BrandPriceSearchParam: the area, the date ("2015年3月", or
	 * "2015年全部" for the whole year) and the text fields (contained, case ignored).
	 */
	private List<Element> brandPrices(Element param) {
		List<Element> list = new ArrayList<Element>();
		for (Element price : records.all("brandprices")) {
			if (param == null) {
				list.add(price);
				continue;
			}
			String date = trimToEmpty(Records.value(param, "date"));
			String area = trimToEmpty(Records.value(param, "areaCode"));
			if (!area.isEmpty() && !Records.text(price, "areaCode").equals(area)) {
				continue;
			}
			if (date.endsWith("全部") ? !Records.text(price, "date").startsWith(date.substring(0, date.length() - 2))
					: !date.isEmpty() && !Records.text(price, "date").equals(date)) {
				continue;
			}
			boolean ok = true;
			for (String field : new String[] { "mateName", "spec", "unit", "tradeMark", "factory" }) {
				String wanted = trimToEmpty(Records.value(param, field)).toLowerCase(Locale.ROOT);
				if (!Records.text(price, field).toLowerCase(Locale.ROOT).contains(wanted)) {
					ok = false;
				}
			}
			if (ok) {
				list.add(price);
			}
		}
		return list;
	}

	// ---- HOME pages and icons ---------------------------------------------------------------------

	/**
	 * The release notes page of a software version (HOME/productLSBBNews/{version}/{guid}): the notes
	 * of that version's patch, else of its history entry, else the software's own description.
	 */
	private void releaseNotes(Http.Exchange ex, String version, String guid) throws IOException {
		StringBuilder body = new StringBuilder();
		Element s = softwareByGuid(guid);
		if (s == null) {
			body.append("<p>没有此软件。</p>");
		} else {
			body.append("<h2>").append(html(Records.text(s, "name"))).append(' ').append(html(version)).append("</h2>");
			String notes = Records.text(s, "version").equals(version) ? Records.text(s, "description") : "";
			for (Element h : histories(Records.text(s, "id"))) {
				if (Records.text(h, "version").equals(version)) {
					notes = Records.text(h, "description");
				}
			}
			for (Element u : records.all("softwareupdates")) {
				if (Records.text(u, "guid").equalsIgnoreCase(guid) && Records.text(u, "version").equals(version)) {
					notes = Records.text(u, "description");
				}
			}
			body.append("<p>").append(notes.isEmpty() ? "本版本没有更新说明。" : html(notes)).append("</p>");
		}
		page(ex, "版本说明", body.toString());
	}

	private void icon(Http.Exchange ex, String name) throws IOException {
		File icons = new File(dataDir, "icons");
		File file = new File(icons, name.replace('\\', '/'));
		if (!file.getCanonicalPath().startsWith(icons.getCanonicalPath() + File.separator)) {
			send(ex, 404, "text/plain;charset=UTF-8", "no such icon".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!file.isFile()) {
			// Missing art: a blank placeholder of the icons' size.
			file = new File(icons, "blank.png");
		}
		send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream",
				Files.readAllBytes(file.toPath()));
	}

	/**
	 * The player page of the VIDEO root, {@code ?video=<urlPath>&preview=<preview>}: the video of
	 * that urlPath (its chapter, episode, name and description) played from the ONLINEVIDEO bucket,
	 * or, for a urlPath of no free video (a member video comes to non-members without one), the
	 * member notice.
	 */
	private void player(Http.Exchange ex, String urlPath, String preview) throws IOException {
		String bucket = bucketRoot("ONLINEVIDEO");
		String poster = objects.find(bucket, preview) == null ? "" : base + "/" + bucket + "/" + preview;
		Element video = null;
		for (Element v : records.all("videos")) {
			// the page knows no account: a member video shows the notice even by its urlPath
			if (!urlPath.isEmpty() && Records.text(v, "urlPath").equals(urlPath) && allowed(v, null)) {
				video = v;
			}
		}
		StringBuilder body = new StringBuilder("<div style='font:13px sans-serif'>");
		if (video == null) {
			body.append("<p>此视频为会员视频，升级会员后可观看。</p>");
			if (!poster.isEmpty()) {
				body.append("<img style='max-width:100%' src='").append(html(poster)).append("'>");
			}
		} else {
			body.append("<p>").append(html(Records.text(video, "chapter") + " " + Records.text(video, "episode") + " "
					+ Records.text(video, "name"))).append("</p>");
			if (objects.find(bucket, urlPath) != null) {
				body.append("<video controls autoplay style='max-width:100%' src='")
						.append(html(base + "/" + bucket + "/" + urlPath)).append("' poster='").append(html(poster))
						.append("'></video>");
			} else if (!poster.isEmpty()) {
				body.append("<img style='max-width:100%' src='").append(html(poster)).append("'>");
			}
			body.append("<p>").append(html(Records.text(video, "description"))).append("</p>");
		}
		page(ex, "视频播放", body.append("</div>").toString());
	}

	private void page(Http.Exchange ex, String title, String body) throws IOException {
		String text = "<!DOCTYPE html><html><head><meta charset='UTF-8'><title>" + html(title) + "</title></head><body>"
				+ body + "</body></html>";
		send(ex, 200, "text/html;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}

	// ---- list helpers ---------------------------------------------------------------------------

	private static List<Element> published(List<Element> list) {
		List<Element> result = new ArrayList<Element>();
		for (Element r : list) {
			if (!"false".equalsIgnoreCase(Records.value(r, "published"))) {
				result.add(r);
			}
		}
		return result;
	}

	/** Newest first: by issueDate, then by id. */
	private static List<Element> newest(List<Element> list) {
		List<Element> sorted = new ArrayList<Element>(list);
		sorted.sort(Comparator.comparing((Element r) -> Records.text(r, "issueDate"))
				.thenComparingLong(r -> Records.number(r, "id", 0)).reversed());
		return sorted;
	}

	/**
	 * The record is of the type code: the class's own code means all; otherwise the record's
	 * {@code resourceType} attribute or its type must be that code.
	 */
	private static boolean ofType(Element record, String typeCode, String classCode) {
		if (typeCode.isEmpty() || typeCode.equals(EMPTY) || typeCode.equals(classCode)) {
			return true;
		}
		return typeCode.equals(record.getAttribute("resourceType")) || typeCode.equals(Records.text(record, "type"));
	}

	/** The keyword (empty or the client's empty marker: any) is in the name or the description. */
	private static boolean matches(Element record, String keyword) {
		if (keyword.isEmpty() || keyword.equals(EMPTY)) {
			return true;
		}
		String k = keyword.toLowerCase(Locale.ROOT);
		return Records.text(record, "name").toLowerCase(Locale.ROOT).contains(k)
				|| Records.text(record, "description").toLowerCase(Locale.ROOT).contains(k);
	}

	/** Page {@code page} (from 1) of {@code size} records. */
	private static List<Element> page(List<Element> list, String size, String page) {
		int s = Math.max(1, parse(size, 20));
		int p = Math.max(1, parse(page, 1));
		long from = (long) (p - 1) * s;
		if (from >= list.size()) {
			return new ArrayList<Element>();
		}
		return list.subList((int) from, (int) Math.min(list.size(), from + s));
	}

	private static List<Element> first(List<Element> list, String count) {
		return list.subList(0, Math.min(list.size(), Math.max(0, parse(count, list.size()))));
	}

	private static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Compares "V1.2.3"-style versions by their numbers. */
	static int compareVersions(String a, String b) {
		String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? parse(x[i], 0) : 0;
			int v = i < y.length ? parse(y[i], 0) : 0;
			if (u != v) {
				return Integer.compare(u, v);
			}
		}
		return 0;
	}

	private static String trimToEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	private static String arg(List<String> p, int i) {
		return i < p.size() ? p.get(i) : "";
	}

	// ---- HTTP helpers ---------------------------------------------------------------------------

	/** The path's segments, percent-decoded as UTF-8 ('+' stays), empty ones dropped. */
	private static List<String> segments(String rawPath) {
		List<String> list = new ArrayList<String>();
		for (String s : (rawPath == null ? "" : rawPath).split("/")) {
			if (!s.isEmpty()) {
				list.add(decode(s, false));
			}
		}
		return list;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				map.put(decode(eq < 0 ? pair : pair.substring(0, eq), true),
						eq < 0 ? "" : decode(pair.substring(eq + 1), true));
			}
		}
		return map;
	}

	private static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				out.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The XML request body, or null if there is none. */
	private static Element body(Http.Exchange ex) throws IOException {
		byte[] bytes = ObjectStore.readAll(ex.getRequestBody());
		if (bytes.length == 0) {
			return null;
		}
		return Records.parse(new ByteArrayInputStream(bytes)).getDocumentElement();
	}

	private static Map<String, String> form(Http.Exchange ex) throws IOException {
		return query(new String(ObjectStore.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
	}

	private static void xmlList(Http.Exchange ex, String rootName, List<Element> list) throws IOException {
		send(ex, 200, "application/xml;charset=UTF-8", Records.xmlList(rootName + "s", list));
	}

	private static void xmlOne(Http.Exchange ex, Element record) throws IOException {
		if (record == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/xml;charset=UTF-8", Records.xml(record));
		}
	}

	/** A Long, Boolean or String answer as text/plain. */
	private static void text(Http.Exchange ex, Object value) throws IOException {
		send(ex, 200, "text/plain;charset=UTF-8", String.valueOf(value).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(Http.Exchange ex, int status, String type, byte[] body) throws IOException {
		ex.send(status, type, body);
	}
}
