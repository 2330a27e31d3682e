/*
 * A combo-box cell editor that lowers the base minimum width to zero. When Enter is released, it
 * walks up from the parent composite to the nearest ISwitch ancestor and passes that ancestor to
 * SwitchControl.doSwitch.
 */
package com.drametia.ui.common.grid.celleditor;

import com.drametia.ui.common.grid.SwitchControl;
import com.drametia.ui.common.grid.intf.ISwitch;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * 下拉框输入内容的列
 *
 */
public class ComboBoxCellEditorEx extends ComboBoxCellEditor {
	
	/**
	 * Kept only for the ancestor search; it stays null with the no-argument constructor, and then
	 * Enter triggers no switch.
	 */
	private Composite parent;

	public ComboBoxCellEditorEx(){
		super();
	}
	
	public ComboBoxCellEditorEx(final Composite parent,final String[] items){
		super(parent, items);
		this.parent = parent;
		
	}
	public ComboBoxCellEditorEx(final Composite parent,final String[] items,int style){
		super(parent, items, style);
		this.parent = parent;
	}
	
	public LayoutData getLayoutData(){
        LayoutData layoutData=super.getLayoutData();
        layoutData.minimumWidth=0;
        return layoutData;
    }

	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		super.keyReleaseOccured(keyEvent);
		if(keyEvent.character == SWT.CR){
			Composite switchComp = parent;
			while(switchComp != null){
				if(switchComp instanceof ISwitch){
					SwitchControl.doSwitch((ISwitch)switchComp);
					return;
				}else{
					switchComp = switchComp.getParent();
				}
			}
		}
	}
}
