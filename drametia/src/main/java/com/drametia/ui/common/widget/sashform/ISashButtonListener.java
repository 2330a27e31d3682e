/*
 * Told which part of an HSashButton received a mouse press.
 */
package com.drametia.ui.common.widget.sashform;

public interface ISashButtonListener
{
	public void buttonPressed(PressedButton pressedButton);
}
