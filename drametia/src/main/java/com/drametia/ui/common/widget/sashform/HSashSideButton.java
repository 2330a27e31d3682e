/*
 * A label showing one arrow image and a tooltip, switching to the hand cursor when the pointer
 * enters; serves as a clickable side part of the sash button.
 */
package com.drametia.ui.common.widget.sashform;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.ui.common.widget.HLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class HSashSideButton extends HLabel
{
	public HSashSideButton(Composite parent, Image image, String toolTip)
	{
		super(parent, SWT.VERTICAL);
		
		setImage(image);
		setToolTipText(toolTip);
		
		addMouseTrackListener(new MouseTrackAdapter()
		{
			public void mouseEnter(MouseEvent e)
			{
				setCursor(CursorManager.CURSOR_HAND);
			}
		});
	}
	
	/**
	 * Left empty so SWT's subclass check does not reject this class.
	 */
	protected void checkSubclass()
	{
		
	}
}
