/*
 * A JFace cell editor that shows one SWT check box on a white FormLayout container, and its value
 * is the box's Boolean selection. Enter and Tab commit through focusLost and Escape cancels. The
 * traverse listener stops those keys from moving focus away first. On a mouse-click activation, a
 * pending " " in IMECacheManager.input toggles the current value, and every activation empties
 * that shared string.
 */
package com.drametia.ui.common.grid.celleditor;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class CheckboxCellEditorEx extends CellEditor {
	
	/**
	 * Created in createControl, so doGetValue, doSetValue and doSetFocus depend on createControl
	 * having run.
	 */
	private Button checkBox;
	
	public CheckboxCellEditorEx() {
		super();
	}

	public CheckboxCellEditorEx(Composite parent, int style) {
		super(parent, style);
	}

	public CheckboxCellEditorEx(Composite parent) {
		super(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		checkBox = new Button(container, SWT.CHECK);
		FormData formData = new FormData();
		// The left edge is fixed at 48% of the container width and there is no right attachment,
		// so the box sits near the horizontal middle; top and bottom span the full height.
		formData.left = new FormAttachment(48);
		formData.top = new FormAttachment(0,0);
		formData.bottom = new FormAttachment(100,0);
		checkBox.setLayoutData(formData);
		
		container.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		checkBox.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		checkBox.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				if(e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN
						|| e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
				{
					// Cancelling the traversal keeps focus on the box, so the key listener below
					// still receives these keys.
					e.doit = false;
				}
			}
		});
		
		checkBox.addFocusListener(new FocusAdapter() {
			
			@Override
			public void focusLost(FocusEvent e) {
				CheckboxCellEditorEx.this.focusLost();
			}
		});
		
		checkBox.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR || e.character == SWT.TAB){
					// The base focusLost applies the value and deactivates, but only while the
					// editor is activated.
					focusLost();
				}else if(e.character == SWT.ESC){
					fireCancelEditor();
				}
			}
		});
		
		return container;
	}

	@Override
	protected Object doGetValue() {
		return checkBox.getSelection();
	}

	@Override
	protected void doSetFocus() {
		checkBox.setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		// Callers must pass a Boolean; anything else, including null, fails the assertion.
		Assert.isTrue(value instanceof Boolean);
		Boolean flag = (Boolean) value;
		checkBox.setSelection(flag);
	}
	
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		if (activationEvent.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
				&& IMECacheManager.input != null && " ".equals(IMECacheManager.input)) {
			// Toggles the stored value, so true becomes false.
			setValue(!(Boolean) getValue());
				IMECacheManager.input = "";
			} else {
				// Cleared here too, so leftover input cannot affect a later activation.
				IMECacheManager.input = "";
			}
	}

}
