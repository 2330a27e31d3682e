/*
 * CLabel styled as a push button: centered text, skin button colors and font, a hand cursor and a
 * GridData size hint. The constructors differ only in the hint, which defaults to 65 by 24 pixels,
 * and setEnabled swaps the background and cursor to match the enabled state.
 */
package com.drametia.quake.ui.frames;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.ui.skin.util.SkinManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class CommonButton extends CLabel {
	
	/**
	 * Default hint size used when a constructor leaves out the width or height.
	 */
	private int _width = 65;
	private int _height = 24;
	
	/**
	 * Disabling switches to the btnBgDisabled color and the default cursor; enabling restores
	 * btnBg and the hand cursor.
	 */
	public void setEnabled(boolean enable){
		super.setEnabled(enable);
		if(enable){
			setBackground(SkinManager.getInstance().getCurrentColor("btnBg"));
			setCursor(CursorManager.CURSOR_HAND);
		} else {
			setBackground(SkinManager.getInstance().getCurrentColor("btnBgDisabled"));
			setCursor(null);
		}
	}

	public CommonButton(Composite component, int style) {
		super(component, style);
		initButton(_width, _height);
	}
	
	public CommonButton(Composite component, int style, int width, int height) {
		super(component, style);
		initButton(width, height);
	}
	
	public CommonButton(Composite component, int style, int width) {
		super(component, style);
		initButton(width, _height);
	}
	
	private void initButton(int width, int height){
		setAlignment(SWT.CENTER);
		setBackground(SkinManager.getInstance().getCurrentColor("btnBg"));
		setForeground(SkinManager.getInstance().getCurrentColor("btnText"));
		setFont(SkinManager.getInstance().getCurrentFont("button"));
		GridData gridData = new GridData();
		gridData.widthHint = width;
		gridData.heightHint = height;
		setLayoutData(gridData);
		setCursor(CursorManager.CURSOR_HAND);
	}

	@Override
	protected void checkSubclass() {
		
	}
	
}
