package org.eclipse.nebula.effects.stw;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Stand-in for Nebula STW's TransitionManager, written for this project: when the Transitionable
 * reports a new selection it switches to the selected control at once, with no animation: the
 * control of the old selection is hidden (if it is another one) and the new one shown on top and
 * repainted.
 */
public class TransitionManager {

	private final Transitionable transitionable;
	private int lastSelection;

	public TransitionManager(Transitionable transitionable) {
		this.transitionable = transitionable;
		this.lastSelection = transitionable.getSelection();
		transitionable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				switchTo(TransitionManager.this.transitionable.getSelection());
			}
		});
	}

	private void switchTo(int selection) {
		int from = lastSelection;
		lastSelection = selection;
		// Asked as the real manager asks it, though a switch at once looks the same in every
		// direction.
		transitionable.getDirection(selection, from);
		transitionable.setSelection(selection);
		Control fromControl = transitionable.getControl(from);
		Control toControl = transitionable.getControl(selection);
		if (fromControl != null && fromControl != toControl && !fromControl.isDisposed()) {
			fromControl.setVisible(false);
		}
		if (toControl != null && !toControl.isDisposed()) {
			toControl.setVisible(true);
			toControl.moveAbove(null);
			toControl.redraw();
		}
	}
}
