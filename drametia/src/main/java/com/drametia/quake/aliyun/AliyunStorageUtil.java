/*
 * Moves files between the local disk and Aliyun OSS through the client from AliyunOSSClient, and
 * reports outcomes as string codes rather than exceptions. Uploads reject missing files and files
 * over 100 MB and build the key userId/fileType/fileName. A file at or below NEED_PART_SIZE is
 * sent with one put and checked by comparing the returned ETag with the local MD5. A larger file
 * is split into parts, uploaded on a four-thread pool and completed in part-number order.
 * Downloads either fetch a whole object into a folder or create a Task and BlockManager for a
 * block-wise download, which renameFile and removeFinish act on later.
 */
package com.drametia.quake.aliyun;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.PutObjectResult;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.log.LoggerUtil;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.util.MD5Util;
import com.drametia.quake.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.common.util.CollectionUtils;

public class AliyunStorageUtil {
	/**
	 * Size of the fixed pool in uploadFileMultiPart, so at most four part uploads run at once.
	 */
	private static final int CONCURRENCIES=4;
	/**
	 * 100 * 1024 * 1024 = 104857600 bytes; only files strictly larger are refused, so a file of
	 * exactly 100 MB passes.
	 */
	private static final long LIMIT_SIZE=100*1024*1024;//文件限制大小	
	/**
	 * Class-wide logger, passed to LoggerUtil.logDownload; several methods declare a local logger
	 * of the same class that shadows it.
	 */
	private static Log logger=LogFactory.getLog(AliyunStorageUtil.class);
	
	//上传本地文件到阿里云
	public static String uploadFile(Long userId, String localFilePath, String fileType) {
		File file = new File(localFilePath);
		// 1.文件是否存在
		if (!file.exists()) {
			// Returned before any client call, so a missing file never reaches OSS.
			return "HY_LOCAL_FILE_NOT_EXIT";
		}
		long fileSize = file.length();
		if (fileSize > LIMIT_SIZE) {
			return "HY_UPLOAD_FILE_LIMIT_SIZE_100M";
		}
		OSSClient client = AliyunOSSClient.getClient();		
			
		String targetFolder = getFolderPath(userId, fileType);
		// Example: userId 21356, fileType "image", file kjhkj.jpg gives key
		// "21356/image/kjhkj.jpg"; an upload of the same name overwrites the same key.
		String key = targetFolder + file.getName();
		// Strictly greater than NEED_PART_SIZE goes multipart; equal or smaller uses a single put.
		if (needUploadByMultiPart(file)) {
			return uploadFileMultiPart(client, file, key);
		} else {
			return uploadFileObject(client, file, key);
		}
	}
	/**
	 * 多线程上传
	 * @param client
	 * @param file
	 * @param key
	 * @return 
	 */
	private  static String  uploadFileMultiPart(OSSClient client, File file, String key) {
		Log logger=LogFactory.getLog(AliyunStorageUtil.class);
		int calPartCount = calPartCount(file);
		// One part or fewer means the file fits in one block, so multipart is refused with an
		// exception rather than a code.
		if (calPartCount <= 1) {
			throw new IllegalArgumentException("要上传文件的大小必须大于一个Part的字节数：5242880");
		}
		// initMultipartUpload logs and swallows SDK errors and yields null, which becomes the init
		// error code here.
		String uploadId = initMultipartUpload(client, getBucketName(), key);
		if (StringUtil.isStringEmptyOrNull(uploadId)) {
			return "HY_MULTI_UPLOAD_INIT_ERROR";
		}
		// 执行Multipart块上传
		ExecutorService pool = Executors.newFixedThreadPool(CONCURRENCIES);
		// Every part task gets this list, so it is synchronized; after the pool ends its size is
		// the count of parts that recorded an ETag.
		List<PartETag> eTags = Collections.synchronizedList(new ArrayList<PartETag>());
		for (int i = 0; i < calPartCount; i++) {
			// Part i starts at i * BLOCK_SIZE and takes a full block or whatever remains; with a
			// 12 MB file and 5 MB blocks, parts 1 to 3 get 5, 5 and 2 MB. Part numbers passed on
			// are 1-based.
			long startPos = i * AliyunConfigConstants.BLOCK_SIZE;
			long curPartSize = AliyunConfigConstants.BLOCK_SIZE < (file.length() - startPos)
					? AliyunConfigConstants.BLOCK_SIZE: (file.length() - startPos);
			pool.execute(new UploadPartThread(client, getBucketName(), key, 
					file, uploadId, i + 1, 
					i * AliyunConfigConstants.BLOCK_SIZE,
					curPartSize, eTags));
		}
		// shutdown accepts no more tasks; the loop below polls every 5 seconds until all queued
		// parts have ended.
		pool.shutdown();
		try {
			while (!pool.isTerminated()) {
				pool.awaitTermination(5, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			// An interrupt while waiting returns without sending the completion request.
			return "HY_MULTI_UPLOAD_THREAD_ERROR";
		}
		// 等待所有的Part都上传成功后，发送Complete Multipart Upload请求
		if (eTags.size() == calPartCount) {
			return completeMultipartUpload(client, getBucketName(), key, uploadId, eTags, file);
		} else {
			String msg="Multipart上传失败，有Part未上传成功";
			logger.error(msg);
			return "HY_MULTI_UPLOAD_PART_NO_UPLOAD";
		}
			
	}
	//完成分片上传
	private static String completeMultipartUpload(OSSClient client, String bucketName, 
			String key, String uploadId, List<PartETag> eTags, File file) {
		// Parts finish in any order across threads; sorting by ascending part number puts them in
		// order before the completion request.
		Collections.sort(eTags, new Comparator<PartETag>() {
	    @Override
	    public int compare(PartETag arg0, PartETag arg1) {
	      PartETag part1 = arg0;
	      PartETag part2 = arg1;
	      return part1.getPartNumber() - part2.getPartNumber();
	    }
	  });
		CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucketName, key, uploadId, eTags);	
		Log logger=LogFactory.getLog(AliyunStorageUtil.class);
		try {
			client.completeMultipartUpload(completeMultipartUploadRequest);
			// SUCCESS here rests only on OSS accepting the completion; no MD5 check is done for
			// multipart uploads.
			return "SUCCESS";
		} catch (OSSException e) {
			logger.error("服务器端错误,code:"+e.getErrorCode()+",msg"+e.getMessage()+",requestId:"+e.getRequestId());
			e.printStackTrace();
			// Server-side failures return the OSS error code itself, so callers see codes from two
			// sources.
			return e.getErrorCode();			
		} catch (ClientException e) {
			logger.error("阿里云SDK内部出现异常:"+e.getMessage());
			e.printStackTrace();
			return "HY_ALIYUN_SDK_ERROR";
		}
	}
	/**
	 * 校验上传结果
	 * @param eTag
	 * @param file
	 */
	private static String checkUploadResult(String eTag,File file){				
		//用eTag比对本地文件的md5是否一致
		try {
			// Reads the whole local file to hash it; comparison ignores case because hex digits
			// may differ in case. A read failure yields HY_FILE_STREAM_ERROR.
			String fileMD5String = MD5Util.getFileMD5String(file);
			return fileMD5String.equalsIgnoreCase(eTag)?"SUCCESS":"HY_OBJECT_UPLOAD_MD5_ERROR";
		} catch (IOException e) {
			e.printStackTrace();
			return "HY_FILE_STREAM_ERROR";
		}		
	}
	// 初始化Multipart上传
	private static String initMultipartUpload(OSSClient client, String bucketName, String key) {
		InitiateMultipartUploadRequest initUploadRequest = new InitiateMultipartUploadRequest(bucketName, key);
		InitiateMultipartUploadResult initResult = null;
		Log logger=LogFactory.getLog(AliyunStorageUtil.class);
		try {
			initResult=client.initiateMultipartUpload(initUploadRequest);
		} catch (OSSException e) {
			logger.error("服务器端错误,code:"+e.getErrorCode()+",msg"+e.getMessage()+",requestId:"+e.getRequestId());
			e.printStackTrace();
		} catch (ClientException e) {
			logger.error("阿里云SDK内部出现异常:"+e.getMessage());
			e.printStackTrace();
		}
		// Null on any OSSException or ClientException, since initResult stays unset.
		return initResult == null ? null : initResult.getUploadId();
	}	
	/**
	 * 计算文件需要分成的part数量
	 * @param f
	 * @return
	 */
	private static int calPartCount(File f) {
		// Ceiling division: 12 MB with 5 MB blocks gives 2, then the 2 MB remainder adds a third
		// part; an exact multiple adds none, and an empty file gives 0.
		int partCount = (int) (f.length() / AliyunConfigConstants.BLOCK_SIZE);
		if (f.length() % AliyunConfigConstants.BLOCK_SIZE != 0) {
			partCount++;
		}
		return partCount;
	}
	
	/**
	 * 根据文件长度计算出是否需要用分片上传
	 * @param file
	 * @return
	 */
	private static boolean needUploadByMultiPart(File file) {
		if (file.length() > AliyunConfigConstants.NEED_PART_SIZE) {
			return true;
		} else {
			return false;
		}
	}	
	/**
	 * 简单上传
	 */
	private static String uploadFileObject(OSSClient client, File file, String key) {
		ObjectMetadata metaData = buildObjectMetaData(file);
		Log logger=LogFactory.getLog(AliyunStorageUtil.class);
		try {
			// The stream is closed in the finally block whether putObject succeeds or throws;
			// close failures are only printed.
			InputStream input = new FileInputStream(file);
			PutObjectResult result;
			try {
				result = client.putObject(getBucketName(), key, input,
						metaData);
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A successful put still counts as failure if the returned ETag differs from the local
			// MD5.
			return checkUploadResult(result.getETag(), file);		
		} catch (OSSException e) {
			logger.error("服务器端错误,code:"+e.getErrorCode()+",msg"+e.getMessage()+",requestId:"+e.getRequestId());
			e.printStackTrace();
			return e.getErrorCode();			
		} catch (ClientException e) {
			logger.error("阿里云SDK内部出现异常:"+e.getMessage());
			e.printStackTrace();
			return "HY_ALIYUN_SDK_ERROR";	
		} catch (FileNotFoundException e) {
			String msg="文件未找到:"+e.getMessage();
			logger.error(msg);
			e.printStackTrace();
			// Reached if the file vanished after uploadFile checked that it exists.
			return "HY_LOCAL_FILE_NOT_EXIT";			
		}
	}
	//生成Object元信息
	private static ObjectMetadata buildObjectMetaData(File file) {
		ObjectMetadata objectMeta = new ObjectMetadata();
		// Content length is the file length at this moment, and the content type is generic
		// binary.
		objectMeta.setContentLength(file.length());
		objectMeta.setContentType("application/octet-stream");
		return objectMeta;
	}
	//获取存放根目录文件夹
	private static String getFolderPath(Long userId, String fileType) {
		return userId + "/" + fileType + "/";
	}
	
	
	/**=======================下载=========================================*/	
	//批量下载文件
	public static Map<String,String> batchDownloadFiles(List<String> urlPaths,String localFolderPath) {
		// A null or empty list gives null, not an empty map.
		if (CollectionUtils.isEmpty(urlPaths)) {
			return null;
		}
		// Keys are the input paths, so a duplicate path keeps only its last result.
		Map<String, String> result = new HashMap<String,String>();		
		for(String path:urlPaths){
			String msg = downloadFile(path, localFolderPath);
			result.put(path,msg);
		}
		return result;
	}
	//从默认云存储下载文件
	public static String downloadFile(String urlPath, String localFolderPath) {
		// Uses the bucket from the DOWNLOAD entry of SystemPathInfo.SERVER_ROOTS.
		return downloadFile(urlPath, getBucketName(), localFolderPath);
	}
	//下载文件	
	public static String downloadFile(String urlPath,String bucketName,String localFolderPath) {
		//format url
		urlPath=StringUtil.formatUrl(urlPath);
		Log logger=LogFactory.getLog(AliyunStorageUtil.class);
		//1.校验参数
		if (StringUtil.hasEmptyString(urlPath, bucketName, localFolderPath)) {
			// On bad arguments the message text itself is returned, not an HY_ code.
			String msg="下载参数错误";
			logger.error(msg);
			return msg;
		}
		//2.下载文件到本地
		OSSClient client = AliyunOSSClient.getClient();
		try {
			// The local name is the text after the last '/'; a path with no '/' throws
			// IllegalArgumentException, which is not caught here.
			String fileName = getFileName(urlPath);
			File folder = new File(localFolderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(localFolderPath + File.separator + fileName);
			// Any existing local copy is removed first so the object is written fresh.
			if (file.exists()) {
				file.delete();
			}
			// The formatted urlPath is used directly as the object key.
			client.getObject(new GetObjectRequest(bucketName, urlPath), file);
			return "SUCCESS";
		} catch (OSSException e) {
			logger.error("服务器端错误,code:"+e.getErrorCode()+",msg"+e.getMessage()+",requestId:"+e.getRequestId());
			return e.getErrorCode();			
		} catch (ClientException e) {
			logger.error("阿里云SDK内部出现异常:"+e.getMessage());
			return "HY_ALIYUN_SDK_ERROR";	
		}
	}
	/**
	 * 分块下载文件
	 * @param urlPath
	 * @param localFolderPath
	 * @return
	 */
	public static String downloadFileByBlocks(String urlPath,String localFolderPath,String md5Value){
		//1.校验参数	
		Log logger=LogFactory.getLog(AliyunStorageUtil.class);
		// md5Value is not checked here and goes straight to TaskUtil.createTask.
		if (StringUtil.hasEmptyString(urlPath, localFolderPath)) {
			String msg="下载参数错误";
			logger.error(msg);
			return msg;
		}
		//2.创建任务
		Task task=TaskUtil.createTask(localFolderPath, urlPath, md5Value);
		// Log step numbers continue from step 2, which clearOldFiles logs.
		LoggerUtil.logDownload(AliyunStorageUtil.logger, LoggerUtil.LogType.INFO, "3.任务创建完成");
		//3.根据任务创建下载块管理	
		BlockManager manager = BlockUtil.createBlockManager(localFolderPath, urlPath, task);	
		LoggerUtil.logDownload(AliyunStorageUtil.logger, LoggerUtil.LogType.INFO, "4.块管理器创建完成");
		if(manager==null){
			// A null manager marks the task FAILED before returning.
			task.setState(TaskState.FAILED.name());
			return "HY_DOWNLOAD_FILE_NOT_EXIST";
		}
		//4.开始下载
		startDownloadFileByBlocks(manager);
		// SUCCESS is returned as soon as startDownloadFileByBlocks returns.
		return "SUCCESS";		
	}
	/**
	 * 持续下载
	 * 
	 */
	public static void startDownloadFileByBlocks(BlockManager manager){		
		// The task is marked ACTIVITY before the manager starts.
		manager.getOwnTask().setState(TaskState.ACTIVITY.name());
		manager.startDownload();		
	}
	
	/**
	 * 修改临时文件名字
	 * @param manager
	 */
	public static void renameFile(BlockManager manager){
		// The temp file is renamed to the final path only when the manager reports finished and
		// the temp file exists.
		if(checkDownload(manager)){
			File src=new File(manager.getTempFilePath());
			if(src.exists()){
				src.renameTo(new File(manager.getFinalFilePath()));
			}
		}
	}
	/**
	 * 移除该任务相关信息
	 * @param task
	 */
	public static void removeFinish(Task task){
		// The task's block manager is removed before the task.
		BlockUtil.remove(task.getBlockManager());
		TaskUtil.remove(task);
	}
	private static boolean checkDownload(BlockManager manager){
		return manager.isFinish();
	}
	//获取文件名字
	public static String getFileName(String  urlPaths){
		// Example: "21356/image/kjhkj.jpg" gives "kjhkj.jpg"; a path ending in '/' gives an empty
		// name.
		int i = urlPaths.lastIndexOf("/");
		if(i==-1){
			throw new IllegalArgumentException("url地址错误");
		}
		return urlPaths.substring(i+1);
	}	
	//解析外部下载链接得到key：http://{env_drametia_cloud_url}/21356/image/kjhkj.jpg => 21356/image/kjhkj.jpg
	public static String parseDownloadUrl(String fullUrl) {
		String bucketName=getBucketName();
		String aliyunEnpoint=getAliyunURL();
		// replaceFirst takes regular expressions, so the '.' after the bucket name matches any one
		// character; bucket then endpoint are each stripped once.
		fullUrl=fullUrl.replaceFirst(bucketName+".", "");
		fullUrl=fullUrl.replaceFirst(aliyunEnpoint, "");		
		return fullUrl;
	}	
	//根据用户Id、本地文件路径、fileType生成key 
	public static String buildKey(Long userId,String localPath,String fileType){
		String targetFolder = getFolderPath(userId, fileType);
		File file = new File(localPath);
		// Same key rule as uploadFile, so it can be used to check a file before uploading.
		String key = targetFolder + file.getName();
		return key;
	}
	/*
	 * 判断文件是否已经存在于阿里云，以选择提示信息
	 */
	public static boolean isFileExist(Long userId,String localPath,String fileType){
		String key = buildKey(userId, localPath, fileType);
		OSSClient client = AliyunOSSClient.getClient();
		try {
			ObjectMetadata objectMetadata = client.getObjectMetadata(getBucketName(), key);
			if(objectMetadata!=null)
				return true;
		} catch (Exception e) {			
			return false;
		}
		return false;
	}
	
	public static String delete(String key){
		OSSClient client = AliyunOSSClient.getClient();
		try {
			client.deleteObject(getBucketName(), key);
			// Same code scheme as uploads: SUCCESS, the OSS error code, or HY_ALIYUN_SDK_ERROR.
			return "SUCCESS";
		} catch (OSSException e) {
			Log logger=LogFactory.getLog(AliyunStorageUtil.class);
			logger.error(e.getMessage());
			return e.getErrorCode();
		} catch (ClientException e){
			Log logger=LogFactory.getLog(AliyunStorageUtil.class);
			logger.error(e.getMessage());
			return "HY_ALIYUN_SDK_ERROR";	
		}
	}
	public static String getBucketName(){
		// Each bucket or endpoint getter returns the rootUrl of a named SERVER_ROOTS entry.
		return SystemPathInfo.SERVER_ROOTS.get("DOWNLOAD").getRootUrl();
	}
	public static String getVideoBucketName(){
		return SystemPathInfo.SERVER_ROOTS.get("ONLINEVIDEO").getRootUrl();
	}
	public static String getDrametiaColudBucketName(){
		return SystemPathInfo.SERVER_ROOTS.get("HYMAKECLOUD").getRootUrl();
	}
	public static String getAliyunURL(){
		return SystemPathInfo.SERVER_ROOTS.get("OSSURL").getRootUrl();
	}
     /**
      * 在下载原始zip文件之前，删除本地临时文件和局部无效文件
      * @param downloadUrl
      * @param localFoderPath
      */
	public static void clearOldFiles(String downloadUrl, String localFoderPath) {
		// Each of the four files is deleted only if it exists: the .bm file, the .tmp file, the
		// archive itself, and its unpacked file.
		String fileName=getFileName(downloadUrl);
		//1.清理.bm文件
		File bmFile=new File(localFoderPath+File.separator+fileName+".bm");
		if(bmFile.exists()){
			bmFile.delete();
		}
		//2.清理.tmp文件	
		File tmpFile=new File(localFoderPath+File.separator+fileName+".tmp");
		if(tmpFile.exists()){
			tmpFile.delete();
		}
		//3.清理.7z/.zip文件	
		File zFile =new File(localFoderPath+File.separator+fileName);
		if(zFile.exists()){
			zFile.delete();
		}
		//4.清理.txt/.png文件	
		File destFile=getUnzipFile(zFile);
		if(destFile!=null&&destFile.exists()){
			destFile.delete();
		}
		LoggerUtil.logDownload(AliyunStorageUtil.logger, LoggerUtil.LogType.INFO, "2.下载前清理完成");
	}
	/**
	 * 获取解压后的文件路径
	 * @param sevenZFile
	 * @return
	 */
	public static File getUnzipFile(File sevenZFile){
		String path=sevenZFile.getAbsolutePath();
		// Only a recognised compressed path is turned into the unpacked file path by removing its
		// suffix.
		if(DownLoadTaskUtil.isCompressedFile(path)){
			path=DownLoadTaskUtil.removeCompressSuffix(path);
			return new File(path);
		}
		return null;
	}	
	
}
