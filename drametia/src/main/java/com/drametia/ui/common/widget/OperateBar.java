/*
 * Shows a label and three radio buttons (add, insert, replace) in a single row. One
 * IOperateBarModifyListener is wrapped in a SelectionListener that all three buttons share, and it
 * is told the OperateType of whichever button is now selected. setOperateType selects a button
 * from code. Only one listener is kept at a time, because registering a new one first detaches the
 * previous wrapper.
 */
package com.drametia.ui.common.widget;

import com.drametia.ui.common.widget.listener.IOperateBarModifyListener;
import com.drametia.ui.common.widget.listener.OperateType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class OperateBar extends HComposite
{
	private HButton addButton;
	private HButton insertButton;
	private HButton replaceButton;
	private SelectionListener selectionListener;
	
	public OperateBar(Composite parent, int style)
	{
		super(parent, style);
		
		// Four columns hold the label and the three buttons on one row, and zero margins let the
		// bar sit flush in its parent.
		GridLayout gl_this = new GridLayout(4, false);
        gl_this.marginWidth = 0;
        gl_this.marginHeight = 0;
        setLayout(gl_this);
		
		createOperateButtons(this);
	}

	private void createOperateButtons(Composite parent)
	{
		HLabel label = new HLabel(parent, SWT.NONE);
		label.setText("操作类型");
		
		addButton = new HButton(parent, SWT.RADIO);
		addButton.setText("添加");
		insertButton = new HButton(parent, SWT.RADIO);
		insertButton.setText("插入");
		replaceButton = new HButton(parent, SWT.RADIO);
		replaceButton.setText("替换");
	}
	
	public void addModifyListener(final IOperateBarModifyListener listener)
	{
		// Drops the previous wrapper first, so repeated calls never stack and each click reaches
		// only the newest listener.
		removeModifyListener();
		
		selectionListener = new SelectionAdapter()
		{
            public void widgetSelected(SelectionEvent e)
            {
               handleSelectionEvent(listener);
            }
        };
		
		addButton.addSelectionListener(selectionListener);
		insertButton.addSelectionListener(selectionListener);
		replaceButton.addSelectionListener(selectionListener);
	}
	
	public void removeModifyListener()
	{
		if (selectionListener != null)
		{
			addButton.removeSelectionListener(selectionListener);
			insertButton.removeSelectionListener(selectionListener);
			replaceButton.removeSelectionListener(selectionListener);
		}
	}
	
	/**
	 * Reads the current button states rather than the event source, checking add, insert and
	 * replace in that order and reporting the first one selected; if none is selected, nothing is
	 * reported.
	 */
	private void handleSelectionEvent(IOperateBarModifyListener listener)
	{
		if (addButton.getSelection())
		{
			listener.modify(OperateType.ADD);
		}
		else if (insertButton.getSelection())
		{
			listener.modify(OperateType.INSERT);
		}
		else if (replaceButton.getSelection())
		{
			listener.modify(OperateType.REPLACE);
		}
	}
	
	/**
	 * Setting a selection from code fires no SWT selection event, so the listener is not notified
	 * here; null or any other value leaves every button unchanged.
	 */
	public void setOperateType(OperateType operateType)
	{
		if (operateType == OperateType.ADD)
		{
			addButton.setSelection(true);
			insertButton.setSelection(false);
			replaceButton.setSelection(false);
		}
		else if (operateType == OperateType.INSERT)
		{
			addButton.setSelection(false);
			insertButton.setSelection(true);
			replaceButton.setSelection(false);
		}
		else if (operateType == OperateType.REPLACE)
		{
			addButton.setSelection(false);
			insertButton.setSelection(false);
			replaceButton.setSelection(true);
		}
	}	
}
