/*
 * Lays out a remote object as byte-range blocks and builds the BlockManager for a download task.
 * The object size comes from OSS metadata and the block size from the BLOCK setting. A saved
 * manager from the task's config file is reused, with its resume offsets, when the size still
 * matches; otherwise a new manager is persisted.
 */
package com.drametia.quake.aliyun;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.ObjectMetadata;
import com.drametia.quake.aliyun.persist.AliyunDownloadPersist;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlockUtil {
	/**
	 * Blocks cover 0..size-1 with inclusive ends, all share one temp file named after the object,
	 * and the last block takes the remainder. E.g. size 10 with step 4 gives 0..3, 4..7 and 8..9;
	 * size 0 gives an empty list.
	 */
	public static List<Block> doBlockFile(String localPath, String urlPath, long size) {
		String fileName = AliyunStorageUtil.getFileName(urlPath);
		//注意Block的size加一
		List<Block> blocks = new ArrayList<Block>();
		long start = 0;
		int pos = 0;
		File file = new File(localPath + File.separator + fileName + BlockManager.FILE_TEMP_EXT);
		
		long step = getBlockSize(size);
		while(start < size){	
			if(start + step > size) {

				step = size - start;
			}
			Block block = new Block(start, start + step - 1, pos, file);
			start += step;
			pos++;
			
			blocks.add(block);
		}
		
		return blocks;
	}

    /**
     * The BLOCK setting gives the block count; an unparsable value is replaced by 5 and written
     * back, and the count is clamped to 1..MAX_BLOCKS_NUMS. Objects up to the threshold use the
     * fixed block size, and larger ones use size / count, whose remainder becomes one extra small
     * block. E.g. size 1000 with count 3 gives steps of 333 and blocks ending at 332, 665, 998 and
     * 999.
     */
    private static long getBlockSize(long size) {
        long blockNum = 1L;
        //最大只能配置为5
        String string = SystemConfigDealer.getInstance().getProperty("BLOCK");
        if(!StringUtil.isStringEmptyOrNull(string)){
            try {
                blockNum =  Long.valueOf(string);
            }catch (NumberFormatException e){
               //读取BLOCK错误，默认为5
               blockNum = 5L;
               SystemConfigDealer.getInstance().setProperty("BLOCK", String.valueOf(5));
            }

        }

        if(blockNum > AliyunConfigConstants.MAX_BLOCKS_NUMS){
            blockNum = AliyunConfigConstants.MAX_BLOCKS_NUMS;
        }

        if(blockNum < 1) {
            blockNum = 1;
        }

        long blockSize;
        if(size <= AliyunConfigConstants.DOWNLOAD_BLOCK_THRESHOLD) {
            blockSize = AliyunConfigConstants.DOWNLOAD_BLOCK_SIZE;
            LogFactory.getLog(BlockUtil.class).info("下载任务大小："+ size + " 分块大小：" + blockSize );
        }else{
            blockSize = size/blockNum;
            LogFactory.getLog(BlockUtil.class).info("下载任务大小："+ size + " 分块数：" + blockNum);
        }
        return blockSize;
    }

    public static BlockManager createBlockManager(String localFolderPath, String urlPath, Task task) {
        //get the total size of the file
        OSSClient client = AliyunOSSClient.getClient();
        ObjectMetadata objectMetadata = null;
        try {
            objectMetadata = client.getObjectMetadata(
                    AliyunStorageUtil.getBucketName(), urlPath);
        } catch (OSSException e) {
            Log log = LogFactory.getLog(BlockUtil.class);
            log.error(
                    "服务器端错误," + "code:" + e.getErrorCode() + "," + "msg"
                            + e.getMessage() + ",requestId:"
                            + e.getRequestId());
            // Null is returned on server or SDK errors, before any task state is touched.
            return null;
        } catch (ClientException e) {
            Log log = LogFactory.getLog(BlockUtil.class);
            log.error("阿里云SDK内部出现异常:" + e.getMessage());
            return null;
        }
        long size = objectMetadata.getContentLength();
        // The layout is recomputed from the current object size. Saved state supplies the resume
        // offsets only while the object keeps the size it was saved with; else it starts anew.
        List<Block> blockInfo = doBlockFile(localFolderPath, urlPath, size);
        BlockManager blockManager = getBlockManager(task);
        if (blockManager == null || blockManager.getSize() != size) {
            blockManager = save(localFolderPath, urlPath, size, task, blockInfo);
        } else {
            //从已保存的分块信息恢复下载位置
            recoverStartPos(blockManager, blockInfo);
        }
        // The task gets the manager in both branches, so callers can reach it through the task.
        task.setBlockManager(blockManager);
        return blockManager;
    }

    private static void recoverStartPos(BlockManager blockManager, List<Block> blockInfo) {
        List<Block> oldBlocks = blockManager.getBlocks();
        if(CollectionUtil.isEmpty(oldBlocks)) {
            return;
        }

        // A BLOCK setting changed since the save gives another count of blocks: the saved layout
        // is kept as it is, since its offsets hold only for its own ranges.
        if(CollectionUtil.isEmpty(blockInfo) || blockInfo.size() != oldBlocks.size()) {
            return;
        }

        // Blocks are matched by index. Only start is restored, and each end comes from the new
        // layout.
        for(int i = 0; i < oldBlocks.size(); i++) {
           Block oldBlock = oldBlocks.get(i);
           Block newBlock = blockInfo.get(i);
           newBlock.setStart(oldBlock.getStart());
        }

        // Setting the list again links the new blocks back to the manager as owner.
        blockManager.setBlocks(blockInfo);

    }

    /**
     * Null when the task has no config file, which makes createBlockManager build a fresh layout.
     */
    private static BlockManager getBlockManager(Task task) {
        File file = task.getTaskConfigFile();
        if (!file.exists()) {
            return null;
        } else {
            return AliyunDownloadPersist.buildBlockManagerFromXML(file);
        }
    }

	/**
	 * Synchronized on the class, so concurrent saves build and write their files one at a time.
	 */
	public synchronized static BlockManager save(String localPath, String urlPath, long size, Task task,List<Block> blocks) {
		String fileName = AliyunStorageUtil.getFileName(urlPath);
		BlockManager manager = new BlockManager(localPath, fileName, urlPath, size, task, blocks);
		
		AliyunDownloadPersist.persist(manager, manager.getConfigFilePath());
		
		return manager;
	}

	/**
	 * Only the config file is deleted; the temp download file stays.
	 */
	public static void remove(BlockManager manager) {
		manager.deleteConfigFile();
	}

}
