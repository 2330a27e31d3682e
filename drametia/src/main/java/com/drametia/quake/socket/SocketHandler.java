/*
 * Serves one connection accepted by SocketServer, on its own thread, with a line-based UTF-8
 * command protocol. The first line must be #DRAMETIA# and is answered with "quake". After that
 * each line is one command answered by one line, until #END_CONNECTION# or end of stream. Commands
 * read login and version data, queue downloads, upload files to Aliyun storage and record them
 * over REST, or open the main window on the SWT UI thread. Parsing and permission problems come
 * back as HY_* reply codes rather than exceptions.
 */
package com.drametia.quake.socket;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drametia.atom.comm.constant.ApplicationInfo;
import com.drametia.quake.aliyun.AliyunStorageUtil;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.aliyun.AliyunDownloadParam;
import com.drametia.quake.market.model.aliyun.AliyunUploadParam;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.quake.util.MemberGradeUtil;
import com.drametia.quake.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.common.util.CollectionUtils;
import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

public class SocketHandler implements Runnable {
	/**
	 * Owned by this handler: the outer finally in run closes it on every path.
	 */
	private Socket socket;
	private static final String ENCODING = "UTF-8";
	
	public SocketHandler(Socket socket) {
		this.socket = socket;
	}
	
	@Override
	public void run() {
		// The outer finally closes the socket even after the early return on a failed handshake.
		try {	
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader( 
						socket.getInputStream(), ENCODING)); 
				
				String checkInput = in.readLine();
				// Comparison ignores case; a null first line, when the peer closes at once, also
				// fails here and ends the connection.
				if(!"#DRAMETIA#".equalsIgnoreCase(checkInput)) {
					in.close();
					return;
				}

				// 自动冲洗输出流
				PrintWriter out = new PrintWriter(
						new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), ENCODING)),
						true);

				out.println("quake");
				
				String input;
				
				try {
					while (true) {
						input = in.readLine();
						// Runs before the null check, so end of stream prints "null".
						System.out.println(input);
						if (input == null || "#END_CONNECTION#".equalsIgnoreCase(input)) {
							break;
						}
						if ("#IS_QUAKE#".equalsIgnoreCase(input)) {
							out.println("quake");
						} else if ("#GET_USERNAME#".equalsIgnoreCase(input)) {
							out.println(LoginManager.getInstance().getDetail()
									.getUsername());
						} else if ("#GET_PASSWORD#".equalsIgnoreCase(input)) {
							out.println(LoginManager.getInstance().getPassword());
						} else if ("#GET_VERSION#".equalsIgnoreCase(input)) {
							out.println(ApplicationInfo.VERSION);
						} else if (input.toUpperCase().startsWith("#DOWNLOAD#")) {
							// The type is the first '|' field after the prefix, e.g.
							// "#DOWNLOAD#MONFILE|9991|007|D:\test" gives MONFILE. The prefix test
							// upper-cases the input, so "#download#" matches too.
							String tye = input.substring("#DOWNLOAD#".length())
									.split("\\|")[0];
							if ("MONFILE".equalsIgnoreCase(tye)
									|| "BRANDFILE".equalsIgnoreCase(tye)) {
								List<DownloadTask> tasks = generateDownloadTasks(input);
								// The frame is shown only when at least one task survived
								// filtering. The manager still receives the list, possibly empty,
								// and the reply reports its size.
								if(tasks.size()>0)
									showMainFrame(ResourceTypeEnum.DOWNLOAD);
								DownloadManager.getInstance().add(tasks, true, true);
								out.println(String.format("添加了%s个下载任务",tasks.size()));
							} else {
								// Any other type (QUOTA_TEMP, COMP_LIB, NORM) goes through storage
								// download; the reply is either a JSON map or an error string.
								String result = SSAZDownloadTasks(input);
								out.println(result);
							} 
						} else if (input.toUpperCase().startsWith("#UPLOAD#")) {
							String result = SSAZUploadTask(input);
							out.println(result);
						}  else if (input.toUpperCase().equalsIgnoreCase("#ONLINE_UPDATE#")) {
							showMainFrame(ResourceTypeEnum.SOFTWARE_ALL);
							out.println("执行完成");
						} else if (input.toUpperCase().equalsIgnoreCase("#SHOW_QUAKE#")) {
							showMainFrame(null);
							out.println("执行完成");
						} else if(input.toUpperCase().startsWith("#SHOW_FRAME:") && input.endsWith("#")){
							input = input.split(":")[1];
							String frame = input.substring(0,input.indexOf("#"));
							showMainFrame(ResourceTypeEnum.getResourceTypeByName(frame));
							out.println("执行完成");
						} else {
							out.println("unknownInput");
						}			
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch(SWTException swte){
					swte.printStackTrace();
				} finally {
					// If in.close throws, out.close is skipped; the outer finally still closes the
					// socket.
					try {
						in.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects "type|loginId|userName|localPath[|description]". There must be at least four fields,
	 * none empty, and the login id must parse as a long. QUOTA_TEMP and COMP_LIB also need
	 * MemberGradeUtil.doesMemberGrade(loginId), NORM needs no check, and any other type is
	 * refused. String.split drops trailing empties, so "NORM|1|u|p|" yields four fields and a null
	 * description.
	 */
	private String SSAZUploadTask(String input) {
		String[] strings = input.substring("#UPLOAD#".length()).split("\\|");
		if (strings.length < 4) {
			return "HY_UPLOAD_FORMAT_ERROR";
		}
		if (StringUtil.hasEmptyString(strings)) {
			return "HY_UPLOAD_FORMAT_ERROR";
		}
		String type = strings[0];
		long loginId;
		try {
			loginId = Long.parseLong(strings[1]);
		} catch (NumberFormatException e) {
			return "HY_UPLOAD_FORMAT_ERROR";
		}
		if ("QUOTA_TEMP".equalsIgnoreCase(type)) {
			if (!MemberGradeUtil.doesMemberGrade(loginId)) {
				return "HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR";
			}
		} else if ("COMP_LIB".equalsIgnoreCase(type)) {
			if (!MemberGradeUtil.doesMemberGrade(loginId)) {
				return "HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR";
			}
		} else if (!"NORM".equalsIgnoreCase(type)) {
			return "HY_UPLOAD_FILE_TYPE_NOT_AVAILABLE";
		}
		String userName = strings[2];
		String localPath = strings[3];
		String description = null;
		if (strings.length > 4) {
			description = strings[4];
		}
		return saveUpload(type, loginId, userName, localPath, description);
	}

	/**
	 * The file is uploaded to storage first. Only when that returns "SUCCESS" does the code check
	 * the stored file and post an AliyunUploadParam to customResourceService.saveUpload; any other
	 * upload result is returned unchanged. A failed REST call gives HY_SERVER_CONNECT_ERROR, and a
	 * body other than "SUCCESS" gives HY_SAVE_UPLOAD_INFO_ERROR.
	 */
	private String saveUpload(String type, Long loginId, String userName,
			String localPath, String description) {
		
		String webClientResult = AliyunStorageUtil.uploadFile(
				loginId, localPath , type);
		if(webClientResult.equals("SUCCESS")) {
			boolean fileExist = AliyunStorageUtil.isFileExist(loginId, localPath,type);
			WebClient webClient = RestServiceFactory.createWebClient(
					"customResourceService", "saveUpload");

			String doesSuccess = null;
			try {
				doesSuccess = webClient.post(
						new AliyunUploadParam(loginId, userName, localPath,type, description, fileExist),
						String.class);
			} catch (Exception e) {
				Log log = LogFactory.getLog(SocketHandler.class);
				log.error(e.getMessage());
				return "HY_SERVER_CONNECT_ERROR";
			}
			if ("SUCCESS".equals(doesSuccess))
				return webClientResult;
			else
				return "HY_SAVE_UPLOAD_INFO_ERROR";
		} else 
			return webClientResult;
	}

	/**
	 * The checks match SSAZUploadTask, with the fields type|loginId|fileIds|filesPath. Fields
	 * beyond the fourth are ignored, and the permission and unsupported-type codes are shared with
	 * upload.
	 */
	private String SSAZDownloadTasks(String input) {
		String[] strings = input.substring("#DOWNLOAD#".length()).split("\\|");
		if (strings.length < 4) {
			return "HY_DOWNLOAD_FORMAT_ERROR";
		}
		if (StringUtil.hasEmptyString(strings)) {
			return "HY_DOWNLOAD_FORMAT_ERROR";
		}
		String type = strings[0];
		long loginId;
		try {
			loginId = Long.parseLong(strings[1]);
		} catch (NumberFormatException e) {
			return "HY_DOWNLOAD_FORMAT_ERROR";
		}
		if ("QUOTA_TEMP".equalsIgnoreCase(type)) {
			if (!MemberGradeUtil.doesMemberGrade(loginId)) {
				return "HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR";
			}
		} else if ("COMP_LIB".equalsIgnoreCase(type)) {
			if (!MemberGradeUtil.doesMemberGrade(loginId)) {
				return "HY_UPLOAD_OR_DOWNLOAD_ROOT_ERROR";
			}
		} else if (!"NORM".equalsIgnoreCase(type)) {
			return "HY_UPLOAD_FILE_TYPE_NOT_AVAILABLE";
		}
		
		String fileIds = strings[2];
		String filesPath = strings[3];
		
		return getDownload(type, loginId, fileIds, filesPath);
	}
	
	/**
	 * Asks customResourceService.getDownload for the file URLs as a string array, downloads them
	 * in one batch into filesPath, and replies with the resulting map written as JSON. An empty
	 * response returns one Chinese message. "[]" and a JSON serialisation failure both fall
	 * through to the second message.
	 */
	private String getDownload(String type, Long loginId, String fileIds, String filesPath){
		Log log = LogFactory.getLog(SocketHandler.class);
		WebClient webClient = RestServiceFactory.createWebClient(
				"customResourceService", "getDownload");
		String urls = null;
		try {
			urls = webClient.post(
					new AliyunDownloadParam(loginId, filesPath, type, fileIds),
					String.class);
		} catch (Exception e) {
			log.error(e.getMessage());
			return "HY_SERVER_CONNECT_ERROR";
		}
		
		if(StringUtil.isStringEmptyOrNull(urls)) {
			String msg = "无法获取要下载的文件的URL地址";
			log.error(msg);
			return msg;
		}
		List<String> list = parseJSONurlArray(urls);
		if(!CollectionUtils.isEmpty(list)) {
			Map<String, String> batchDownloadFiles = AliyunStorageUtil.batchDownloadFiles(list, filesPath);
			try {
				return new ObjectMapper().writeValueAsString(batchDownloadFiles);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
		String msg = "解析下载的文件的URL地址出错";
		log.error(msg);
		return msg;
	}

	/**
	 * Parses by hand a flat array of quoted strings: strip the outer brackets, split on commas,
	 * then drop each element's first and last character. '["a","b"]' yields a and b. Elements must
	 * be separated by a bare comma, and no URL may contain a comma. Exactly "[]" returns null,
	 * which the caller treats as empty.
	 */
	private List<String> parseJSONurlArray(String urls) {
		//如果为 “[]”
		if("[]".equals(urls)) return null;
		urls=urls.substring(1, urls.length() - 1);//去掉头尾的 []
		String[] urlArray = urls.split(",");
		List<String> urlList = new ArrayList<String>();
		for(String url : urlArray) {
			urlList.add(url.substring(1, url.length() - 1));//去掉双引号
		}
		return urlList;
	}

	// 客户端SSAZ处理的请求为#DOWNLOAD#MONFILE|9991|007|D:\\test
	private List<DownloadTask> generateDownloadTasks(String input) {
		// Returns an empty list for fewer than four fields or a type other than MONFILE or
		// BRANDFILE. Otherwise it asks monNBrandSearchService for the matching files, posting the
		// current login rights as the body, and makes one task per file.
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		String[] strings = input.substring("#DOWNLOAD#".length()).split("\\|");
		if (strings.length < 4)
			return tasks;
		String type = strings[0];
		String methodName;
		if ("MONFILE".equalsIgnoreCase(type)) {
			methodName = "getMonFileListBySoftTypeNNames";
		} else if ("BRANDFILE".equalsIgnoreCase(type)) {
			methodName = "getBrandFileListBySoftTypeNNames";
		} else {
			return tasks;
		}
		WebClient webClient = RestServiceFactory.createWebClient(
				"monNBrandSearchService", methodName,
				String.format("%s/%s", strings[1], strings[2]));
		if ("MONFILE".equalsIgnoreCase(type)) {
			@SuppressWarnings("unchecked")
			List<MonFile> monfiles = (List<MonFile>) webClient
					.postAndGetCollection(
							LoginManager.getInstance().getRights(),
							MonFile.class);

			for (MonFile file : monfiles)
				tasks.add(DownloadTaskFactory.createDownloadTask(file));
		} else if ("BRANDFILE".equalsIgnoreCase(type)) {
			@SuppressWarnings("unchecked")
			List<BrandFile> brandFiles = (List<BrandFile>) webClient
					.postAndGetCollection(
							LoginManager.getInstance().getRights(),
							BrandFile.class);
			for (BrandFile file : brandFiles)
				tasks.add(DownloadTaskFactory.createDownloadTask(file));
		}
		
		// A task is dropped when the manager already holds a task for localPath joined with its
		// download file name. Survivors get strings[3] as their local path.
		if (tasks.size() > 0) {
			String localPath = strings[3];
			// 筛掉重复下载
			Iterator<DownloadTask> iterator = tasks.iterator();
			DownloadManager downloadManager = (DownloadManager) DownloadManager
					.getInstance();
			while (iterator.hasNext()) {
				DownloadTask task = iterator.next();
				File f = new File(localPath, task.getDownLoadFileName());
				if (downloadManager.isAddedDownLoadTask(f.getPath()))
					iterator.remove();
				else
					task.setLocalPath(localPath);
			}
		}
		return tasks;
	}
	
	/**
	 * Socket threads may not touch SWT widgets, so the call is queued on the default Display and
	 * this method returns at once. type may be null, from #SHOW_QUAKE#, and is passed on
	 * unchanged.
	 */
	private void showMainFrame(final ResourceTypeEnum type){
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				MainFrame.showFrame(type);
			}
		});
		
	}

}
