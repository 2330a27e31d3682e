package com.drametia.quake.market.model.video;

import static org.junit.Assert.assertEquals;

import com.drametia.quake.market.model.SampleServer;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.client.WebClient;
import org.junit.After;
import org.junit.Test;

/**
 * Video series and videos of the server read as CXF reads them.
 */
public class VideoReadTest {

	private final SampleServer server;

	public VideoReadTest() throws Exception {
		server = new SampleServer()
				.answer("/quake/rest/dataInfoSearchService/getVideoSerieById/4",
						"<VideoSerie><id>4</id><name>清单计价入门</name><type>计价</type>"
						+ "<mallPageUrl>product/4</mallPageUrl></VideoSerie>")
				.answer("/quake/rest/dataInfoSearchService/getVideos/4",
						"<Videos><Video><id>41</id><name>第一节</name><chapter>第一章</chapter><episode>A-9</episode>"
						+ "<urlPath>video/41.mp4</urlPath><preview>video/41.jpg</preview><serieId>4</serieId>"
						+ "<description>开篇</description></Video></Videos>");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void readsSerieAndItsVideos() {
		VideoSerie serie = WebClient.create(server.base()).accept(MediaType.APPLICATION_XML)
				.path("quake/rest/dataInfoSearchService/getVideoSerieById/4").get(VideoSerie.class);
		List<Video> videos = new ArrayList<Video>(WebClient.create(server.base()).accept(MediaType.APPLICATION_XML)
				.path("quake/rest/dataInfoSearchService/getVideos/" + serie.getId())
				.postAndGetCollection(SampleServer.rights(), Video.class));

		assertEquals(Long.valueOf(4), serie.getId());
		assertEquals("清单计价入门", serie.getName());
		assertEquals("计价", serie.getType());
		assertEquals("product/4", serie.getMallPageUrl());
		Video video = videos.get(0);
		assertEquals(41L, video.getId());
		assertEquals("第一节", video.getName());
		assertEquals("第一章", video.getChapter());
		assertEquals("A-9", video.getEpisode());
		assertEquals("video/41.mp4", video.getUrlPath());
		assertEquals("video/41.jpg", video.getPreview());
		assertEquals(serie.getId(), video.getSerieId());
		assertEquals("开篇", video.getDescription());
	}
}
