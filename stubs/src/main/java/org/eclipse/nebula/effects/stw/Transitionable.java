package org.eclipse.nebula.effects.stw;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Stand-in for Nebula STW's Transitionable, written for this project: what a
 * {@link TransitionManager} switches between.
 */
public interface Transitionable {

	/** Registers the listener the manager is told through when the selection changed. */
	void addSelectionListener(SelectionListener listener);

	/** The control shown for the index. */
	Control getControl(int index);

	/** The composite that holds the controls. */
	Composite getComposite();

	int getSelection();

	void setSelection(int index);

	/** Direction in degrees of the switch from fromIndex to toIndex (0 right, 90 up, 180 left, 270 down). */
	double getDirection(int toIndex, int fromIndex);
}
