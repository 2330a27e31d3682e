/*
 * Downloads one block's byte range from OSS into the block's file. It writes at the block's offset
 * and moves the block's start forward with each chunk, so saved state and retries resume where
 * writing stopped. Between chunks it waits while the pool is paused and quits on cancel or stop.
 * After each attempt it saves state and, unless paused or finished, retries up to the configured
 * attempt limit, then flags the owning task as failed.
 */
package com.drametia.quake.aliyun;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.drametia.quake.aliyun.persist.AliyunDownloadPersist;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.log.LoggerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadPartThread implements Runnable {

	private OSSClient client;

	private String urlPath;
	
	private Block block;

    /**
     * Counts attempts from 1; downloadBlock calls itself once for each retry.
     */
    private int tryTime = 1;

	private Log logger = LogFactory.getLog(getClass());
	
	public DownloadPartThread(OSSClient client, String urlPath, Block block) {		
		this.client = client;
		this.urlPath = urlPath;
		this.block = block;

	}

	@Override
	public void run() {
		downloadBlock();
	}

    private void tagTaskDownloadFail(){

        BlockManager owner = block.getOwner();
        if(owner == null) {
            return;
        }
        Task ownTask = owner.getOwnTask();

        if(ownTask == null) {
            return;
        }
        ownTask.setHasBlockDownloadFail(true);
    }

	private void downloadBlock() {
	    // With a limit of N, at most N attempts run before the task is flagged.
	    if(tryTime > AliyunConfigConstants.DOWNLOAD_TRY_COUNT) {
            tagTaskDownloadFail();
	        return ;
        }

        File file = block.getFile();

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            	Log log = LogFactory.getLog(DownloadPartThread.class);
				log.error("创建文件失败");
            }
        }

        GetObjectRequest getObjectRequest = new GetObjectRequest(
                AliyunStorageUtil.getBucketName(), urlPath);
        // The range starts at the moved start and ends at the block's inclusive end, so a retry
        // fetches only the bytes still missing.
        getObjectRequest.setRange(block.getStart(), block.getEnd());

        // Failures of the request are handled like the other errors below, so they are retried.
        InputStream inputStream = null;
        RandomAccessFile raf = null;

        try {
            OSSObject object = client.getObject(getObjectRequest);
            inputStream = object.getObjectContent();
            raf = new RandomAccessFile(file, "rw");
            // Writing at the block's start offset puts the bytes at their position within the
            // whole object.
            raf.seek(block.getStart());
            byte[] buff = new byte[4096];
            int len = -1;
            while ((len = inputStream.read(buff)) != -1) {

            	boolean end = false;
            	// Polls once a second while paused; a cancel or stop ends the attempt without
            	// writing the chunk already read.
            	while (isPaused(block)) {
            		if (isCancel(block) || isStop(block)) {
            			end =  true;
            			break;
            		}
            		Thread.sleep(1000);
            	}

				if (end) {
					return;
				}

                raf.write(buff, 0, len);
                // 更新
                block.moveStart(len);

            }
        } catch (FileNotFoundException e) {
            handleException(e, block);
        } catch (SocketTimeoutException e) {
            handleException(e, block);
        } catch (InterruptedException e) {
            handleException(e, block);
        } catch (IOException e) {
            handleException(e, block);
        } catch (OSSException e) {
            handleException(e, block);
        } catch (ClientException e) {
            handleException(e, block);
        }
         finally {
            FileUtil.close(raf);
            FileUtil.close(inputStream);
            
            // State is saved after every attempt except a cancelled one.
            if (!isCancel(block)) {
                saveState(block);
			}

            //未暂停且块未完成时重试下载
            if(!isPaused(block) && !block.isFinish()) {
                LoggerUtil.logDownload(logger, LoggerUtil.LogType.INFO,"下载进入重试");
                tryTime++;
                downloadBlock();
            }
        }
	}
	
	/**
	 * Only the message is logged; the retry decision is made in the finally block.
	 */
	private void handleException(Exception e, Block block) {
		Log log = LogFactory.getLog(DownloadPartThread.class);
		log.error(e.getMessage());
	}

	private void saveState(Block block) {
		BlockManager blockManager = block.getOwner();
		if (blockManager != null) {
			AliyunDownloadPersist.persist(blockManager, blockManager.getConfigFilePath());
		}
	}
	
	/**
	 * These helpers expect the block to have an owner.
	 */
	private boolean isPaused(Block block) {
		BlockManager blockManager = block.getOwner();
		return blockManager.isPoolPaused();
	}	
	
	private boolean isCancel(Block block) {
		BlockManager blockManager = block.getOwner();
		return blockManager.isCancel();
	}

	private boolean isStop(Block block) {
		BlockManager blockManager = block.getOwner();
		return blockManager.isStop();
	}
}
