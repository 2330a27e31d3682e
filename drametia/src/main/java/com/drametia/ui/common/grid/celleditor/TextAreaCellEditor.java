/*
 * A multi-line, wrapping text cell editor for a Grid. Tab applies and closes the editor. Plain
 * Enter applies and switches to the nearest ISwitch ancestor. Alt+Enter inserts a line break and
 * grows the editor by one line height once the text has more lines than fit. Losing focus redraws
 * the parent, which is cast to Grid.
 */
package com.drametia.ui.common.grid.celleditor;

import com.drametia.ui.common.grid.SwitchControl;
import com.drametia.ui.common.grid.intf.ISwitch;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/*
 * Grid 输入框
 * 
 */
public class TextAreaCellEditor extends TextCellEditor {

	/**
	 * Private, so callers use the one-argument constructor, which fixes the style to multi-line
	 * and wrapping.
	 */
	private TextAreaCellEditor(final Composite parent, int style) {
		super(parent,style);
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.TAB ){
					fireApplyEditorValue();
					fireCancelEditor();
				}else if(e.character == SWT.CR && (SWT.ALT&e.stateMask) != SWT.ALT){
					fireApplyEditorValue();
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
			
			@Override
			public void keyReleased(KeyEvent e) {
				if((SWT.ALT&e.stateMask) == SWT.ALT &&e.character == SWT.CR){
					Text text = (Text) e.widget;
					Point selection = text.getSelection();
					text.insert("\n");
					text.setSelection(selection.x + 2, selection.x+2);
					Rectangle rec = text.getBounds();
					// For example, a height of 60 px with a 20 px line height shows 3 lines, and a
					// fourth line grows the editor to 80 px.
					int line = rec.height / text.getLineHeight();//计算当前显示的行数; 
					if(line < text.getLineCount()){//当输入一行后，让输入框增高 
						rec.height = rec.height + text.getLineHeight();
						text.setBounds(rec);
					}
				
				}
					
			}
		});
		
		text.addFocusListener(new FocusAdapter() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// The parent must be a Grid; it is redrawn once the editor loses focus.
				Grid grid = (Grid)parent;
				grid.redraw();
			}
		});

	}
	
	public TextAreaCellEditor(Composite parent) {
		this(parent,SWT.MULTI | SWT.WRAP);
	}
	
	public void activate(final ColumnViewerEditorActivationEvent activationEvent) {
		IMECacheManager.setValue(this, activationEvent);
	}
	
	protected void doSetFocus() {
		 text.setFocus();
		 // Places the caret at the end of the text instead of selecting it.
		 text.setSelection(text.getText().length());
	}
	
	public LayoutData getLayoutData() {
		LayoutData layoutData = super.getLayoutData();
		layoutData.minimumWidth = 0;
		return layoutData;
	}
}
