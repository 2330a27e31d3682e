package com.drametia.quake.aliyun;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Uploads one part of a multipart upload. On success the part's PartETag is added to the shared
 * list; on failure nothing is added, so AliyunStorageUtil sees fewer tags than parts and does not
 * complete the upload.
 */
public class UploadPartThread implements Runnable {

	private OSSClient client;

	private String bucketName;

	private String key;

	private File file;

	private String uploadId;

	/**
	 * Part numbers start at 1.
	 */
	private int partNumber;

	private long startPos;

	private long partSize;

	/**
	 * Shared by all parts of one upload; the caller passes a synchronized list.
	 */
	private List<PartETag> eTags;

	private Log logger = LogFactory.getLog(getClass());

	public UploadPartThread(OSSClient client, String bucketName, String key, File file, String uploadId,
			int partNumber, long startPos, long partSize, List<PartETag> eTags) {
		this.client = client;
		this.bucketName = bucketName;
		this.key = key;
		this.file = file;
		this.uploadId = uploadId;
		this.partNumber = partNumber;
		this.startPos = startPos;
		this.partSize = partSize;
		this.eTags = eTags;
	}

	@Override
	public void run() {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// skip may skip less than asked, so it is repeated until the part's start is reached
			long skipped = 0;
			while (skipped < startPos) {
				long n = in.skip(startPos - skipped);
				if (n <= 0) {
					throw new IOException("文件长度不足，无法定位到分片起点:" + startPos);
				}
				skipped += n;
			}

			UploadPartRequest uploadPartRequest = new UploadPartRequest();
			uploadPartRequest.setBucketName(bucketName);
			uploadPartRequest.setKey(key);
			uploadPartRequest.setUploadId(uploadId);
			uploadPartRequest.setInputStream(in);
			uploadPartRequest.setPartSize(partSize);
			uploadPartRequest.setPartNumber(partNumber);

			UploadPartResult result = client.uploadPart(uploadPartRequest);
			eTags.add(result.getPartETag());
		} catch (OSSException e) {
			logger.error("分片" + partNumber + "上传失败,服务器端错误,code:" + e.getErrorCode() + ",msg" + e.getMessage()
					+ ",requestId:" + e.getRequestId());
		} catch (ClientException e) {
			logger.error("分片" + partNumber + "上传失败,阿里云SDK内部出现异常:" + e.getMessage());
		} catch (IOException e) {
			logger.error("分片" + partNumber + "上传失败:" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
