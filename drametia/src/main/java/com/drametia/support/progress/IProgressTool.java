/*
 * Progress contract: start with a total, report work, name sub-tasks, branch into sub-progress,
 * then finish.
 */
package com.drametia.support.progress;

public interface IProgressTool {
    void startProgress(int maxValue);

    void updateProgress(int currentValue);

    void startSubTask(String name);

    IProgressTool createSubProgress(String taskName, int ticks);

    void clearProgress();
}
