package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.custom.TreeEditor;

/**
 * Stand-in for Nebula's GridEditor, written for this project: SWT's TreeEditor places a control
 * over one cell of a {@link Grid} (setEditor(control, item, column), alignment, minimumWidth,
 * layout, dispose).
 */
public class GridEditor extends TreeEditor {

	public GridEditor(Grid grid) {
		super(grid);
	}
}
