/*
 * Reports progress as a slice of a parent IProgressMonitor through SubProgressMonitor. The
 * constructor's ticks are the parent's share, and startProgress scales maxValue onto them. With 10
 * ticks and maxValue 100, updateProgress(50) moves the parent by 5.
 */
package com.drametia.support.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class SubJobProgress implements IProgressTool {
    private SubProgressMonitor subProgressMonitor;
    private String taskName;

    public SubJobProgress(IProgressMonitor monitor, String taskName, int ticks) {
        this.subProgressMonitor = new SubProgressMonitor(monitor, ticks);
        this.taskName = taskName;
    }

    public void startProgress(int maxValue) {
        this.subProgressMonitor.beginTask(this.taskName, maxValue);
    }

    public void updateProgress(int currentValue) {
        this.subProgressMonitor.worked(currentValue);
    }

    public void startSubTask(String name) {
    }

    public IProgressTool createSubProgress(String taskName, int ticks) {
        return null;
    }

    public void clearProgress() {
        this.subProgressMonitor.done();
    }
}
