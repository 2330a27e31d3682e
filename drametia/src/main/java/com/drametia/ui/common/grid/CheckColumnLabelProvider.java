/*
 * Shows a field as a check mark in the cell instead of as text.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.Map;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;

public class CheckColumnLabelProvider extends DefaultColumnLabelProvider {

	public CheckColumnLabelProvider(String fieldName, Map<Class<?>, DataViewer> dataViewers) {
		super(fieldName, dataViewers);
	}
	
	@Override
	public void update(ViewerCell viewerCell) {
		super.update(viewerCell);
		// The text drawn by the default update is cleared. A value that is not Boolean leaves the
		// cell blank and its check state unchanged.
		viewerCell.setText("");
		Object cellValue = getFieldValue(viewerCell.getElement());
		if (cellValue instanceof Boolean) {
			// The check is set on the item at the cell's visual column index.
			int visualIndex = viewerCell.getVisualIndex();
			GridItem gridItem = (GridItem) viewerCell.getItem();
			gridItem.setChecked(visualIndex, (Boolean) cellValue);
		}
	}
}
