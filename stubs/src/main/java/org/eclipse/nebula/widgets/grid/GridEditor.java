package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Control;

/**
 * Stand-in for Nebula's GridEditor, written for this project: SWT's TreeEditor places a control
 * over one cell of a {@link Grid} (setEditor(control, item, column), alignment, minimumWidth,
 * layout, dispose).
 */
public class GridEditor extends TreeEditor {

	public GridEditor(Grid grid) {
		super(grid);
	}

	/**
	 * Places the control, and places it again once the events queued now have run: GTK gives rows
	 * just made by a refresh their bounds only after that.
	 */
	@Override
	public void layout() {
		super.layout();
		final Control editor = getEditor();
		if (editor != null && !editor.isDisposed()) {
			editor.getDisplay().asyncExec(() -> {
				if (!editor.isDisposed() && getEditor() == editor && getItem() != null && !getItem().isDisposed()) {
					super.layout();
				}
			});
		}
	}
}
