/*
 * A cell editor around an SWT Spinner whose value is the decimal string of the spinner selection.
 * setupSpinner pushes min, max and step into the spinner whenever they change and once the control
 * exists. Enter, Tab and focus loss read the spinner text and commit through the overridden
 * focusLost, and Escape cancels. Only the four-argument constructor adds these key and focus
 * listeners.
 */
package com.drametia.ui.common.grid.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

public class SpinnerCellEditor extends CellEditor {
	
	
	private Composite container;
	
	private Spinner spinner;
	
	private int min = 0; 

	private int max = 100; 
	
	private int step = 1;
	
	/**
	 * The control is not created here, so the base create(parent) must run before use.
	 */
	public SpinnerCellEditor(){
		
	}

	public SpinnerCellEditor(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * The base constructor builds the spinner, but these fields are assigned afterwards, so the
	 * range is applied again here.
	 */
	public SpinnerCellEditor(Composite parent, int min, int max, int step) {
		super(parent);
		this.min = min;
		this.max = max;
		this.step = step;
		setupSpinner();
		regsiterEvent();
	}
	
	private void setupSpinner(){
		// The range setters may run before createControl; in that case they only store the fields.
		if (spinner == null) {
			return;
		}
		// Keeps the current selection, digits and page increment, and replaces only min, max and
		// step.
		spinner.setValues(spinner.getSelection(), min, max, spinner.getDigits(), step, spinner.getPageIncrement());
	}
	
	private void regsiterEvent(){
		spinner.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				doSetValue(spinner.getText().trim());
				SpinnerCellEditor.this.focusLost();
			}
		});

		spinner.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					doSetValue(spinner.getText().trim());
					focusLost();
				}
				else if (e.character == SWT.ESC)
					fireCancelEditor();
			}
		});
		
		spinner.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Only while an editing session is active; otherwise Tab traverses normally.
				if(isActivated() && e.character == SWT.TAB){
					doSetValue(spinner.getText().trim());
					focusLost();
					// Stops focus from moving on after the commit.
					e.doit = false;
				}
			}
		});
	}

	@Override
	protected Control createControl(Composite parent) {
		container = new Composite(parent,SWT.NONE);
		container.setLayout(new FillLayout());
		spinner = new Spinner(container, SWT.NONE);
		// Applies a range or step set before the control existed (no-argument constructor). During
		// a constructor's super call the fields are still 0, and setValues ignores a step of 0.
		setupSpinner();
		return container;
	}

	@Override
	protected void focusLost() {
		if (isActivated()) {
			// Text that is not all digits is ignored by doSetValue, so the current selection is
			// committed.
			doSetValue(spinner.getText());
			fireApplyEditorValue();
			deactivate();
		}
	}

	@Override
	protected Object doGetValue() {
		return String.valueOf(spinner.getSelection());
	}

	@Override
	protected void doSetFocus() {
		spinner.setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		if(value instanceof String){
			String str = (String)value;
			// Only ASCII digit strings pass, so "" and "-3" are ignored and negative values cannot
			// be set this way.
			if(!str.matches("\\d+")){
				return;
			}
			// Starts out of range, so an overflowing string such as "99999999999" leaves the
			// selection unchanged. With the range 0 to 100, "42" selects 42 and "150" is ignored.
			int editorValue = max+1;
			try{
				editorValue = Integer.valueOf(str);
			}catch(NumberFormatException ne){}
			if(editorValue>=min&&editorValue<=max){
				spinner.setSelection(editorValue);
			}
		}
	}
	
	public void activate(ColumnViewerEditorActivationEvent activationEvent){
		if (activationEvent.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION){
			
			String input = IMECacheManager.input ;
		
			// Accepts exactly one digit, so "7" selects 7; the shared string is not reset here.
			if(input.matches("\\d")){
				spinner.setSelection(Integer.valueOf(input));
			}
				
		}
	}

	public void setMaxValue(int max) {
		this.max = max;
		setupSpinner();
	}
	
	public void setMinValue(int min) {
		this.min = min;
		setupSpinner();
	}
	
	public void setStep(int step) {
		this.step = step;
		setupSpinner();
	}
	
}
