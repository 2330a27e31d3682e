/*
 * Renders one grid column's cells from row objects. getText pulls the named field through the
 * DataViewer registered for the row's exact class and turns it into display text. The background,
 * foreground and font overrides each look up a ColumnStyleProperty from ColumnStyleManager, using
 * the row's class and the current style name. They turn its RGB or FontData into SWT resources
 * through ResourceManager. A missing viewer, style or style attribute yields null, which leaves
 * the viewer's default in place.
 */
package com.drametia.ui.common.grid;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.grid.column.ColumnStyleManager;
import com.drametia.ui.common.grid.column.ColumnStyleProperty;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class DefaultColumnLabelProvider extends ColumnLabelProvider {

	// 日期默认格式化对象
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

	//　列样式类型
	private String styleName = "REGULAR_CELL";

	private String fieldName;

	// 数据查看器Map<BusinessObject.class, DataViewer>
	private Map<Class<?>, DataViewer> dataViewers = new HashMap<Class<?>, DataViewer>();

	/**
	 * The map is kept as passed, not copied, so viewers the caller adds to it later are seen here.
	 */
	public DefaultColumnLabelProvider(String fieldName, Map<Class<?>, DataViewer> dataViewers) {
		this.fieldName = fieldName;
		this.dataViewers = dataViewers;
	}

	/**
	 * 取字段值
	 */
	@Override
	public String getText(Object element) {
		Object fieldValue = getFieldValue(element);
		// Doubles go through StringUtil's default decimal formatting and Dates through sdf. Any
		// other value is shown with String.valueOf. A null value becomes an empty string, whether
		// it comes from a null element, a missing viewer or a null field.
		if (fieldValue instanceof Double) {
			fieldValue = StringUtil.formatDecimalByDef((Double) fieldValue);
		} else if (fieldValue instanceof Date) {
			fieldValue = sdf.format(fieldValue);
		}
		return fieldValue == null ? "" : String.valueOf(fieldValue);
	}

	// 背景、前景、字体

	/**
	 * 对象对应字段背景设置
	 */
	@Override
	public Color getBackground(Object element) {
		Color background = null;
		ColumnStyleProperty csp = getColumnStyleProperty(element);
		if (csp != null) {
			RGB backgroundRGB = csp.getBackgroundRGB();
			if (backgroundRGB != null) {
				background = ResourceManager.getColor(backgroundRGB);
			}
		}
		return background;
	}

	/**
	 * 对象对应字段字色设置
	 */
	@Override
	public Color getForeground(Object element) {
		Color foreground = null;
		ColumnStyleProperty styleProperty = getColumnStyleProperty(element);
		if (styleProperty != null) {
			RGB foregroundRGB = styleProperty.getForegroundRGB();
			if (foregroundRGB != null) {
				foreground = ResourceManager.getColor(foregroundRGB);
			}
		}
		return foreground;
	}

	/**
	 * 对象对应字段字体设置
	 */
	@Override
	public Font getFont(Object element) {
		Font font = null;
		ColumnStyleProperty styleProperty = getColumnStyleProperty(element);
		if (styleProperty != null) {
			FontData fontData = styleProperty.getFontData();
			if (fontData != null) {
				font = ResourceManager.getFont(fontData);
			}
		}
		return font;
	}

	// protected 方法

	/**
	 * 取字段值
	 * 
	 * @param element 数据源
	 * @return 数据查看器返回的字段值
	 */
	protected Object getFieldValue(Object element) {
		if (element != null) {
			// Lookup is by exact runtime class, so a subclass of a registered class finds no
			// viewer and its cell stays empty.
			DataViewer dataViewer = dataViewers.get(element.getClass());
			if (dataViewer != null) {
				return dataViewer.getFieldValue(element, fieldName);
			}
		}
		return null;
	}

	// private 方法

	/**
	 * CellStyle属性获取：样式名为空时按样式名取，否则按类名+样式名取
	 * 
	 * @param element 表格行数据对象
	 * @return 样式
	 */
	private ColumnStyleProperty getColumnStyleProperty(Object element) {
		ColumnStyleProperty styleProperty = null;
		String styleName = getStyleName();
		// A blank or null style name gives a null class key. Otherwise the key is the upper-cased
		// simple class name plus _CELL: a row of class Order with the default style asks for
		// (ORDER_CELL, REGULAR_CELL). That branch needs a non-null element.
		if (StringUtil.isStringEmptyOrNull(styleName)) {
			styleProperty = ColumnStyleManager.getClassStyle(null, styleName);
		} else {
			String clazzName = String.format("%s_CELL", element.getClass().getSimpleName().toUpperCase());
			styleProperty = ColumnStyleManager.getClassStyle(clazzName, styleName);
		}
		return styleProperty;
	}

	// get set
	public String getFieldName() {
		return fieldName;
	}

	public Map<Class<?>, DataViewer> getDataViewers() {
		return dataViewers;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getStyleName() {
		return styleName;
	}

}
