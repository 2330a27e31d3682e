/*
 * Picks one REST server address when the class first loads, and builds CXF WebClient requests
 * against it for the service names listed as constants. The static block tries the SERVER config
 * property, then the primary address, then the backup, each probed at address/quake. If none
 * answers it falls back to the primary. Every factory method shares one static WebClient: the
 * first call creates it on the chosen address and later calls reset it. Each call then sets the
 * Accept type and appends quake/rest/service/method, plus /params in the three-argument forms.
 */
package com.drametia.quake.client.service.impl;

import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.util.StringUtil;

import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxrs.client.WebClient;

public class RestServiceFactory {
	/**
	 * Empty until the static block below assigns the chosen address, which happens on first use of
	 * the class.
	 */
	private static String SERVER = "";
	private static final String DEFAULT_SERVER = "http://primary.service.example/";
	// 如果 DEFAULT_SERVER连接不上 使用该url
	private static final String BACKUP_SERVER = "http://backup.service.example/";
	private final static String SERVICE_NAME = "quake";

	public final static String REST_OTHER_RESOURCE_SEARCH_ADDRESS = "otherResourceSearchService";
	public final static String REST_SOFTWARE_SEARCH_ADDRESS = "softwareSearchService";
	public final static String REST_MONNBRAND_SEARCH_ADDRESS = "monNBrandSearchService";
	public final static String REST_CUSTOM_RESOURCE_SEARCH_ADDRESS = "customResourceService";
	public final static String REST_COMMON_RESOURCE_SEARCH_ADDRESS = "commonResourceSearchService";
	public final static String REST_DATA_INFO_SEARCH_ADDRESS = "dataInfoSearchService";
	public final static String REST_DATA_INFO_UPDATE_ADDRESS = "dataInfoUpdateService";
	public final static String QUIZ_SERVICE_ADDRESS = "quizService";
	public final static String REST_DATA_DICT_ADDRESS = "dataDictService";
	public final static String REST_ONLINE_UPDATE_ADDRESS = "onlineUpdateService";
	public final static String BRAND_SERVICE_ADDRESS = "brandService";

	static {
		String server = SystemConfigDealer.getInstance().getProperty("SERVER");
		// A configured address is used only if it is non-empty and URLAvailability reports its
		// quake path available.
		if (!StringUtil.isStringEmptyOrNull(server)
				&& new URLAvailability().available(String.format("%s/%s",
						server, SERVICE_NAME))) {
			SERVER = server;
		} else if (new URLAvailability().available(String.format("%s/%s",
				DEFAULT_SERVER, SERVICE_NAME))) {
			SERVER = DEFAULT_SERVER;
		} else if (new URLAvailability().available(String.format("%s/%s",
				BACKUP_SERVER, SERVICE_NAME))) {
			SERVER = BACKUP_SERVER;
		} else {
			SERVER = DEFAULT_SERVER;
		}

		LogFactory.getLog(RestServiceFactory.class).info(
				"使用助手服务器地址：" + SERVER);
	}

	/**
	 * All four factory methods hand out this single instance, so each call resets the client that
	 * an earlier caller may still hold.
	 */
	private static WebClient webClient = null;

	public static WebClient createWebClient(String serviceName, String method) {
		// Example: service "dataDictService" and method "get" give quake/rest/dataDictService/get,
		// appended to SERVER.
		String path = String.format("%s/rest/%s/%s", SERVICE_NAME, serviceName,
				method);
		if (webClient == null) {
			webClient = WebClient.create(SERVER);
		} else {
			// reset returns the current URI to the base address and clears headers, so the new
			// path is not appended to the previous one.
			webClient.reset();
		}
		return webClient.accept("application/xml").path(path);
	}

	public static WebClient createWebClientJson(String serviceName,
			String method) {
		String path = String.format("%s/rest/%s/%s", SERVICE_NAME, serviceName,
				method);
		if (webClient == null) {
			webClient = WebClient.create(SERVER);
		} else {
			webClient.reset();
		}
		return webClient.accept("application/json").path(path);
	}

	public static WebClient createWebClient(String serviceName, String method,
			String params) {
		String path = String.format("%s/rest/%s/%s/%s", SERVICE_NAME,
				serviceName, method, params);
		if (webClient == null) {
			webClient = WebClient.create(SERVER);
		} else {
			webClient.reset();
		}
		return webClient.accept("application/xml").path(path);
	}

	public static WebClient createWebClientJson(String serviceName,
			String method, String params) {
		String path = String.format("%s/rest/%s/%s/%s", SERVICE_NAME,
				serviceName, method, params);
		if (webClient == null) {
			webClient = WebClient.create(SERVER);
		} else {
			webClient.reset();
		}
		return webClient.accept("application/json").path(path);
	}

}
