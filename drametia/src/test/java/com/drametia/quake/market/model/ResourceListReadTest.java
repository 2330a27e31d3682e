/*
 * Reads resource lists of the server the way the program reads them, with CXF WebClient
 * collections of the JAXB beans. Each test builds a WebClient on the base of a local SampleServer,
 * asks for XML, and reads the list into beans. The constructor makes the server and sets both
 * answers, and @After stops it. Because JUnit makes a new instance for each test, every test gets
 * a server of its own.
 */
package com.drametia.quake.market.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.market.model.search.param.MonSearchParam;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.client.WebClient;
import org.junit.After;
import org.junit.Test;

/**
 * Resource lists of the server read as the program reads them: CXF WebClient collections of the
 * JAXB beans, under any wrapper element.
 */
public class ResourceListReadTest {

	private final SampleServer server;

	public ResourceListReadTest() throws Exception {
		// answer returns the server, so both paths can be set in one chain.
		server = new SampleServer()
				.answer("/quake/rest/softwareSearchService/getAllPublishedSoftwares",
						"<Softwares><Software><id>12</id><name>清单计价</name><size>3221225472</size>"
						+ "<urlPath>software/qd.7z</urlPath><md5>0cc175b9c0f1b6a831c399e269772661</md5>"
						+ "<iconName>64\\qd.png</iconName><issueDate>2015-03-01T08:00:00Z</issueDate>"
						+ "<published>true</published><description>计价软件</description><type>RJHY</type>"
						+ "<guid>FBA90C0F-01FA-42AA-8EA3-230D91AC82AE</guid><version>V1.2.3</version></Software>"
						+ "<Software><id>13</id><name>旧版</name><type>RJCT</type></Software></Softwares>")
				.answer("/quake/rest/monNBrandSearchService/getMonFileListPageByParam/20/1",
						"<MonFiles><MonFile><id>5</id><name>厦门2015年3月</name><size>2048</size>"
						+ "<urlPath>mon/3502/201503.7z</urlPath><md5>abc</md5><startMonthCode>201503</startMonthCode>"
						+ "<endMonthCode>201503</endMonthCode><areaCode>350200</areaCode><fileTypeCode>V3TB</fileTypeCode>"
						+ "<authorized>true</authorized></MonFile></MonFiles>");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void readsSoftwareList() {
		WebClient client = WebClient.create(server.base()).accept(MediaType.APPLICATION_XML)
				.path("quake/rest/softwareSearchService/getAllPublishedSoftwares");
		// Copied into an ArrayList so the entries can be taken by index.
		List<Software> list = new ArrayList<Software>(client.getCollection(Software.class));

		assertEquals(2, list.size());
		Software software = list.get(0);
		assertEquals(12L, software.getId());
		assertEquals("清单计价", software.getName());
		// 3221225472 is beyond the int range, so the size must be read as a long.
		assertEquals(3221225472L, software.getSize());
		assertEquals("software/qd.7z", software.getUrlPath());
		assertEquals("0cc175b9c0f1b6a831c399e269772661", software.getMd5());
		assertEquals("64\\qd.png", software.getIconName());
		// The Z suffix makes the timestamp UTC, so the millisecond value does not depend on the
		// test machine's time zone.
		assertEquals(1425196800000L, software.getIssueDate().getTime());
		assertTrue(software.isPublished());
		assertEquals("计价软件", software.getDescription());
		assertEquals("RJHY", software.getType());
		assertEquals("FBA90C0F-01FA-42AA-8EA3-230D91AC82AE", software.getGuid());
		assertEquals("V1.2.3", software.getVersion());
		// The second Software has no published element, so it reads as false.
		assertFalse(list.get(1).isPublished());
	}

	@Test
	public void postsSearchParamAndReadsMonFileList() {
		MonSearchParam param = new MonSearchParam("3502", "201501", "201512", "V3", "TB");
		WebClient client = WebClient.create(server.base()).accept(MediaType.APPLICATION_XML)
				.path("quake/rest/monNBrandSearchService/getMonFileListPageByParam/20/1");
		// The parameter is posted as an XML body, which lastRequest then shows.
		List<MonFile> list = new ArrayList<MonFile>(client.postAndGetCollection(param, MonFile.class));

		// The body's root element is monSearchParam, with the area of 3502 as its first child.
		assertTrue(server.lastRequest().contains("<monSearchParam><area>3502</area>"));
		assertEquals(1, list.size());
		MonFile file = list.get(0);
		assertEquals(5L, file.getId());
		assertEquals("厦门2015年3月", file.getName());
		assertEquals(2048L, file.getSize());
		assertEquals("mon/3502/201503.7z", file.getUrlPath());
		// The start and end month codes are both 201503, so either one would give this value.
		assertEquals("201503", file.getMonthCode());
		assertEquals("V3TB", file.getFileTypeCode());
		assertTrue(file.isAuthorized());
	}
}
