/*
 * Column generator that differs from TColumnGenerator only in the label provider it builds: every
 * column it generates gets a BrandPriceColumnLabelProvider.
 */
package com.drametia.quake.ui.composite.price;

import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.List;
import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class BrandPriceColumnGenerator extends TColumnGenerator {

	public BrandPriceColumnGenerator(GridTreeViewer gridTreeViewer, List<ColumnProperty> lstColumnProperty) {
		super(gridTreeViewer, lstColumnProperty);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected DefaultColumnLabelProvider generateDefaultColumnLabelProvider(String fieldName,
			Map<Class<?>, DataViewer> dataViewers) {
		// The field name and data viewer map are passed through unchanged, so value lookup stays
		// as in the base provider.
		return new BrandPriceColumnLabelProvider(fieldName, dataViewers);
	}
}
