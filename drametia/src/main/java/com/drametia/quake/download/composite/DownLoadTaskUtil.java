/*
 * Static helpers behind the download window's actions: locating a task's file on disk, opening or
 * revealing it, deleting tasks with an optional file delete, restarting, and formatting the
 * remaining-time hint. Actions that change tasks go through the DownLoadComand enums, which
 * forward to the download manager. File lookup goes through getDownLoadFile, so open, reveal,
 * exists-check and delete all see the same fallback chain of names. Confirm dialogs from
 * DialogManager gate the destructive steps.
 */
package com.drametia.quake.download.composite;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.PatchDownloadTask;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.IOUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.WebClient;

/**
 * 下载辅助工具类
 *
*/
public class DownLoadTaskUtil
{
    public final static String COMPRESS_SUFFIX = ".7z";

    /**
     * 获取下载文件
     * @param task 下载任务对象
     * @return 下载文件
     */
    public static File getDownLoadFile(DownloadTask task)
    {
        // Tries three names in turn under the task's local path: the simple file name, then the
        // download file name, then the download name without its .7z suffix. Example: when pkg.7z
        // is missing, the result is the pkg file. The last candidate is returned even if it does
        // not exist, so callers check exists themselves.
        File f = new File(task.getLocalPath(), task.getSimpleFileName());
        String downLoadFileName = task.getDownLoadFileName();
        if (!(f.exists() && f.isFile()))
        {
            f = new File(task.getLocalPath(), downLoadFileName);
        }

        if (!(f.exists() && f.isFile()))
        {
            if (isCompressedFile(downLoadFileName))
            {
                f = new File(task.getLocalPath(), removeCompressSuffix(downLoadFileName));
            }
        }

        return f;
    }

    /**
     * 打开下载文件所在的文件夹
     * @param task 下载文件任务对象
     */
    public static void openFolder(DownloadTask task)
    {
        // An existing file is selected in the file browser; otherwise its parent folder is opened.
        File f = getDownLoadFile(task);
        if (f.exists() && f.isFile())
        {
            FileUtil.selectFile(f);
        }
        else
        {
            FileUtil.openFile(f.getParent());
        }
    }

    /**
     * 删除下载任务
     * @param selectedElements 待删除的任务列表
     */
    public static void delete(List<DownloadTask> selectedElements)
    {
        // The returned array holds the confirm answer at index 0 and the checkbox state at index
        // 1.
        boolean[] result =
                DialogManager.getInstance().openConfirmWithCheck("确定要删除任务吗？", "同时删除已下载的文件");

        if (result[0])
        {
            if (result[1])
            {
                // Files are removed before the tasks are deleted, while each task still yields its
                // file path.
                deleteTaskFile(selectedElements);
            }

            executeFinishCommand(selectedElements, DownLoadComand.FinishDownloadCommand.DELETE);
        }
    }

    /**
     * 执行下载完成相关任务命令
     * @param tasks 下载任务列表
     * @param command 命令
     */
    public static void executeFinishCommand(List<DownloadTask> tasks,
            DownLoadComand.FinishDownloadCommand command)
    {
        // An empty list returns without reaching the manager.
        if (CollectionUtil.isEmpty(tasks))
            return;
        command.execute(tasks);
    }

    /**
     * 执行下载中相关任务命令
     * @param items 下载任务列表
     * @param command 命令
     */
    public static void executeDownLoadCommand(List<DownloadTask> items,
            DownLoadComand.ActiveDownloadCommand command)
    {
        if (CollectionUtil.isEmpty(items))
            return;
        // Active commands take one task at a time, so the list is walked and each task dispatched
        // separately.
        for (DownloadTask task : items)
        {
            command.execute(task);
        }
    }

    /**
     * 打开文件前的校验
     * @param task 下载任务对象
     * @param f 所在的文件
     * @return 是否可以打开
     */
    public static boolean beforeOpen(DownloadTask task, File f)
    {
        if (f.exists() && f.isFile())
        {
            return true;
        }
        else
        {
            // A missing file prompts for a re-download; either answer returns false, so the caller
            // opens nothing on this path.
            if (DialogManager.getInstance().openQuestion("本地下载文件被删除，是否要重新下载？"))
            {
                List<DownloadTask> tasks = new ArrayList<DownloadTask>();
                tasks.add(task);
                executeFinishCommand(tasks, DownLoadComand.FinishDownloadCommand.RESTART);
            }
            return false;
        }
    }

    /**
     * 打开任务对象对应的文件
     * @param task 下载任务对象
     */
    public static void openFile(DownloadTask task)
    {
        File f = DownLoadTaskUtil.getDownLoadFile(task);
        if (DownLoadTaskUtil.beforeOpen(task, f))
        {
            // Only .exe and .swf files, matched case-insensitively, are launched; any other type
            // is selected in the file browser instead.
            if (f.getName().toLowerCase().endsWith(".exe")
                    || f.getName().toLowerCase().endsWith(".swf"))
            {
                FileUtil.openFile(f);
            }
            else
            {
                FileUtil.selectFile(f);
            }
        }
    }

    /**
     * 下载文件是否存在
     * @param task 下载任务对象
     * @return 是否存在
     */
    public static boolean isFileExist(DownloadTask task)
    {
        File f = DownLoadTaskUtil.getDownLoadFile(task);
        if (f.exists() && f.isFile())
        {
            return true;
        }
        return false;
    }

    /**
     * 重新下载
     * @param tasks 下载任务对象
     */
    public static void reStart(List<DownloadTask> tasks)
    {
        executeFinishCommand(tasks, DownLoadComand.FinishDownloadCommand.RESTART);
    }

    /**
     * 清空所有的任务
     * @param tasks 任务列表
     */
    public static void clearAll(List<DownloadTask> tasks)
    {
        // Same flow as delete, but an empty list returns before the dialog appears, and DELETE is
        // executed directly.
        if (CollectionUtil.isEmpty(tasks))
            return;
        boolean[] result =
                DialogManager.getInstance().openConfirmWithCheck("确定要删除任务吗？", "同时删除已下载的文件");

        if (result[0])
        {
            if (result[1])
            {
                deleteTaskFile(tasks);
            }

            DownLoadComand.FinishDownloadCommand.DELETE.execute(tasks);
        }
    }

    /**
     * 删除下载任务对应的文件
     * @param selectedElements 下载任务列表
     */
    public static void deleteTaskFile(List<DownloadTask> selectedElements)
    {
        for (DownloadTask task : selectedElements)
        {
            // Patch tasks run removeNotify before their file is deleted.
            if (task instanceof PatchDownloadTask)
            {
                notifyUpdateManager((PatchDownloadTask) task);
            }
            getDownLoadFile(task).delete();
        }
    }

    /**
     * 通知更新管理器移除该任务
     * @param task 更新文件任务对象
     */
    private static void notifyUpdateManager(PatchDownloadTask task)
    {
        task.removeNotify();
    }

    /**
     * 去除文件名中的压缩文件后缀
     * @param fileName 文件名
     * @return 去除压缩文件后缀后的文件名
     */
    public static String removeCompressSuffix(String fileName)
    {
        // Example: pkg.7z becomes pkg; pkg.zip is returned unchanged.
        if (fileName.endsWith(COMPRESS_SUFFIX))
        {
            return fileName.substring(0, fileName.length() - COMPRESS_SUFFIX.length());
        }
        return fileName;
    }

    /**
     * 获取下载任务中下载文件的名称
     * @param url 下载文件url
     * @return 下载文件名
     */
    public static String getDownloadFileName(String url)
    {
        // Backslashes and slashes split the path: "dir\\sub/pkg.7z" gives "pkg"; with neither,
        // start is 0 and the whole string is kept.
        int start = Math.max(url.lastIndexOf("\\"), url.lastIndexOf("/")) + 1;
        return removeCompressSuffix(url.substring(start));
    }

    /**
     * 是否为压缩文件
     * @param filename 文件名
     * @return true 如果是压缩文件
     */
    public static boolean isCompressedFile(String filename)
    {
        // Case-sensitive, so a name ending in .7Z is not treated as compressed.
        return filename.endsWith(".7z");
    }

    /**
     * 增加下载次数
     * @param resourceType 资源类型
     * @param ids ids 资源ids以,相连
     */
    public static void addDownloadCount(String resourceType, String ids)
    {
        if (StringUtil.isStringEmptyOrNull(resourceType) || StringUtil.isStringEmptyOrNull(ids))
            return;
        // The request path is "type/ids", for example "doc/1,2,3"; the response of the GET is not
        // read, only closed.
        WebClient webClient = RestServiceFactory.createWebClient("dataInfoUpdateService",
                "addDownloadCount", String.format("%s/%s", resourceType, ids));

        // The entity is closed only when the body arrives as an InputStream; other entity types
        // are left as they are.
        Response response = webClient.get();
        if (response.getEntity() instanceof InputStream) {
            IOUtil.close((InputStream) response.getEntity());
        }
    }

    /**
     * 获取下载剩余时间提示
     * @param task 下载任务
     * @return 提示
     */
    public static String getTimeRemainingTip(DownloadTask task)
    {
        // Zero or negative remaining time yields an empty hint.
        long timeRemaining = task.getTimeRemaining();

        if (timeRemaining <= 0)
        {
            return "";
        }
        String tip = "，预计剩余时间：%s";
        // Integer division to whole minutes: 90 gives 1, shown as 1分钟; 30 gives 0, shown as <1分钟;
        // 3600 or more gives at least 60, shown as >1小时.
        timeRemaining = timeRemaining / 60;
        if (timeRemaining < 1)
        {
            return String.format(tip, "<1分钟");
        }
        else if (timeRemaining >= 60)
        {
            return String.format(tip, ">1小时");
        }
        return String.format(tip, new StringBuilder().append(timeRemaining).append("分钟")
                                                     .toString());
    }
}
