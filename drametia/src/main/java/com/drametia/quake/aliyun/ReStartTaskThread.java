package com.drametia.quake.aliyun;

/**
 * Runnable that restarts one manager's block download by passing it to
 * AliyunStorageUtil.startDownloadFileByBlocks.
 */
public class ReStartTaskThread implements Runnable{

    private BlockManager manager;

    public ReStartTaskThread(BlockManager manager){
        this.manager = manager;
    }
    
    @Override
    public void run() {
        AliyunStorageUtil.startDownloadFileByBlocks(manager);
    }
}
