/*
 * A grid cell editor that pairs a text field with a "…" button, and the button opens an
 * InputDialog prefilled with the current value. Typed text is trimmed and stored on focus loss,
 * Tab, Enter and the up/down arrows. Enter then hands control to the nearest ISwitch ancestor. The
 * arrows apply the value, close the editor and resend the key to the enclosing Grid. Releasing
 * space cancels editing and fires the button, and so does an activation where
 * IMECacheManager.input is " ". Other pending input goes to IMECacheManager.setValue and makes the
 * caret land at the end.
 */
package com.drametia.ui.common.grid.celleditor;

import com.drametia.ui.common.grid.SwitchControl;
import com.drametia.ui.common.grid.intf.ISwitch;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

/*
 * Grid 输入框
 * 
 */
public class DialogCellEditorEx extends DialogCellEditor {

	/**
	 * Set by activate when IMECacheManager.input was non-empty; doSetFocus reads it once and
	 * resets it.
	 */
	private boolean IMEInput = false;

	public DialogCellEditorEx(Composite parent) {
		this(parent, SWT.NONE);
	}

	public DialogCellEditorEx(Composite parent, int style) {
		super(parent,style);
	}
	
	private Text defaultText;
	private Button defaultButton;
	
	@Override
	protected Control createContents(final Composite cell) {
		defaultText = new Text(cell, SWT.LEFT);
		defaultText.setFont(cell.getFont());
		defaultText.setBackground(cell.getBackground());
		defaultText.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Stores the trimmed text before the base focusLost applies it, so leading and
				// trailing spaces never reach the model.
				doSetValue(defaultText.getText().trim());
				DialogCellEditorEx.this.focusLost();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				try{
					// Reloads the field from the stored value each time it gains focus, and null
					// shows as empty.
					defaultText.setText(doGetValue() == null ? "" : String.valueOf(doGetValue()));
				}catch(Exception ex){
				}
			}
		});
		
		defaultText.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				if(e.keyCode == SWT.TAB){
					doSetValue(defaultText.getText().trim());
					// The value is applied first, then listeners are told to cancel, which ends
					// the editing session.
					fireApplyEditorValue();
					fireCancelEditor();
				}
			}
		});
		
		defaultText.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.keyCode == ' '){
					// Editing is cancelled before the dialog is opened through the button.
					fireCancelEditor();
					IMECacheManager.clearCache();
					buttonSelection();
				}
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR){
					doSetValue(defaultText.getText().trim());
					focusLost();
					Composite switchComp = cell;
					// The first ISwitch ancestor found gets the switch; if there is none, nothing
					// more happens.
					while(switchComp != null){
						if(switchComp instanceof ISwitch){
							SwitchControl.doSwitch((ISwitch)switchComp);
							break;
						}else{
							switchComp = switchComp.getParent();
						}
					}
				}
				
				if(e.keyCode == ' '){
					// Stops the space from being typed into the field; keyReleased handles it
					// instead.
					e.doit = false;
				}
				
				if(e.character == SWT.ESC)
					fireCancelEditor();
				
				if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
					String text = defaultText.getText();
					if (text != null) {
						doSetValue(text.trim());
					}
					fireApplyEditorValue();
					fireCancelEditor();
					if (cell.getParent() instanceof Grid) {
						Grid grid = (Grid) cell.getParent();
						Event newEvent = new Event();
						newEvent.type = SWT.KeyDown;
						newEvent.keyCode = e.keyCode;
						// A synthetic KeyDown carrying only the type and keyCode, so the Grid's
						// listeners handle it as a plain arrow press.
						grid.notifyListeners(SWT.KeyDown, newEvent);
					}
				}
			}
		});
		
		return defaultText;
	}
	
	private void buttonSelection(){
		Event event = new Event();
		event.type = SWT.Selection ;
		// The base DialogCellEditor's selection listener on this button opens the dialog, so
		// createButton must have run.
		defaultButton.notifyListeners(SWT.Selection, event);
	}

	protected Object openDialogBox(Control cellEditorWindow) {
		InputDialog dialog = null;
		Object value = getValue();
		if( value != null )
	        dialog = new InputDialog(cellEditorWindow.getShell(), "输入框","序号", value.toString(), null);
	    else
	        dialog = new InputDialog(cellEditorWindow.getShell(), "输入框","序号", null, null);
	    dialog.open();
	    // InputDialog returns null after Cancel, and DialogCellEditor treats null as no change.
	    return dialog.getValue();
	}
	
	protected Button createButton(Composite parent) {
		defaultButton = new Button (parent, SWT.DOWN);
		defaultButton.setText("…");
		return defaultButton;
	}
	
	protected void doSetFocus() {
		if(defaultText!=null&&!defaultText.isDisposed()){
			defaultText.setFocus();
			if(IMEInput){
				// Puts the caret at the end so pending input can be continued; otherwise select
				// all so that typing replaces the value.
				defaultText.setSelection(defaultText.getText().length());
			}else{
				defaultText.selectAll();
			}
			IMEInput=false;
		}
	}
	
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		if(" ".equals(IMECacheManager.input)){
			buttonSelection();
			IMECacheManager.clearCache();
		}else{
			if(IMECacheManager.input != null && !"".equals(IMECacheManager.input)){
				IMEInput = true;
			}
			IMECacheManager.setValue(this, activationEvent);
		}

	}

}
