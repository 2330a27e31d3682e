/*
 * Places a PriceInfoCellEditComposite editor in the "operation" column of every grid row and
 * recolours those editors when the selection changes. refreshData sets new input, disposes the
 * previous editors and builds one per row in row order. Because of that order, editors index i
 * belongs to grid row i, which colorChange relies on. The constructor registers a selection
 * listener that calls colorChange on every row selection.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.ui.composite.PriceInfoCellEditComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class PriceInfoOperationColumnHandler {

	private GridTreeViewer gridTreeViewer;
	private ColumnGenerator generator;
	/**
	 * Holds one editor per grid row in row order; it is rebuilt by each refreshData call.
	 */
	private List<GridEditor> editors = new ArrayList<GridEditor>();

	/**
	 * This is the system list-selection colour, used as the background of the selected row's
	 * editor.
	 */
	private Color LIST_SELECT_COLOR;
	private Color compDefaultcolor;
	private TagSearchControl ctrl;

	public PriceInfoOperationColumnHandler(TagSearchControl ctrl, GridTreeViewer gridTreeViewer, ColumnGenerator generator) {
		this.gridTreeViewer = gridTreeViewer;
		this.generator = generator;
		this.ctrl = ctrl;
		LIST_SELECT_COLOR = gridTreeViewer.getGrid().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		gridTreeViewer.getGrid().addSelectionListener(buildGridRowSelectionListener());
	}

	private SelectionAdapter buildGridRowSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				colorChange();
			}
		};
	}

	public void refreshData(Object resources) {
		Grid grid = gridTreeViewer.getGrid();
		// Clears the selection so that an index from the previous input does not carry over to the
		// new rows.
		grid.deselectAll();
		gridTreeViewer.setInput(resources);
		GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("operation");
		// Without an "operation" column, the method returns before the old editors are removed.
		if (gridViewerColumn == null) {
			return;
		}
		GridColumn columnOperate = gridViewerColumn.getColumn();
		// Each editor's minimumWidth is taken from this column's width when the editor is built.
		columnOperate.setResizeable(false);
		int colIndex = grid.indexOf(columnOperate);

		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) gridViewerColumn.getLabelProvider();
		// Disposes both each editor's control and the editor itself before new ones are created.
		removeAllGridEditors();
		for (GridItem item : grid.getItems()) {
			DownloadResource resource = (DownloadResource) item.getData();
			GridEditor compEditor = new GridEditor(grid);
			// Read on every row; colorChange asks the label provider again for each unselected row.
			compDefaultcolor = labelProvider.getBackground(resource);
			PriceInfoCellEditComposite editComp = new PriceInfoCellEditComposite(grid, compDefaultcolor, 2, ctrl, resource);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			compEditor.minimumWidth = columnOperate.getWidth();
			compEditor.layout();
			if (editors == null) {
				editors = new ArrayList<GridEditor>();
			}
			editors.add(compEditor);
		}
		// Refreshes after all editors are attached.
		gridTreeViewer.refresh();
	}

	private void removeAllGridEditors() {
		if (CollectionUtil.isEmpty(editors)) {
			return;
		}
		for (GridEditor editor : editors) {
			Control control = editor.getEditor();
			if (control != null && !control.isDisposed()) {
				control.dispose();
			}
			editor.dispose();
		}
		editors.clear();
	}

	/**
	 * The selected row gets a white link colour on the list-selection background. Every other row
	 * that has an editor gets the skin's "link" colour on the label provider's background for its
	 * data.
	 */
	public void colorChange() {
		Grid grid = gridTreeViewer.getGrid();
		int index = grid.getSelectionIndex();
		// Valid indexes run from 0 to editors.size() - 1; -1 means no selection.
		if (index < 0 || index >= editors.size()) {
			return;
		}
		changeEditCompColor(index, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), LIST_SELECT_COLOR);
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
		for (GridItem item : grid.getItems()) {
			if (index != grid.indexOf(item)) {
				// Rows at or beyond editors.size() have no editor and are skipped.
				if (grid.indexOf(item) < editors.size()) {
					int pos = grid.indexOf(item);
					changeEditCompColor(pos, SkinManager.getInstance().getCurrentColor("link"), labelProvider.getBackground(item.getData()));
				}
			}
		}

	}

	/**
	 * Only editors whose control is a PriceInfoCellEditComposite are recoloured; any other control
	 * is left unchanged.
	 */
	private void changeEditCompColor(int index, Color linkcolor, Color color) {
		GridEditor  editor = editors.get(index);
		if(editors == null)return;
		Control control = editor.getEditor();
		if(control instanceof PriceInfoCellEditComposite){
			PriceInfoCellEditComposite comp = (PriceInfoCellEditComposite)control;
			comp.setBackground(color);
			comp.getDownloadBtn().setForeground(linkcolor);
		}
	}
}
