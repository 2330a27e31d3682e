/*
 * Single entry point that opens the common dialogs over the main window and turns their results
 * into booleans. The first getInstance call creates the instance and reads the main frame's shell
 * once into a static field. Every later dialog uses that same parent. Each open method builds a
 * new dialog, so no dialog state carries over between calls.
 */
package com.drametia.quake.ui.composite.dialog.common;

import com.drametia.quake.ui.main.MainFrame;

import org.eclipse.swt.widgets.Shell;

/**
 * 对话框管理类
 * 
 */
public class DialogManager {

	/**
	 * 单例对象
	 */
	private static DialogManager instance;

	/**
	 * 主界面窗口
	 */
	private static Shell shell;

	/**
	 * 单例模式获取对象
	 * 
	 * @return
	 */
	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	private DialogManager() {
		shell = MainFrame.getShell();
	}

	/**
	 * 打开信息显示窗口
	 * 
	 */
	public void openInfomation(String msg) {
		AlertDialog alertDialog = new AlertDialog(shell, msg);
		alertDialog.open();
	}

	/**
	 * 打开确认对话框
	 * 
	 * @param msg
	 * @return
	 */
	public boolean openConfirm(String msg) {
		ConfirmDialog confirmDialog = new ConfirmDialog(shell, msg);
		// A return code of 0 is the OK button's result; any other way of closing counts as false.
		if (confirmDialog.open() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 打开 确认对话框 按钮名称：是/否
	 * 
	 * @param msg
	 * @return
	 */
	public boolean openQuestion(String msg) {
		ConfirmDialog confirmDialog = new ConfirmDialog(shell, msg);
		confirmDialog.setButtonName("是", "否");
		if (confirmDialog.open() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 打开确认对话框
	 * 
	 * @param message
	 * @param checkMsg
	 * @return
	 */
	public boolean[] openConfirmWithCheck(String message, String checkMsg) {
		UserMessageDialog userMessageDialog = new UserMessageDialog(shell,
				message, checkMsg);
		// Element 0 says whether the user confirmed, and element 1 holds the check box state.
		return userMessageDialog.openDialog();
	}

	/**
	 * 打开确认对话框 按钮名称：是/否
	 * 
	 * @param message
	 * @param checkMsg
	 * @return
	 */
	public boolean[] openQuestionWithCheck(String message, String checkMsg) {
		UserMessageDialog userMessageDialog = new UserMessageDialog(shell,
				message, checkMsg);
		userMessageDialog.setButtonName("是", "否");
		return userMessageDialog.openDialog();
	}
}
