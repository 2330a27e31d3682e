package com.drametia.ui.common.grid;

/**
 * 表格列的显示信息（标题、是否显示、是否树列、宽度），供导出列设置使用。
 * The export dialog fills it and reads back the title and the visibility.
 */
public class ColumnInfo {
	private String text;
	private boolean visible;
	private boolean tree;
	private int width;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTree(boolean tree) {
		this.tree = tree;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
