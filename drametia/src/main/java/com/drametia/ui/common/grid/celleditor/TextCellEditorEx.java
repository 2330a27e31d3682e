/*
 * A single-line text cell editor that PercentCellEditor extends. Tab applies and closes the
 * editor. The up/down arrows apply, close and resend the key to a parent Grid, and Enter switches
 * to the nearest ISwitch ancestor. Only the two-argument constructor, which the one-argument one
 * calls, installs this key handling. Pending IMECacheManager input is copied in on mouse-click
 * activation and makes focus put the caret at the end instead of selecting all.
 */
package com.drametia.ui.common.grid.celleditor;

import com.drametia.ui.common.grid.SwitchControl;
import com.drametia.ui.common.grid.intf.ISwitch;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * 输入框 支持回车跳转
 * 
 *
 */
public class TextCellEditorEx extends TextCellEditor {

	/**
	 * A one-shot flag: activate or setIMEInput sets it, and the next doSetFocus consumes it.
	 */
	private boolean IMEInput = false;
	
	public TextCellEditorEx(){
		super();
	}
	
	public TextCellEditorEx(Composite parent, int style){
		super(parent,style);
		text.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.TAB){
					fireApplyEditorValue();
					fireCancelEditor();
				}
				if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
					fireApplyEditorValue();
					fireCancelEditor();
					if (parent instanceof Grid) {
						Grid grid = (Grid) parent;
						Event newEvent = new Event();
						newEvent.type = SWT.KeyDown;
						newEvent.keyCode = e.keyCode;
						grid.notifyListeners(SWT.KeyDown, newEvent);
					}
				}
				if(e.character == SWT.CR){
					Composite switchComp = parent;
					while(switchComp != null){
						if(switchComp instanceof ISwitch){
							SwitchControl.doSwitch((ISwitch)switchComp);
							break;
						}else{
							switchComp = switchComp.getParent();
						}
					}
				}
			}
		});
	}
	
	public TextCellEditorEx(Composite parent){
		this(parent,SWT.NONE);
	}
	
	public void setIMEInput(boolean iMEInput) {
		IMEInput = iMEInput;
	}

	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		// Checked before setValue empties the shared string.
		if(IMECacheManager.input != null && !"".equals(IMECacheManager.input)){
			IMEInput = true;
		}
		IMECacheManager.setValue(this, activationEvent);
	}
	
	protected void doSetFocus() {
		text.setFocus();
		if (IMEInput) {
			text.setSelection(text.getText().length());
		} else {
			text.selectAll();
		}
		IMEInput = false;
	}
	
	public LayoutData getLayoutData() {
		LayoutData layoutData = super.getLayoutData();
		layoutData.minimumWidth = 0;
		return layoutData;
	}

	
	protected void doSetValue(Object value) {
		// Non-string values, including null, are shown as empty text.
		if(value instanceof String)
			super.doSetValue(value);
		else
			super.doSetValue("");
	}
}
