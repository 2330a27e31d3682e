/*
 * Drags a shell with the left mouse button: a press records the offset and attaches the move
 * listener, and a release detaches it.
 */
package com.drametia.quake.ui.composite;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class DragMoveAdapter extends MouseAdapter {
	int startX;
	int startY;
	MouseMoveListener moveListener;
	private final Composite	composite;
	
	DragMoveAdapter(Composite composite, Shell shell) {
		this.composite = composite;
		moveListener = new DragMoveListener(this, shell);
	}
	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button != 1) {
			return;
		}
		// Removing first keeps the listener from being registered twice if a second press arrives
		// without a release.
		composite.removeMouseMoveListener(moveListener);
		composite.addMouseMoveListener(moveListener);
		startX = e.x;
		startY = e.y;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (e.button != 1) {
			return;
		}
		composite.removeMouseMoveListener(moveListener);
	}
}
