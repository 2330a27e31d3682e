/*
 * Builds the action links shown in a downloading row's edit cell for one task. The task's state at
 * construction picks the links: active tasks get pause, suspended or failed tasks get continue,
 * and every state gets delete. The layout widens to two columns only when a second link exists.
 * Each link's mouse-up handler runs through DownLoadTaskUtil or the download manager, and the
 * single task sits in a list because those helpers take lists.
 */
package com.drametia.quake.download.composite;

import com.drametia.quake.aliyun.Task;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ColorLink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DownloadingCellEditComposite extends Composite
{
    /**
     * Holds exactly the one task passed to the constructor.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

    private ColorLink startBtn;

    private ColorLink pauseBtn;

    private ColorLink deleteBtn;

    private GridLayout gl = new GridLayout(1, false);

    public DownloadingCellEditComposite(DownloadTask downloadTask, Color color, Composite parent,
            int style)
    {
        super(parent, style);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        downloadTasks.add(downloadTask);
        this.setLayout(gl);
        createMainPart(color);
        // Background is set last because the overridden setBackground dereferences deleteBtn,
        // which exists only after createMainPart.
        this.setBackground(color);
    }

    private void createMainPart(Color color)
    {
        DownloadTask downloadTask = downloadTasks.get(0);
        // States are compared by enum name against the task's state string.
        if (downloadTask.getState().equals(TaskState.ACTIVITY.name()))
        {
            gl.numColumns = 2;
            pauseBtn = new ColorLink(this, 2);
            pauseBtn.setText("暂停");

            pauseBtn.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));
            pauseBtn.setBackground(color);
            pauseBtn.addMouseListener(buildPauseSelection());
        }
        else if (downloadTask.getState().equals(TaskState.SUSPENDED.name())
                || downloadTask.getState().equals(TaskState.FAILED.name()))
        {
            gl.numColumns = 2;
            startBtn = new ColorLink(this, 2);
            startBtn.setText("继续");
            startBtn.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));
            startBtn.setBackground(color);
            startBtn.addMouseListener(buildStartSelection());
        }

        deleteBtn = new ColorLink(this, 2);
        deleteBtn.setText("删除");
        deleteBtn.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));
        deleteBtn.setBackground(color);
        deleteBtn.addMouseListener(buildDeleteSelection());
    }

    @Override
    public void setBackground(Color color)
    {
        // Start and pause links are optional, so each is null-checked; delete always exists after
        // construction.
        if (startBtn != null)
            startBtn.setBackground(color);

        if (pauseBtn != null)
            pauseBtn.setBackground(color);
        deleteBtn.setBackground(color);
        super.setBackground(color);
    }

    private MouseAdapter buildDeleteSelection()
    {
        return new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e)
            {
                // Deleting a running task is a cancel on the manager, issued only when the confirm
                // dialog returns true.
                if (DialogManager.getInstance().openConfirm("确定要删除下载任务吗？"))
                    DownLoadTaskUtil.executeDownLoadCommand(downloadTasks,
                            DownLoadComand.ActiveDownloadCommand.CANCEL);
            }
        };
    }

    private MouseAdapter buildPauseSelection()
    {
        return new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e)
            {
                DownLoadTaskUtil.executeDownLoadCommand(downloadTasks,
                        DownLoadComand.ActiveDownloadCommand.PAUSE);
            }
        };
    }

    private MouseAdapter buildStartSelection()
    {
        return new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e)
            {
                DownloadTask downloadTask = downloadTasks.get(0);
                // The engine's task is looked up by the same local path plus download file name;
                // if none is found, the click does nothing.
                File f = new File(downloadTask.getLocalPath(), downloadTask.getDownLoadFileName());
                Task task = TaskManager.getInstance().getTask(f.getPath());
                if (task != null)
                {
                    // 无分块信息时取消后重新添加任务
                    if (task.getBlockManager() == null)
                    {
                        // With no block manager the task is cancelled, its try count is reset to
                        // 0, and the list is re-added, in that order, so the re-added task starts
                        // from zero tries.
                        DownloadManager.getInstance().cancel(downloadTask);
                        downloadTask.setTryCount(0);
                        DownloadManager.getInstance().add(downloadTasks, true, false);
                    }
                    else
                    {
                        // A task with block information is resumed through the ordinary START
                        // command.
                        DownLoadTaskUtil.executeDownLoadCommand(downloadTasks,
                                DownLoadComand.ActiveDownloadCommand.START);
                    }
                }
            }
        };
    }

}
