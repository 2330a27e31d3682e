/*
 * A text cell editor that edits a fraction as a percentage. doSetValue multiplies by 100 for
 * display, and doGetValue divides the typed number by 100, both rounded by FormatUtil.roundDecimal
 * to decimal places. Zero and unparseable values display as empty text.
 */
package com.drametia.ui.common.grid.celleditor;

import com.drametia.support.tools.FormatUtil;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * 一个百分比的输入框控件
 * 
 *
 */
public class PercentCellEditor extends TextCellEditorEx {
	
	private Object oldValue;
	
	private int decimal = 6;
	
	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	public PercentCellEditor(){
		super();
	}
	
	public PercentCellEditor(Composite parent, int style){
		super(parent,style);
	}
	
	public PercentCellEditor(Composite parent){
		super(parent);
	}
	
	/**
	 * For example, "12.5" returns roundDecimal(0.125, 6), blank text returns roundDecimal(0, 6),
	 * and "abc" returns oldValue.
	 */
	@Override
	protected Object doGetValue() {
		String str = String.valueOf(super.doGetValue());
		double value = 0;
		if(str!=null&&!"".equals(str.trim())){
			try {
				value = Double.parseDouble(str);
			} catch (NumberFormatException e) {
				return oldValue;
			}
		}
		return FormatUtil.roundDecimal(value * (1 / 100d), getDecimal());
	}

	@Override
	protected void doSetValue(Object value) {
		// Remembered so that doGetValue can fall back to it when the text does not parse.
		oldValue = value;
		if(value!=null){
		
			double number = 0d;
			try{
				number = Double.parseDouble(String.valueOf(value));
			}catch(NumberFormatException nfe){}
			// Zero and unparseable strings both leave number at 0 and show empty; 0.35 shows
			// roundDecimal(35.0, 6).
			if (number == 0d) {
				super.doSetValue("");
			} else {
				super.doSetValue(FormatUtil.roundDecimal(number * 100d, getDecimal()));
			}
		}else{
			super.doSetValue(value);
		}
	}
	
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		if (activationEvent.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
				&& IMECacheManager.input != null && !"".equals(IMECacheManager.input)) {
			setIMEInput(true);
			// The pending input replaces the text, and IMEInput makes doSetFocus put the caret at
			// the end.
			text.setText(IMECacheManager.input);
			IMECacheManager.input = "";
		} else {
			setIMEInput(false);
			IMECacheManager.input = "";
		}
	}
	
	public LayoutData getLayoutData() {
		LayoutData layoutData = super.getLayoutData();
		layoutData.minimumWidth = 0;
		return layoutData;
	}
}
