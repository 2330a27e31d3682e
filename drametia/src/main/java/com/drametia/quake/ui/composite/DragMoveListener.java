/*
 * Moves the shell with the mouse while the adapter has this listener attached.
 */
package com.drametia.quake.ui.composite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

class DragMoveListener implements MouseMoveListener {
	final DragMoveAdapter adapter;
	private final Shell	shell;
	
	DragMoveListener(DragMoveAdapter dragMoveAdapter, Shell shell) {
		adapter = dragMoveAdapter;
		this.shell = shell;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		// Subtracts the press offset so the grabbed point stays under the cursor: display
		// (300,200) minus press (10,5) places the shell at (290,195).
		Point p = shell.toDisplay(e.x, e.y);
		p.x -= adapter.startX;
		p.y -= adapter.startY;
		shell.setLocation(p);
	}
}
