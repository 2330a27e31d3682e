/*
 * Reads a field through the reflective lookup of DataViewer and, when the value is a Date, returns
 * it as text in the pattern held in format; any other value is returned unchanged.
 */
package com.drametia.ui.common.grid.dataviewer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description 时间类型显示类，按照 format 定义的格式显示。
 */
public class FormatDateDataViewer extends DataViewer {
	protected String format = "yyyy-MM-dd HH:mm:ss";

	public FormatDateDataViewer() {
	}
	public FormatDateDataViewer(String format) {
		this.format = format;
	}

	@Override
	public Object getFieldValue(Object element, String fieldName) {
		Object fieldValue = super.getFieldValue(element, fieldName);
		if(fieldValue instanceof Date){
			// A new formatter is built on each call, so a pattern changed through setFormat takes
			// effect on the next read; since getFieldEditValue calls this override, edit values
			// are formatted text as well.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			fieldValue = dateFormat.format((Date)fieldValue);
		}
		return fieldValue;
	}

	/**
	 * 设置日期格式
	 */
	public void setFormat(String format) {
		this.format = format;
	}
}
