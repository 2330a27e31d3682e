/*
 * Adapts IProgressTool to an Eclipse IProgressMonitor. The text from setMessage becomes the task
 * name only if it is set before startProgress. createSubProgress shows the sub-task name and gives
 * ticks of this monitor to a SubJobProgress.
 */
package com.drametia.support.progress;

import org.eclipse.core.runtime.IProgressMonitor;

public class JobProgress implements IProgressTool {
    private IProgressMonitor monitor;
    private String message = "";

    public JobProgress(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    public void startProgress(int maxValue) {
        this.monitor.beginTask(this.message, maxValue);
    }

    public void updateProgress(int currentValue) {
        // worked adds the value to the total so far, so callers pass the increment since the last
        // call, not a position.
        this.monitor.worked(currentValue);
    }

    public void startSubTask(String name) {
        this.monitor.subTask(name);
    }

    public IProgressTool createSubProgress(String taskName, int ticks) {
        this.monitor.subTask(taskName);
        return new SubJobProgress(this.monitor, taskName, ticks);
    }

    public void clearProgress() {
        this.monitor.done();
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
