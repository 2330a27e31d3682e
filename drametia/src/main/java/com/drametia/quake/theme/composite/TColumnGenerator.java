/*
 * ColumnGenerator for a GridTreeViewer whose two overridden factory methods return the T label
 * providers. Check columns get TCheckColumnLabelProvider and other columns get
 * TDefaultColumnLabelProvider, so both kinds paint cells with the "mainContent" skin color. The
 * field name and viewer map pass through unchanged.
 */
package com.drametia.quake.theme.composite;

import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.List;
import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class TColumnGenerator extends ColumnGenerator {

	public TColumnGenerator(GridTreeViewer viewer, List<ColumnProperty> lstProperty) {
		super(viewer, lstProperty);
	}

	@Override
	protected DefaultColumnLabelProvider genererateCheckColumnLabelProvider(String field, Map<Class<?>, DataViewer> viewerMap) {
		return new TCheckColumnLabelProvider(field, viewerMap);
	}

	@Override
	protected DefaultColumnLabelProvider generateDefaultColumnLabelProvider(String field, Map<Class<?>, DataViewer> viewerMap) {
		return new TDefaultColumnLabelProvider(field, viewerMap);
	}
}
