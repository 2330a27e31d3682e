/*
 * Keeps two cached task lists, one for downloads in progress and one for completed downloads, and
 * syncs them with the download manager's current lists. The helper is a lazily created singleton.
 * Each context getter pulls the manager's list and merges it into its cache before returning it,
 * while the changed checks only compare and leave the cache alone. Tasks are matched by the path
 * joined from local path and download file name, not by object identity, so a new task object for
 * the same file counts as unchanged.
 */
package com.drametia.quake.download.composite;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.IDownloadManager;
import com.drametia.support.tools.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载页面一些数据的辅助类
 * 
 */
public class DownLoadTaskHelper
{
    /**
     * 已完成列表上下文
     */
    private DownLoadTaskContext finishContext = new DownLoadTaskContext();

    /**
     * 正在下载列表上下文
     */
    private DownLoadTaskContext activityContext = new DownLoadTaskContext();

    /**
     * 单例实例
     */
    private static DownLoadTaskHelper instance;

    /**
     * 下载列表上下文
     * 
     */
    public class DownLoadTaskContext
    {
        /**
         * 下载任务列表
         */
        private List<DownloadTask> tasks = new ArrayList<DownloadTask>();

        /**
         * 任务列表是否发生变化
         * @param newTasks 新的任务列表
         * @return 是否变化
         */
        public boolean changed(List<DownloadTask> newTasks)
        {
            // Returns true when the manager's list has a file path the cache lacks, or the cache
            // has one the manager dropped; two empty lists give false.
            List<DownloadTask> addTasks = getAddTasks(newTasks);

            List<DownloadTask> delTasks = getDelTasks(newTasks);

            if (CollectionUtil.isEmpty(addTasks) && CollectionUtil.isEmpty(delTasks))
                return false;
            return true;
        }

        /**
         * 重新生成下载列表
         * @param newTasks 新的任务列表
         */
        public void regenDownLoadTask(List<DownloadTask> newTasks)
        {
            // First fill: an empty cache takes every new task, skipping both path comparisons.
            if (CollectionUtil.isEmpty(tasks) && !CollectionUtil.isEmpty(newTasks))
            {
                tasks.addAll(newTasks);
                return;
            }

            // Additions are appended at the end, then tasks whose path vanished are removed, so
            // surviving tasks keep their order and the list object handed out by getTasks stays
            // current.
            List<DownloadTask> addTasks = getAddTasks(newTasks);
            if (!CollectionUtil.isEmpty(addTasks))
            {
                tasks.addAll(addTasks);
            }

            List<DownloadTask> delTasks = getDelTasks(newTasks);
            if (!CollectionUtil.isEmpty(delTasks))
            {
                tasks.removeAll(delTasks);
            }
        }

        /**
         * 根据新的任务列表计算需要新增的任务列表
         * @param newTasks 新任务列表
         * @return 待新增的任务列表
         */
        public List<DownloadTask> getAddTasks(List<DownloadTask> newTasks)
        {
            // Starts from a copy of newTasks and strikes out each task whose joined path matches a
            // cached task. Example: cache holds d/a.zip and the new list holds d/a.zip and
            // d/b.zip, so only the d/b.zip task is returned.
            List<DownloadTask> result = new ArrayList<DownloadTask>();
            result.addAll(newTasks);
            File nFile;
            for (DownloadTask nTask : newTasks)
            {
                nFile = new File(nTask.getLocalPath(), nTask.getDownLoadFileName());

                for (DownloadTask oTask : tasks)
                {
                    File oFile = new File(oTask.getLocalPath(), oTask.getDownLoadFileName());
                    if (nFile.getPath().equals(oFile.getPath()))
                    {
                        result.remove(nTask);
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * 根据新的任务列表计算需要删除的任务列表
         * @param newTasks 新任务列表
         * @return 待删除的任务列表
         */
        public List<DownloadTask> getDelTasks(List<DownloadTask> newTasks)
        {
            // Mirror of getAddTasks: copies the cache and strikes out cached tasks whose path
            // still appears in newTasks, leaving those the manager no longer reports.
            List<DownloadTask> result = new ArrayList<DownloadTask>();
            result.addAll(tasks);

            File nFile;
            for (DownloadTask oTask : tasks)
            {
                File oFile = new File(oTask.getLocalPath(), oTask.getDownLoadFileName());
                for (DownloadTask nTask : newTasks)
                {
                    nFile = new File(nTask.getLocalPath(), nTask.getDownLoadFileName());
                    if (oFile.getPath().equals(nFile.getPath()))
                    {
                        result.remove(oTask);
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * 获取下载任务列表
         * @return 下载任务列表
         */
        public List<DownloadTask> getTasks()
        {
            // Returns the cache list itself, not a copy, so later regenerations show through it.
            return tasks;
        }
    }

    private DownLoadTaskHelper()
    {

    }

    /**
     * 单例模式,获取下载工具辅助类
     * @return 下载工具辅助类
     */
    public static DownLoadTaskHelper getInstance()
    {
        if (instance == null)
        {
            instance = new DownLoadTaskHelper();
        }
        return instance;
    }

    /**
     * 获取正在下载任务列表的上下文
     * @return 正在下载列表的上下文
     */
    public DownLoadTaskContext getActivityContext()
    {
        // Merges the manager's active list into the cache before returning, so each call may
        // change the returned context's tasks.
        IDownloadManager instance = DownloadManager.getInstance();
        List<DownloadTask> activityTasks = instance.getActivityTasks();
        activityContext.regenDownLoadTask(activityTasks);
        return activityContext;
    }

    /**
     * 获取已下载任务列表的上下文
     * @return 已下载任务列表的上下文
     */
    public DownLoadTaskContext getCompleteContext()
    {
        IDownloadManager instance = DownloadManager.getInstance();
        List<DownloadTask> completedTasks = instance.getCompletedTasks();
        finishContext.regenDownLoadTask(completedTasks);
        return finishContext;
    }

    /**
     * 已下载管理器是否需要更新
     * @return 是否需要更新
     */
    public boolean finishChanged()
    {
        // Only compares; getCompleteContext updates the cache, so this stays true until that is
        // called.
        IDownloadManager instance = DownloadManager.getInstance();
        return finishContext.changed(instance.getCompletedTasks());
    }

    /**
     * 正在下载管理器是否需要更新
     * @return 是否需要更新
     */
    public boolean activityChanged()
    {
        IDownloadManager instance = DownloadManager.getInstance();
        return activityContext.changed(instance.getActivityTasks());
    }
}
