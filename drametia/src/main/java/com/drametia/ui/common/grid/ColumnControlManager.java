/*
 * Toggles whole columns between editable and locked, based on the current cell selection.
 * changeColumnState collects the distinct column indices of the selected cells. It skips columns
 * that the scheme marks as not editable and columns whose header text matches no property. For
 * each remaining column it swaps the editing support: a plain one is wrapped in a
 * ColumnEditingSupport that refuses edits and the style becomes UNEDITABLE_CELL, while an existing
 * wrapper is unwrapped and the style returns to REGULAR_CELL. Columns are matched to properties by
 * title, so the first property with a given title wins.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class ColumnControlManager {

	/**
	 * 获取cell选择的列的唯一坐标
	 *
	 * @param points cell选择的点集合
	 * @return cell选择点的唯一x坐标的集合
	 */
	private static List<Integer> getUniqueAxis(final Point[] points) {
		// Keeps distinct x values in first-seen order; for example, the points (2,0), (2,5) and
		// (4,1) give [2, 4].
		List<Integer> result = new ArrayList<Integer>();
		if (points == null || points.length == 0) {
			return result;
		}
		for (final Point p : points) {
			if (!result.contains(p.x)) {
				result.add(p.x);
			}
		}
		return result;
	}

	/**
	 * 获取所有不可编辑的字段名称
	 * 
	 * @param columnList 表头对象
	 * @return 不可编辑字段的列表
	 */
	private static List<String> getUneditableColumnTitles(final List<ColumnProperty> columnList) {
		// Titles of columns that the scheme marks as not editable; these columns are never
		// toggled, so they can never be unlocked.
		List<String> result = new ArrayList<String>();
		if (columnList == null || columnList.isEmpty()) {
			return result;
		}
		for (final ColumnProperty property : columnList) {
			final boolean canEditable = property.isEditable();
			if (!canEditable && !result.contains(property.getTitle())) {
				result.add(property.getTitle());
			}
		}
		return result;
	}

	/**
	 * 根据标题获取列的属性
	 *
	 * @param columnList 表头样式列表
	 * @param title 列名
	 * @return 列属性
	 */
	private static ColumnProperty getColumnPropertyByTitle(final List<ColumnProperty> columnList, final String title) {
		ColumnProperty result = null;
		// Returns null for an empty list or a missing title; otherwise the first property with an
		// equal title is returned.
		if (columnList == null || columnList.isEmpty() || title == null || title.isEmpty()) {
			return result;
		}
		for (final ColumnProperty property : columnList) {
			if (title.equals(property.getTitle())) {
				result = property;
				break;
			}
		}
		return result;
	}


	/**
	 * 改变列的状态：可编辑/不可编辑
	 *
	 * @param gridTreeViewer 设置表格的列表
	 * @param dataViewers Map<clazz,DataViewer>的map键对
	 * @param columnList 列表配置的列属性列表
	 */
	public static void changeColumnState(final GridTreeViewer gridTreeViewer, final Map<Class<?>, DataViewer> dataViewers,
			final List<ColumnProperty> columnList) {
		try {
			final Point[] points = gridTreeViewer.getGrid().getCellSelection();
			// With no cell selected the user is told, and no column changes.
			if (points == null || points.length == 0) {
				org.eclipse.jface.dialogs.MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
						"提示信息", "请选择需要锁定或解锁的列！");
				return;
			}
			final List<Integer> xAxis = getUniqueAxis(points);
			final List<String> uneditableColumnTitles = getUneditableColumnTitles(columnList);
			for (final int x : xAxis) {
				// The x of a selection point is the column index in the grid.
				final GridColumn column = gridTreeViewer.getGrid().getColumn(x);
				if (uneditableColumnTitles.contains(column.getText())) {
					continue;
				}
				final ColumnProperty property = getColumnPropertyByTitle(columnList, column.getText());
				if (property == null) {
					continue;
				}
				changeColumnState(column, gridTreeViewer, property.getFieldName(), dataViewers);
			}
			// The refresh redraws the cells with the new label providers and styles.
			gridTreeViewer.refresh();

		} catch (final Exception e) {
			// Any failure is only printed, and the loop stops. Columns already switched keep their
			// new state, and the refresh is skipped.
			e.printStackTrace();
		}
	}

	/**
	 * 改变列的状态：可编辑/不可编辑
	 *
	 * @param column 表格列
	 * @param gridTreeViewer 数据源
	 * @param fieldName 字段名称
	 * @param dataViewers Map<clazz,DataViewer>的map键对
	 */
	private static void changeColumnState(final GridColumn column, final GridTreeViewer gridTreeViewer,
			final String fieldName,
			final Map<Class<?>, DataViewer> dataViewers) {
		//获取设置的grid column
		final GridViewerColumn viewerColumn = (GridViewerColumn) column.getData(
				"org.eclipse.jface.columnViewer");
		//获取原有的列编辑
		final EditingSupport oldEditingSupport = viewerColumn.getEditingSupportex();
		// Each call inverts the column, so calling it twice restores the original editing support.
		// The label provider is always replaced by a new DefaultColumnLabelProvider, whatever
		// provider the column had before.
		EditingSupport newEditingSupport = null;
		final DefaultColumnLabelProvider labelProvider = new DefaultColumnLabelProvider(fieldName, dataViewers);
		if (oldEditingSupport instanceof ColumnEditingSupport) {
			// An already locked column is unwrapped back to the support it held, which unlocks it.
			newEditingSupport = ((ColumnEditingSupport) oldEditingSupport).getEditingSupport();
			labelProvider.setStyleName("REGULAR_CELL");
		} else {
			// A plain column is wrapped, which locks it while keeping the old support for a later
			// unlock.
			newEditingSupport = new ColumnEditingSupport(gridTreeViewer, oldEditingSupport);
			labelProvider.setStyleName("UNEDITABLE_CELL");
		}
		viewerColumn.setLabelProvider(labelProvider);
		viewerColumn.setEditingSupport(newEditingSupport);

	}
}
