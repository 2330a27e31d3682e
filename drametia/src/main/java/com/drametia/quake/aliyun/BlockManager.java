/*
 * Coordinates the download of one remote object split into byte-range blocks. startDownload
 * submits a DownloadPartThread for each unfinished block to a pausable pool of at most five
 * threads and blocks until the pool ends, while a timer saves progress. The pause, resume, cancel
 * and stop methods act on that pool. The workers poll isPoolPaused, isCancel and isStop through
 * each block's owner link, which setBlocks sets up. The task given to setOwnTask receives the
 * final state, so it must be set before a run ends.
 */
package com.drametia.quake.aliyun;

import com.drametia.quake.download.TaskState;
import com.drametia.quake.log.LoggerUtil;
import com.drametia.support.tools.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlockManager {
    public static final String BLOCK_MANAGER_FILE_EXT =".bm";
    /**
     * Appended to the final path to form the temporary download file, both in getTempFilePath and
     * in BlockUtil when blocks are laid out.
     */
    public static final String FILE_TEMP_EXT = ".tmp";

    /**
     * 最大下载线程数
     */
    private static final int MAX_DOWNLOAD_THREAD = 5;

    // 每个分块信息
    private List<Block> blocks = new ArrayList<Block>();
	
	//本地存储路径
	private String localPath;
	
	//文件名称
    private String fileName;

	// 下载url
	private String url;
	
	// 文件总大小
	private long size;

	//对应的下载任务
    private transient Task ownTask;

    //配置文件的路径
    private String configFilePath;

    //下载是否已经停止
    private transient boolean stop;
    
    /**
     * Replaced by every startDownload; while it is null, isStop reports true and isRunning,
     * isPoolPaused and isLastThreadAlive report false.
     */
    private transient PausableThreadPoolExecutor pool;
    
    /**
     * Futures of the submitted block workers, used by cancelDownload to interrupt them and by
     * isCancel to detect a cancel.
     */
    private transient List<Future<?>> futures = new ArrayList<Future<?>>();
    
    private static Log logger = LogFactory.getLog(BlockManager.class);

	/**
	 * Only the task's path is kept, as the config file path; the task itself is not stored here.
	 */
	public BlockManager(String localPath, String fileName, String url, long size, Task task, List<Block> blocks) {
		super();
		
		this.localPath = localPath;
		this.fileName = fileName;
		this.url = url;
		this.size = size;
        this.configFilePath = task.getTaskPath();
		setBlocks(blocks);
	}
	
	public BlockManager() {
		
	}

	public List<Block> getBlocks() {
		return blocks;
	}
	
	/**
	 * Each block gets this manager as owner via related(), which the workers and the merge task
	 * rely on; blocks passed to addBlock are not linked.
	 */
	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
		related();
	}
	
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void addBlock(Block block) {
		blocks.add(block);
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
	
	public boolean isSame(BlockManager manager) {
		return isSame(manager.getLocalPath(),
				manager.getFileName(),
				manager.getUrl(),
				manager.getSize());
	}
	
	/**
	 * Both locations are joined as folder, separator and name and compared as File objects,
	 * together with the url and the exact size; all three must match.
	 */
	public boolean isSame(String localPath, String fileName, String url, long size) {
		File file1 = new File(this.localPath + File.separator + this.fileName);
		File file2 = new File(localPath + File.separator + fileName);
		if (file1.equals(file2) && this.url.equals(url) && this.size == size) {
			return true;
		} else {
			return false;
		}
	}

	public PausableThreadPoolExecutor getPool() {
		return pool;
	}

	public void setPool(PausableThreadPoolExecutor pool) {
		this.pool = pool;
	}

	/**
	 * Runs on the caller's thread until every submitted worker has finished, then records the
	 * outcome on the owning task; nothing starts when all blocks are already finished.
	 */
	public void startDownload() {
		int needStartBlocks = countNeedStartBlocks(blocks);
        if(needStartBlocks == 0){
        	return;
        }

		// A non-empty list left from an earlier run is kept, so new futures are appended after the
		// old ones.
		if (CollectionUtil.isEmpty(futures)) {
			futures = new ArrayList<Future<?>>();
		}

        int threads = needStartBlocks > MAX_DOWNLOAD_THREAD ? MAX_DOWNLOAD_THREAD : needStartBlocks;
         pool =
                new PausableThreadPoolExecutor(threads, threads, 0L,TimeUnit.MILLISECONDS,
                                       new LinkedBlockingQueue<>());

		for (Block block : blocks) {
            if(block.isFinish()){
                continue;
            }
			// Finished blocks are skipped, so a resumed run only fetches what remains.
			Future<?> future = pool.submit(new DownloadPartThread(AliyunOSSClient.getClient(), url, block));
			futures.add(future);
		}
		
        LoggerUtil.logDownload(logger, LoggerUtil.LogType.INFO,"5.下载线程已提交处理");

        // shutdown accepts no more tasks but lets queued ones run, which is what lets the wait
        // loop below see the pool terminate.
        pool.shutdown();
		
		Timer timer = new Timer();
		// State is first saved after one second and then every ten seconds until the timer is
		// cancelled at the end.
		timer.schedule(new SaveDownloadStateTask(this), 1000, 10000);
        try{
            // Waits in five-second slices; an interrupt leaves the loop and skips the state change
            // and the cleanup.
            while(!pool.isTerminated()) {
            	  pool.awaitTermination(5, TimeUnit.SECONDS);
            }    
            changeState();

            // Temp and config files are removed only when the pool is paused and a future was
            // cancelled, the combination isCancel checks.
            if (isCancel()) {
            	deleteFilesAfterCancel();
            }
        }catch(InterruptedException e){

        }
            
		timer.cancel();		
	}

    /**
     * 1.下载成功则修改任务状态的为Completed
     * 2.下载干涉且存在下载失败的分片，则修改为Failed
     * 3.其他情况，即暂停时，则修改为Suspended
     */
    private void changeState() {
        if(ownTask.isFinish()) {
            ownTask.setState(TaskState.COMPLETED.name());
        }else if(ownTask.isHasBlockDownloadFail()){

            ownTask.setState(TaskState.FAILED.name());
        }else if(!TaskState.SUSPENDED.name().equals(ownTask.getState()))
             {
                 ownTask.setState(TaskState.SUSPENDED.name());
             }

        LoggerUtil.logDownload(logger, LoggerUtil.LogType.INFO,"6.下载结束修改状态为"+ownTask.getState());
    }

    /**
     * Null or empty lists give 0, which makes startDownload return at once.
     */
    private int countNeedStartBlocks(List<Block> blocks){
        if(CollectionUtil.isEmpty(blocks)) {
            return 0;
        }

        int i = 0;
        for(Block block : blocks){
            if(!block.isFinish()){
                i++;
            }
        }
        return i;
    }
	
	@Deprecated
	private long createSaveStatePeriod() {
		return new Double(size * 0.004).longValue();
	}

	/**
	 * Workers see the pause through isPoolPaused and sleep between reads instead of exiting.
	 */
	public void pauseDownload() {
		if (pool != null) {
			pool.pause();
		}
	}

	/**
	 * A finished or never-started pool cannot be resumed, so the download is rebuilt from saved
	 * state through TaskManager; a live paused pool just continues and the task is marked active
	 * again.
	 */
	public void resumeDownload() {
		if(pool == null || pool.isTerminated()) {
            pool = null;
            //从断点续传文件中读取信息并重启任务
            TaskManager.getInstance().reStartTask(this);
		}else {
            pool.resume();
            ownTask.setState(TaskState.ACTIVITY.name());
        }
	}
		
	/**
	 * With a live pool, shutdownNow interrupts the workers; otherwise no run is active and the
	 * files are deleted here. Every recorded future is then cancelled with interruption.
	 */
	public void cancelDownload() {
		if (pool != null && !pool.isTerminated()) {
		    pool.shutdownNow();
        } else {
		    deleteFilesAfterCancel();
        }
		
		if (!CollectionUtil.isEmpty(futures)) {
			for (Future<?> future : futures) {
				future.cancel(true);
			}
		}
	}

	/**
	 * 包括临时文件和配置文件
	 */
	public void deleteFilesAfterCancel() {
		 LoggerUtil.logDownload(logger, LoggerUtil.LogType.INFO,"删除临时文件及配置文件");
		 deleteTempFile();
         deleteConfigFile();
	} 

	/**
	 * Adds the first block's start to the gaps between each block's start and the previous block's
	 * end, e.g. blocks 0..99 and 100..199 whose starts have moved to 30 and 140 give 30 + (140 -
	 * 99) = 71.
	 */
	public long getSizeDownloaded() {
		if (CollectionUtil.isEmpty(blocks)) {
			return 0;
		}
		
		long downloadSize = 0;
        for (int i = 0; i < blocks.size(); i ++) {
   		 if (i == 0) {
   			downloadSize = blocks.get(i).getStart(); 
   		 } else {
   			 downloadSize += blocks.get(i).getStart() - blocks.get(i - 1).getEnd();
       }
   	}
        return downloadSize;
	}

    public void related() {
        if(CollectionUtil.isEmpty(blocks)){
            return;
        }

        for (Block block : blocks) {
            block.setOwner(this);

        }
    }

    public Task getOwnTask() {
        return ownTask;
    }

    public void setOwnTask(Task ownTask) {
        this.ownTask = ownTask;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    public void deleteConfigFile() {
        File file = new File(configFilePath);
        if(file.exists()){
            file.delete();
        }
    }

	public void deleteTempFile() {
        File file = new File(getTempFilePath());
        if(file.exists()){
            file.delete();
        }
	}

	public String getFinalFilePath() {
		return localPath + File.separator + fileName;
	}

	public String getTempFilePath() {
		return getFinalFilePath() + FILE_TEMP_EXT;
	}
	
	public boolean isPoolPaused() {
		if (pool == null) {
			return false;
		}
		return pool.isPaused();
	}	
	
	/**
	 * True only while the pool is paused and at least one recorded future is cancelled; a pool
	 * that is not paused never reports a cancel.
	 */
	public boolean isCancel() {
		if (isPoolPaused()) {
			if (CollectionUtil.isEmpty(futures)) {
				return false;
			}
			
			for (Future<?> future : futures) {
				if (future.isCancelled()) { //有一个就视为取消
					return true;
				}
			}
		} 
		
		return false;
	}
	
	/**
	 * 全部块完成算完成
	 * @return
	 */
	public boolean isFinish() {
		if (CollectionUtil.isEmpty(blocks)) {
			return false;
		}
		
		for (Block block : blocks) {
			if (!block.isFinish()) {//有一个就视为未完成
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 分块信息是否为空
	 * @return
	 */
	public boolean isEmpty() {
        return CollectionUtil.isEmpty(blocks);
    }

	public boolean isRunning() {
		if (pool == null || isPoolPaused()  || isStop()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * With no pool this reports stopped even if stop was never called.
	 */
	public boolean isStop() {
	    if(pool == null || stop){
	        return true;
        }else {
	        return false;
        }
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /**
     * Sets the flag first so paused workers see isStop and leave their wait, then interrupts the
     * running ones.
     */
    public void stop() {
        setStop(true);
        if(pool != null) {
            pool.shutdownNow();
        }
    }

    /**
     * True only when the pool currently holds exactly one thread; false when there is no pool.
     */
    public boolean isLastThreadAlive(){
        if(pool != null){
            if(pool.getPoolSize() == 1){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Polls in one-second steps; after four waits that time out, the pool is forced down with
     * shutdownNow and the method returns. An interrupt is printed and the wait goes on without
     * counting a retry.
     */
    public void waitForTerminate(){
        if(pool == null){
            return;
        }

        int retry = 0;
        while(!pool.isTerminated()) {
            try {
                if(!pool.awaitTermination(1, TimeUnit.SECONDS)){
                    retry++;

                    if(retry > 3){
                        pool.shutdownNow();
                        break;
                    }
                }else{
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
