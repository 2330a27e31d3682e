/*
 * Downloads price files named on the command line. checkParam rejects free members, requires
 * exactly four parameters (software code, XX/PP/ZH type, file names, target directory) and makes
 * sure the directory exists. doHandle turns the names into a quoted list, asks the REST search
 * service for matching files, creates download tasks, tells the user which names were not found,
 * and hands the tasks to DownloadManager. ZH results pass through buildZHTasks, which either adds
 * tasks directly or sets them aside as filtered when the user lacks ZH membership, so those names
 * are not reported as missing.
 */
package com.drametia.quake.bootparam.handler;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.notifier.NotificationType;
import com.drametia.ui.common.notifier.NotifierDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxrs.client.WebClient;

public class BpHandler_InfoDownload extends AbstractBpHandler {

	private static final String ERROR_MSG_NORIGHT = "免费会员没有下载权限";
	private static final String ERROR_MSG_NOZHRIGHT = "您不是海迈综合价会员，无法下载海迈综合价";
	private static final String ERROR_MSG_PARAMERROR = "参数有误，无法下载。";
	private static final String ERROR_MSG_NOPATH = "下载路径有误";
	private static final int FAIL_MSG_LENGTH = 200;
	private Log logger = LogFactory.getLog(getClass());
	/**
	 * Accepted first parameters, compared after upper-casing.
	 */
	private String[] softwareCodes = new String[] { "08FJ", "08XM", "V3", "GL", "SG" };
	private String[] infoType = new String[] { "XX", "PP", "ZH" };

	@Override
	protected boolean checkParam(BootParam bootParam) {
		logger.info("信息价/品牌价/综合价下载：开始校验启动参数合法性...");
		List<String> params = bootParam.getParams();
		if (LoginUtil.isFreeMember()) {
			logger.error("信息价/品牌价/综合价下载：" + ERROR_MSG_NORIGHT);
			DialogManager.getInstance().openInfomation(ERROR_MSG_NORIGHT);
			return false;
		}
		// The size test comes first, so get(0) and get(1) are read only when exactly four
		// parameters exist; both codes are matched case-insensitively.
		if ((params.size() != 4) || (ArrayUtils.indexOf(softwareCodes, params.get(0).toUpperCase()) == -1)
				|| (ArrayUtils.indexOf(infoType, params.get(1).toUpperCase()) == -1)) {
			logger.error("信息价/品牌价/综合价下载：参数有误");
			NotifierDialog.getNotifierDialog().notify(MainFrame.getShell(), "提示信息", ERROR_MSG_PARAMERROR,
					NotificationType.INFO);
			return false;
		}

		File file = new File(params.get(3));
		// An existing directory passes; otherwise mkdirs must succeed, so a path that cannot be
		// created rejects the command.
		if (!file.isDirectory() && !file.mkdirs()) {
			String msg = (new StringBuilder(ERROR_MSG_NOPATH + "：\n")).append("\n").append(file).toString();
			logger.error(msg.replace("\n", ""));
			DialogManager.getInstance().openInfomation(msg);
			return false;
		}
		return true;
	}

	private WebClient buildWebClient(List<String> params, String methodName, StringBuffer stringBuffer) {
		// The request path is the upper-cased software code followed by the name list, e.g.
		// "V3/('a','b')".
		WebClient webClient = RestServiceFactory.createWebClient("monNBrandSearchService", methodName, String.format(
				"%s/%s", params.get(0).toUpperCase(), stringBuffer));
		return webClient;
	}

	/**
	 * With ZH membership every task is appended to the caller's tasks and an empty list is
	 * returned; without it the user is told once and every task goes into the returned filter list
	 * instead, so packFailFilesMsg does not count those names as missing. An empty result returns
	 * an empty list.
	 */
	private List<DownloadTask> buildZHTasks(List<DownloadTask> tasks, WebClient webClient) {
		List<DownloadTask> filterTasks = new ArrayList<DownloadTask>();
		List<ZHFile> zhFileList = (List) webClient.postAndGetCollection(LoginManager.getInstance().getRights(),
				ZHFile.class);
		if (!CollectionUtil.isEmpty(zhFileList)) {
			boolean canAdd = true;
			if (!LoginUtil.isZhMember()) {
				canAdd = false;
				logger.error("综合价下载：没有下载权限");
				DialogManager.getInstance().openInfomation(ERROR_MSG_NOZHRIGHT);
			}
			for (ZHFile zh : zhFileList) {
				DownloadTask task = DownloadTaskFactory.createDownloadTask(zh);
				if (canAdd) {
					tasks.add(task);
				} else {
					filterTasks.add(task);
				}
			}
			return filterTasks;
		}
		return filterTasks;
	}

	@Deprecated
	private List<DownloadTask> addZHFileSupport(WebClient webClient, List<DownloadTask> tasks, List<String> params,
			StringBuffer stringBuffer) {
		// Replaces the passed client with one for the ZH file method over the same name list.
		webClient = buildWebClient(params, "getZhFileListBySoftTypeNNames", stringBuffer);
		return buildZHTasks(tasks, webClient);
	}

	@Override
	protected boolean doHandle(BootParam bootParam) {
		logger.info("信息价/品牌价/综合价下载：开始处理启动参数...");

		List<String> params = bootParam.getParams();
		for (String str : params) {
			logger.info("下载参数:" + str);
		}
		String infoTypeCode = params.get(1);

		String methodName = null;

		// 判断是信息价、品牌价或综合价
		if ("XX".equalsIgnoreCase(infoTypeCode)) {
			methodName = "getMonFileListBySoftTypeNNames";
		} else if ("PP".equalsIgnoreCase(infoTypeCode)) {
			methodName = "getBrandFileListBySoftTypeNNames";
		} else if ("ZH".equalsIgnoreCase(infoTypeCode)) {
			methodName = "getZhFileListBySoftTypeNNames";
		} else {
			logger.info("信息价/品牌价/综合价下载___免费会员参数不对");
			DialogManager.getInstance().openInfomation(ERROR_MSG_PARAMERROR);
			return false;
		}

		String fileStr = params.get(2);
		// Quotes are stripped and full-width commas turned into ASCII commas before splitting,
		// e.g. "a，b" becomes a,b and then the list ('a','b').
		fileStr = fileStr.replace("\"", "");// 去除引号
		fileStr = fileStr.replace("，", ",");// 替换中文逗号
		String[] split = fileStr.split(",");

		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("(");
		for (int i = 0; i < split.length; i++) {
			stringBuffer.append("'" + split[i] + "'");
			if (i < split.length - 1) {
				stringBuffer.append(",");
			}
		}
		stringBuffer.append(")");
		WebClient webClient = buildWebClient(params, methodName, stringBuffer);

		// 需要添加的下载任务
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		// 需要过滤的下载任务
		List<DownloadTask> filterTasks = new ArrayList<DownloadTask>();

		if ("XX".equalsIgnoreCase(infoTypeCode)) { // 信息价

			List<MonFile> monFileList = (List) webClient.postAndGetCollection(LoginManager.getInstance().getRights(),
					MonFile.class);
			for (final MonFile monFile : monFileList) {
				DownloadTask downloadTask = DownloadTaskFactory.createDownloadTask(monFile);
				tasks.add(downloadTask);
			}

			// Also looks up ZH files for the same names, adding them to tasks or, without ZH
			// rights, to filterTasks.
			filterTasks.addAll(addZHFileSupport(webClient, tasks, params, stringBuffer));

		} else if ("PP".equalsIgnoreCase(infoTypeCode)) { // 品牌价
			final List<BrandFile> brandFileList = (List) webClient.postAndGetCollection(
					LoginManager.getInstance().getRights(), BrandFile.class);

			for (final BrandFile b : brandFileList) {
				final DownloadTask downloadTask = DownloadTaskFactory.createDownloadTask(b);
				tasks.add(downloadTask);
			}
		}

		else if ("ZH".equalsIgnoreCase(infoTypeCode)) { // 综合价

			filterTasks.addAll(buildZHTasks(tasks, webClient));
		}
		// Reports only when there are fewer tasks than names left after filtering, e.g. 3 names, 1
		// filtered and 1 task gives 1 < 2, so a message is built.
		if (tasks.size() < split.length - filterTasks.size()) {
			// 需要对失败的任务给相关的提示信息
			String failMsg = packFailFilesMsg(split, tasks, filterTasks);
			if (failMsg != null) {
				logger.info(failMsg.replaceAll("\n", ""));
				DialogManager.getInstance().openInfomation(failMsg);
			}
		}

		// Every task saves into the directory checked or created in checkParam.
		for (DownloadTask task : tasks) {
			task.setLocalPath(params.get(3));
		}
		DownloadManager.getInstance().add(tasks, true, true);
		return true;

	}

	/**
	 * 组装失败的文件
	 * 
	 * @param allFiles
	 *            所有需要下载的文件
	 * @param tasks
	 *            可以下载的任务
	 * @param filterTasks
	 *            需要过滤的下载任务
	 * @return
	 */
	private String packFailFilesMsg(String[] allFiles, List<DownloadTask> tasks, List<DownloadTask> filterTasks) {
		// A name fails when it matches the simple file name of no task and of no filtered task;
		// matching is exact and case-sensitive.
		List<String> failFiles = new ArrayList<String>();
		for (final String f : allFiles) {
			boolean isExist = false;
			for (DownloadTask task : tasks) {
				if (task.getSimpleFileName().equals(f)) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				boolean isFilter = false;
				for (DownloadTask task : filterTasks) {
					if (task.getSimpleFileName().equals(f)) {
						isFilter = true;
						break;
					}
				}
				if (isFilter == false) {
					failFiles.add(f);
				}

			}
		}

		if (!CollectionUtil.isEmpty(failFiles)) {
			StringBuffer sb = new StringBuffer();
			sb.append("以下【");
			sb.append(failFiles.size());
			sb.append("】个文件不存在，无法下载：\n\n");
			for (String f : failFiles) {
				sb.append(f);
				sb.append("、");
			}
			String result = sb.toString();
			// Drops the trailing separator; longer messages are cut to FAIL_MSG_LENGTH characters
			// with "..." appended, so the dialog text stays at most 203 characters.
			result = result.substring(0, result.length() - 1);
			if (result.length() > FAIL_MSG_LENGTH) {
				result = result.substring(0, FAIL_MSG_LENGTH);
				result = result + "...";
			}
			return result;
		}
		// Null means every name was found or filtered, and the caller then shows nothing.
		return null;
	}
}
