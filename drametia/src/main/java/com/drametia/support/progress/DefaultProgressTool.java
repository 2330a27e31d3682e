/*
 * Implements IProgressTool with no effect: each call is ignored, and createSubProgress returns
 * this same instance, so nested progress calls stay harmless.
 */
package com.drametia.support.progress;

public class DefaultProgressTool implements IProgressTool {
    public DefaultProgressTool() {
    }

    public void startProgress(int maxValue) {
    }

    public void updateProgress(int currentValue) {
    }

    public void startSubTask(String name) {
    }

    public IProgressTool createSubProgress(String taskName, int ticks) {
        return this;
    }

    public void clearProgress() {
    }
}
