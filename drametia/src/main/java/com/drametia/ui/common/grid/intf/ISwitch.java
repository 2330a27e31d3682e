/*
 * Contract for a grid view that can be switched: it exposes the grid's tree viewer, its column
 * properties and the column names used for splitting.
 */
package com.drametia.ui.common.grid.intf;

import com.drametia.ui.common.grid.column.ColumnProperty;

import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

/**
 * 数仓视图切换 定义标准接口
 */
public interface ISwitch {
	//返回grid对应的GridTreeViewer
	public GridTreeViewer getGridTreeViewer();
	
	public List<ColumnProperty> getColumnList();
	//获取分列的column
	public String[] getSwitchColumnList();
}
