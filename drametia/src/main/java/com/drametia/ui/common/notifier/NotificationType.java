/*
 * Kinds of notice; each constant carries the classpath image that NotifierDialog shows before the
 * title.
 */
package com.drametia.ui.common.notifier;

/**
 * 通知的类别，决定通知窗口标题前的图标
 */
public enum NotificationType {
	/** 一般提示 */
	INFO("images/notifier/info.png");

	/** 图标，按ResourceManager的类路径加载 */
	private final String imageName;

	private NotificationType(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}
}
