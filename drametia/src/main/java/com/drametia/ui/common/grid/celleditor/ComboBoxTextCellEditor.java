/*
 * A table cell editor whose value is the free text of an editable CCombo rather than the index of
 * a list item. The CellEditor constructor calls createControl, which builds the combo and attaches
 * key, default-selection, traverse and focus listeners; the constructor then fills in the items.
 * Enter, default selection and focus loss all go through applyAndDeactivate, Esc cancels, and
 * doGetValue and doSetValue pass the value as the combo's text.
 */
package com.drametia.ui.common.grid.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 可输入的下拉框编辑器：值为文本（可从下拉项中选，也可直接输入），
 * 不像ComboBoxCellEditor那样为下拉项的序号。
 */
public class ComboBoxTextCellEditor extends CellEditor {

	private CCombo comboBox;

	public ComboBoxTextCellEditor(Composite parent, String[] items) {
		super(parent, SWT.NONE);
		// comboBox is already set here because super(...) runs createControl before this line; the
		// items only offer choices, and typed text is still accepted as the value.
		comboBox.setItems(items);
	}

	@Override
	protected Control createControl(Composite parent) {
		comboBox = new CCombo(parent, getStyle());
		comboBox.setFont(parent.getFont());
		comboBox.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter keeps the typed or chosen text, Esc drops it.
				if (e.character == SWT.CR) {
					applyAndDeactivate();
				} else if (e.character == SWT.ESC) {
					fireCancelEditor();
				}
			}
		});
		comboBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				applyAndDeactivate();
			}
		});
		comboBox.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Vetoing Return and Esc traversal keeps the keys from being used for traversal,
				// so they reach keyPressed instead.
				if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
					e.doit = false;
				}
			}
		});
		comboBox.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				ComboBoxTextCellEditor.this.focusLost();
			}
		});
		return comboBox;
	}

	private void applyAndDeactivate() {
		// Order: the editor is flagged dirty and its value applied while it is still active, and
		// deactivate comes last; once it is deactivated, focusLost no longer applies anything.
		markDirty();
		fireApplyEditorValue();
		deactivate();
	}

	/**
	 * The text shown in the combo.
	 */
	@Override
	protected Object doGetValue() {
		return comboBox.getText();
	}

	@Override
	protected void doSetFocus() {
		comboBox.setFocus();
	}

	/**
	 * Null shows as empty text, any other value as its string form.
	 */
	@Override
	protected void doSetValue(Object value) {
		comboBox.setText(value == null ? "" : String.valueOf(value));
	}

	@Override
	public LayoutData getLayoutData() {
		LayoutData layoutData = super.getLayoutData();
		// A minimum width of 0 lets the editor shrink to narrow cells instead of keeping the base
		// class's minimum.
		layoutData.minimumWidth = 0;
		return layoutData;
	}

	@Override
	protected void focusLost() {
		// applyAndDeactivate can itself lead to another focus loss; the isActivated check keeps
		// that second call from applying the value again.
		if (isActivated()) {
			applyAndDeactivate();
		}
	}
}
