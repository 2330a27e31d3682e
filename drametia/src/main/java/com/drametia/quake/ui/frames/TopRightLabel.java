/*
 * Label with the skin's topRight font, topText color and a hand cursor, optionally given a width
 * hint at construction.
 */
package com.drametia.quake.ui.frames;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.ui.skin.util.SkinManager;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TopRightLabel extends Label {

	public TopRightLabel(Composite parent, int style) {
		super(parent, style);
		initLabel();
	}
	
	public TopRightLabel(Composite parent, int style, int width) {
		super(parent, style);
		initLabel();
		setWidth(width);
	}
	
	private void initLabel(){
		setFont(SkinManager.getInstance().getCurrentFont("topRight"));
		setForeground(SkinManager.getInstance().getCurrentColor("topText"));
		setCursor(CursorManager.CURSOR_HAND);
	}
	
	/**
	 * Installs a new GridData carrying only the width hint, replacing any layout data set before.
	 */
	public void setWidth(int width){
		GridData gridData = new GridData();
		gridData.widthHint = width;
		this.setLayoutData(gridData);
	}
	

	@Override
	protected void checkSubclass() {

	}

}
