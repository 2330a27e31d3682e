/*
 * Creates an SWT Sash whose background is set to ColorUtil.COLOR_COMPOSITE as soon as it is
 * constructed.
 */
package com.drametia.ui.common.widget.sashform;

import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Sash;

public class HSash extends Sash
{
	public HSash(Composite parent, int style)
	{
		super(parent, style);
		
		setBackground(ColorUtil.COLOR_COMPOSITE);
	}
	
	// 允许继承SWT的Sash
	protected void checkSubclass()
	{
		
	}
}
