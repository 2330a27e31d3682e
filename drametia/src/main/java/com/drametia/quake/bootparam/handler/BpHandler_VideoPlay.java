/*
 * Handles a boot parameter that asks for a video to be played. checkParam reads the video series
 * name from the first parameter and the episode name from the second. If either cannot be found,
 * it logs the problem, shows an information dialog naming the missing item, and returns false.
 * doHandle does no playback itself: it looks up the executor registered under the VideoComposite
 * class and returns whatever that executor reports for the same BootParam.
 */
package com.drametia.quake.bootparam.handler;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.market.model.video.Video;
import com.drametia.quake.market.model.video.VideoSerie;
import com.drametia.quake.ui.composite.ctrl.VideoControl;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.service.VideoComposite;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BpHandler_VideoPlay extends AbstractBpHandler {
	private Log logger = LogFactory.getLog(getClass());
	private static final String ERROR_MSG_NOVIDEOSERIE = "视频无法播放,请手动播放";

	@Override
	protected boolean checkParam(BootParam bootParam) {
		List<String> params = bootParam.getParams();
		// The parameter list must hold at least two entries, because the episode lookup below also
		// reads index 1.
		String videoserieName = params.get(0);

		VideoSerie videoSerieByName = VideoControl.getVideoSerieByName(videoserieName);
		if (videoSerieByName == null) {
			logger.info("视频播放___参数不对 不存在该视频系列名称");
			DialogManager.getInstance().openInfomation(new StringBuilder("播放失败，不存在视频系列名称为\"").append(videoserieName)
					.append("\"的视频").toString());
			return false;
		}

		Video videoByVideoSerie = getVideoByVideoSerie(params, videoSerieByName);
		if (videoByVideoSerie == null) {
			logger.info("视频播放___参数不对  该视频系列下不存在该章节");
			DialogManager.getInstance().openInfomation(new StringBuilder("播放失败，视频系列\"").append(videoserieName)
					.append("\"\n\n中不存在名称为\"").append(params.get(1)).append("\"的视频").toString());
			return false;
		}
		return true;
	}

	private Video getVideoByVideoSerie(List<String> params, VideoSerie videoSerieByName) {
		Video videoByVideoSerie = null;
		List<Video> interestVideosBySerie = VideoControl.getVideoBySerie(videoSerieByName);
		// The loop does not stop at the first match, so if two videos share an episode name the
		// last one in the list is returned; it returns null when none match.
		for (Video video : interestVideosBySerie) {
			if (video.getEpisode().equals(params.get(1))) {
				videoByVideoSerie = video;
			}
		}
		return videoByVideoSerie;
	}

	@Override
	protected boolean doHandle(BootParam bootParam) {
		logger.info("视频播放播放开始处理启动参数...");

		Class<VideoComposite> clazz = VideoComposite.class;
		// The lookup is keyed by the exact class, so it yields null until a VideoComposite
		// instance has registered itself with the manager.
		IBootParamsExecutor executor = BootParamsExecutorsManager.getInstance().getExecutor(clazz);
		if (executor == null) {
			logger.info("视频播放 找不到executor");
			DialogManager.getInstance().openInfomation(ERROR_MSG_NOVIDEOSERIE);
			return false;
		}

		// The executor's boolean result becomes this handler's result.
		return executor.executeBootParams(bootParam);
	}

}
