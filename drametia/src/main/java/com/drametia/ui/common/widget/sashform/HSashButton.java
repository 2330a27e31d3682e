/*
 * Builds the three-part control that sits on a sash: a collapse arrow on each side and a center
 * strip that, per its tooltip, restores the initial position. HORIZONTAL stacks the parts in one
 * column with left and right arrows; any other orientation lays them out in one row with up and
 * down arrows. addSashButtonListener maps a mouse down on each part to a PressedButton value for a
 * single ISashButtonListener, replacing any earlier one.
 */
package com.drametia.ui.common.widget.sashform;

import com.drametia.ui.common.widget.HComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class HSashButton extends HComposite
{
	private HSashSideButton leftOrTopButton;
	private HSashCenterButton centerButton;
	private HSashSideButton rightOrBottomButton;
	private MouseListener leftOrTopListener;
	private MouseListener centerListener;
	private MouseListener rightOrBottomListener;
	
	public HSashButton(Composite parent, int orientation)
	{
		super(parent, SWT.NONE);
		
		Image leftOrTopImage = null;
		Image rightOrBottomImage = null;
		String leftOrTopToolTip = null;
		String rightOrBottomToolTip = null;
		
		// Any value other than SWT.HORIZONTAL, SWT.VERTICAL included, takes the up and down images
		// and tooltips.
		if (orientation == SWT.HORIZONTAL)
		{
			leftOrTopImage = SashImage.LEFT_IMAGE;
			rightOrBottomImage = SashImage.RIGHT_IMAGE;
			leftOrTopToolTip = "点击向左收缩";
			rightOrBottomToolTip = "点击向右收缩";
			
		}
		else
		{
			leftOrTopImage = SashImage.TOP_IMAGE;
			rightOrBottomImage = SashImage.BOTTOM_IMAGE;
			leftOrTopToolTip = "点击向上收缩";
			rightOrBottomToolTip = "点击向下收缩";
		}
		
		GridLayout gl_this = new GridLayout();
		// A default GridLayout has one column, so the horizontal case stacks the parts vertically;
		// the other case needs three columns to place them side by side.
		if (orientation == SWT.HORIZONTAL)
		{
			gl_this.verticalSpacing = 4;
		}
		else
		{
			gl_this.numColumns = 3;
			gl_this.horizontalSpacing = 4;
		}
		gl_this.marginWidth = 0;
		gl_this.marginHeight = 0;
		setLayout(gl_this);
		
		leftOrTopButton = new HSashSideButton(this, leftOrTopImage, leftOrTopToolTip);
		
		centerButton = new HSashCenterButton(this, orientation);
		// Centering keeps the center strip aligned between the two side arrows in either layout.
		centerButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		
		rightOrBottomButton = new HSashSideButton(this, rightOrBottomImage, rightOrBottomToolTip);
	}
	
	public void addSashButtonListener(final ISashButtonListener listener)
	{
		removeSashButtonListener();
		
		leftOrTopListener = new MouseAdapter() 
		{
			public void mouseDown(MouseEvent e) 
			{
				listener.buttonPressed(PressedButton.LEFT_OR_TOP);
			}
		};
		leftOrTopButton.addMouseListener(leftOrTopListener);
		
		centerListener = new MouseAdapter() 
		{
			public void mouseDown(MouseEvent e) 
			{
				listener.buttonPressed(PressedButton.CENTER);
			}
		};
		// HSashCenterButton overrides addMouseListener to attach to its image labels as well, so a
		// press on any label reaches this listener.
		centerButton.addMouseListener(centerListener);
		
		rightOrBottomListener = new MouseAdapter() 
		{
			public void mouseDown(MouseEvent e) 
			{
				listener.buttonPressed(PressedButton.RIGHT_OR_BOTTOM);
			}
		};
		rightOrBottomButton.addMouseListener(rightOrBottomListener);
	}
	
	public void removeSashButtonListener()
	{
		if (leftOrTopListener != null)
		{
			leftOrTopButton.removeMouseListener(leftOrTopListener);
		}
		
		if (centerListener != null)
		{
			centerButton.removeMouseListener(centerListener);
		}
		
		if (rightOrBottomListener != null)
		{
			rightOrBottomButton.removeMouseListener(rightOrBottomListener);
		}
	}
	
	/**
	 * Overridden to pass the color on to each direct child, so the arrows and the center strip
	 * take the same background as this composite.
	 */
	public void setBackground(Color color)
	{
		super.setBackground(color);
		
		for (Control control : getChildren())
        {
			control.setBackground(color);
        }
	}
}
