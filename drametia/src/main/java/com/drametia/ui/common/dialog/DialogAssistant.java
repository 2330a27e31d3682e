/*
 * Opens standard JFace message boxes on the active shell with a fixed title and turns the pressed
 * button into a boolean for confirmations and yes/no questions; one lazily created shared instance
 * serves all callers.
 */
package com.drametia.ui.common.dialog;

import com.drametia.ui.common.util.ShellUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * 标准对话框
 */
public class DialogAssistant {

    private static DialogAssistant instance;

    public static DialogAssistant getInstance() {
        if (instance == null) {
            instance = new DialogAssistant();
        }
        return instance;
    }

    /**
     * 提供消息对话框
     * 
     * @param msg
     *            提示信息
     */
    public void openInfomation(String msg) {
        MessageDialog dialog = new MessageDialog(ShellUtil.getActiveShell(), "提示信息", null, msg, MessageDialog.INFORMATION, new String[] { "确定" }, 0);
        dialog.open();
    }

    /**
     * 提供确认对话框
     * 
     * @param msg
     *            提示信息
     * @return 确定返回true
     */
    public boolean openConfirm(String msg) {
        MessageDialog dialog = new MessageDialog(ShellUtil.getActiveShell(), "提示信息", null, msg, MessageDialog.INFORMATION, new String[] { "确定", "取消" }, 0);
        // MessageDialog.open returns the index of the pressed button and Window.OK is 0, so only
        // the first label, 确定, gives true; 取消 (index 1) or closing the window gives false.
        if (dialog.open() == Window.OK) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提供Question对话框
     * 
     * @param msg
     *            提示信息
     * @return 是返回true
     */
    public boolean openQuestion(String msg) {
        MessageDialog dialog = new MessageDialog(ShellUtil.getActiveShell(), "提示信息", null, msg, MessageDialog.QUESTION, new String[] { "是", "否" }, 0);
        // Same rule: 是 at index 0 gives true, while 否 or closing the window gives false.
        if (dialog.open() == Window.OK) {
            return true;
        } else {
            return false;
        }

    }

}
