/*
 * Text whose setEditable(false) also applies the uneditable background color; setEditable(true)
 * leaves the background unchanged.
 */
package com.drametia.ui.common.widget;

import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class HText extends Text {
	public HText(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	public void setEditable(boolean editable){
		super.setEditable(editable);
		if(!editable){
			setBackground(ColorUtil.COLOR_TEXT_UNEDITABLE);
		}
	}
	
	protected void checkSubclass () {}
}
