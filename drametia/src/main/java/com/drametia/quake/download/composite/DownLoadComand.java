/*
 * Maps each button action in the download window onto one call of the shared download manager
 * singleton. ActiveDownloadCommand acts on one running or paused task per call, so callers loop
 * over a selection. FinishDownloadCommand hands a whole list of completed tasks to the manager at
 * once. Each constant overrides execute, so a new action is a new constant with its own body.
 */
package com.drametia.quake.download.composite;

import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;

import java.util.List;

/**
 * 当前窗口上所有可执行的命令
 * 
 */
public class DownLoadComand
{
    /**
    *当前窗口上所有可执行的命令
    *
    */
    public static enum ActiveDownloadCommand
    {
        START {

            @Override
            public void execute(DownloadTask task)
            {
                DownloadManager.getInstance().start(task);
            }

        },

        PAUSE {

            @Override
            public void execute(DownloadTask task)
            {
                DownloadManager.getInstance().pause(task);
            }

        },

        CANCEL {

            @Override
            public void execute(DownloadTask task)
            {
                DownloadManager.getInstance().cancel(task);
            }

        };

        /**
         * Each constant must supply this, so callers pick a constant and never branch on it.
         */
        public abstract void execute(DownloadTask task);
    }

    /**
    *完成窗口上所有可执行的命令
    *
    */
    public static enum FinishDownloadCommand
    {
        RESTART {
            @Override
            public void execute(List<DownloadTask> tasks)
            {
                DownloadManager.getInstance().reStart(tasks);
            }
        },

        DELETE {
            @Override
            public void execute(List<DownloadTask> tasks)
            {
                DownloadManager.getInstance().deleteCompletedTask(tasks);
            }
        };

        public abstract void execute(List<DownloadTask> tasks);
    }
}
