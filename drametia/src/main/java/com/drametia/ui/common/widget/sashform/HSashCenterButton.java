/*
 * Draws the center strip as CENTER_BUTTON_COUNT copies of the center image, stacked for HORIZONTAL
 * and in one row otherwise. It shows a hand cursor on hover and forwards mouse listeners to its
 * labels, which take up most of its area and would otherwise swallow the clicks.
 */
package com.drametia.ui.common.widget.sashform;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.ui.common.widget.HComposite;
import com.drametia.ui.common.widget.HLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class HSashCenterButton extends HComposite
{
	public HSashCenterButton(Composite parent, int orientation)
	{
		super(parent, SWT.NONE);
		
		GridLayout gl_this = new GridLayout();
        if (orientation == SWT.HORIZONTAL)
        {
            gl_this.verticalSpacing = 3;
        }
        else
        {
            gl_this.numColumns = SashConstant.CENTER_BUTTON_COUNT;
            gl_this.horizontalSpacing = 3;
        }
        gl_this.marginWidth = 0;
        gl_this.marginHeight = 0;
        setLayout(gl_this);
        
        setToolTipText("点击恢复初始位置");
        
        createImageLabel(this);
        
        addListener();
	}

	private void createImageLabel(Composite parent)
	{
		for (int i = 0; i < SashConstant.CENTER_BUTTON_COUNT; i++)
        {
			HLabel label = new HLabel(parent, SWT.VERTICAL);
            label.setImage(SashImage.CENTER_IMAGE);
        }
	}
	
	private void addListener()
	{
		addMouseTrackListener(new MouseTrackAdapter()
		{
			public void mouseEnter(MouseEvent e)
			{
				// Each label has its own cursor, so each is set too; otherwise the hand would
				// appear only in the gaps between labels.
				setCursor(CursorManager.CURSOR_HAND);
				
				for (Control control : getChildren())
                {
					control.setCursor(CursorManager.CURSOR_HAND);
                }
			}
		});
	}
	
	public void addMouseListener(MouseListener listener)
	{
		super.addMouseListener(listener);
		
		// Only children that exist now get the listener; all the labels are created in the
		// constructor, before any caller can register.
		for (Control control : getChildren())
		{
			control.addMouseListener(listener);
		}
	}
	
	public void removeMouseListener(MouseListener listener)
	{
		super.removeMouseListener(listener);
		
		for (Control control : getChildren())
		{
			control.removeMouseListener(listener);
		}
	}
}
