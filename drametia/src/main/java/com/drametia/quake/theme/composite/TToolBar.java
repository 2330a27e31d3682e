/*
 * Tool bar that takes its background colour from ColorUtil.getBackgroundColor() right after
 * construction.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.ui.common.widget.HToolBar;

import org.eclipse.swt.widgets.Composite;

public class TToolBar extends HToolBar {

	public TToolBar( Composite parent, int style ) {
		super( parent, style );
		this.setBackground(ColorUtil.getBackgroundColor());
	}

}
