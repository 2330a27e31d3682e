/*
 * Loads video series from a remote search service and answers lookups on them for the UI. The full
 * series list is fetched once, when the class is initialized, and kept in VIDEO_SERIES. The type,
 * name and type-filter lookups scan that list without further calls. Videos of a series, a series
 * by id and interest videos are fetched on each call. Chapter and episode helpers then narrow a
 * video list locally, and getPlayerURL builds the playback link for one video.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.video.Video;
import com.drametia.quake.market.model.video.VideoSerie;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.client.WebClient;

public class VideoControl {
	/**
	 * Orders videos by episode when both episode codes contain a hyphen, and by id otherwise.
	 * Episodes are uppercased first, so letter case never affects the prefix comparison.
	 */
	private static class VideoCompare implements Comparator<Video> {
		@Override
		public int compare(Video v1, Video v2) {
			String ep1 = v1.getEpisode().toUpperCase();
			String ep2 = v2.getEpisode().toUpperCase();

			int index1 = ep1.indexOf("-");
			int index2 = ep2.indexOf("-");

			if (index1 >= 0 && index2 >= 0) {
				// 都有-号
				return compareEpisodeStr(ep1, ep2);
			} else {
				// 无-号,按id比较
				return (int) (v1.getId() - v2.getId());
			}
		}

		/**
		 * Splits on hyphens and uses only the first two pieces. Prefixes compare as text; equal
		 * prefixes fall back to the suffix, with the shorter suffix first. For A-9 against A-10
		 * the lengths give 1 - 2 = -1, so A-9 sorts first. Suffixes of equal length, such as 02
		 * and 10, compare as text.
		 */
		private static int compareEpisodeStr(String ep1, String ep2) {
			String[] ep1s = ep1.split("-");
			String[] ep2s = ep2.split("-");
			if (!ep1s[0].equals(ep2s[0])) {
				return ep1s[0].compareTo(ep2s[0]);
			} else {
				// 前一部分相同
				String epSuf1 = ep1s[1];
				String epSuf2 = ep2s[1];
				// 后缀长度不同时按长度比较
				if (epSuf1.length() == epSuf2.length()) {
					return epSuf1.compareTo(epSuf2);
				} else {
					return epSuf1.length() - epSuf2.length();
				}
			}
		}
	}

	/**
	 * The remote call runs during class initialization, so the first use of any member of this
	 * class waits on it. Later lookups reuse this list.
	 */
	public static final List<VideoSerie> VIDEO_SERIES = getVideoSeries();

	private static final Comparator<Video> comparator = new VideoCompare();

	public static List<String> getChapterList(List<Video> videoList) {
		List<String> list = new ArrayList<String>();

		if (CollectionUtil.isEmpty(videoList))
			return list;

		Set<String> set = new HashSet<String>();
		for (Video video : videoList) {
			set.add(video.getChapter());
		}

		list.addAll(set);

		Collections.sort(list);

		return list;
	}

	/**
	 * Returns a new list of the videos in this chapter, sorted with VideoCompare. An empty or null
	 * chapter gives an empty list without reading videoList.
	 */
	public static List<Video> filterByChapter(List<Video> videoList,
			String chapter) {
		List<Video> list = new ArrayList<Video>();

		if (StringUtil.isStringEmptyOrNull(chapter))
			return list;

		for (Video video : videoList) {
			if (chapter.equals(video.getChapter())) {
				list.add(video);
			}
		}
		java.util.Collections.sort(list, comparator);

		return list;
	}

	public static Video filterByEpisode(List<Video> videoList, String episode) {
		Video video = null;

		if (StringUtil.isStringEmptyOrNull(episode))
			return video;

		for (Video v : videoList) {
			if (episode.equals(v.getEpisode())) {
				video = v;
				break;
			}
		}

		return video;
	}

	/**
	 * Takes the server root registered under the video resource code and appends the path and
	 * preview values as returned by the getters. With root R, path U and preview P the result is
	 * R?video=U&preview=P.
	 */
	public static String getPlayerURL(Video video) {
		String player = SystemPathInfo.SERVER_ROOTS.get(ResourceTypeEnum.VIDEO
				.getCode()).getRootUrl();// 获取视频播放的url
		
		return String.format("%s?video=%s&preview=%s", player,
				video.getUrlPath(), video.getPreview());

	}

	private static List<VideoSerie> getVideoSeries() {

		WebClient client = RestServiceFactory.createWebClient(
				"dataInfoSearchService", "getVideoSeries");

		return (List<VideoSerie>) client.getCollection(VideoSerie.class);

	}

	public static List<String> getVideoTypes() {
		List<String> types = new ArrayList<String>();

		for (VideoSerie videoSerie : VIDEO_SERIES) {
			String type = videoSerie.getType();
			if (!types.contains(type)) {
				types.add(type);
			}
		}

		return types;
	}

	public static List<VideoSerie> getVideoSeriesByType(String type) {
		List<VideoSerie> series = new ArrayList<VideoSerie>();
		for (VideoSerie serie : VIDEO_SERIES) {
			if (serie.getType().equals(type)) {
				series.add(serie);
			}
		}

		return series;
	}

	/**
	 * The loop never breaks, so when several series share a name the last one is returned. It
	 * returns null when none matches.
	 */
	public static VideoSerie getVideoSerieByName(String name) {
		VideoSerie videoSerie = null;
		for (VideoSerie serie : VIDEO_SERIES) {
			if (serie.getName().equals(name)) {
				videoSerie = serie;
			}
		}
		return videoSerie;
	}

	/**
	 * Posts the current login rights as the request body, with the series id as the path argument.
	 */
	public static List<Video> getVideoBySerie(VideoSerie serie) {
		// Video 对象
		WebClient client = RestServiceFactory.createWebClient(
				"dataInfoSearchService", "getVideos",
				String.valueOf(serie.getId()));
		return (List<Video>) client.postAndGetCollection(LoginManager
				.getInstance().getRights(), Video.class);

	}

	public static VideoSerie getVideoSerieById(Long id) {
		WebClient client = RestServiceFactory.createWebClient(
				"dataInfoSearchService", "getVideoSerieById",
				String.valueOf(id));
		return client.accept(
				new String[] { MediaType.APPLICATION_XML }).get(
				VideoSerie.class);
	}

	public static List<Video> getInterestVideosBySerie(VideoSerie serie) {
		WebClient client = RestServiceFactory.createWebClient(
				"dataInfoSearchService", "getInterestVideosBySerie",
				String.valueOf(serie.getId()));

		return (List<Video>) client.postAndGetCollection(LoginManager
				.getInstance().getRights(), Video.class);
	}

}
