/*
 * Text field with a placeholder: while empty and unfocused it shows tipMessage in the tip color.
 * Gaining focus clears the placeholder or selects existing text, and losing focus with nothing
 * entered puts the placeholder back. Callers read the input through getRealText, which treats the
 * placeholder as empty.
 */
package com.drametia.ui.common.widget;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;

/**
 * <p>TextBox控件获得焦点且文本为默认提示值时，自动将文本内容清空</p>
 * <p>且在获得焦点后将文字颜色自动切换为黑色</p>
 */
public class HTipText extends HText {
	//组件未获得焦点且无输入时显示的提示值
	private String tipMessage = "";
	public HTipText(Composite parent, int style,String tipMessage) {
		super(parent, style);
		this.tipMessage = tipMessage;
		setForeground(ColorUtil.COLOR_TIP_TEXT);
		setText(tipMessage);
		addListener2TipText();
	}

	private void addListener2TipText() {
		this.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				HTipText text = (HTipText) e.widget;
				if (StringUtil.isStringEmptyOrNull(text.getRealText())) {
					text.setText(tipMessage);
					text.setForeground(ColorUtil.COLOR_TIP_TEXT);
				} else {
					text.setForeground(ResourceManager.getSystemColor(SWT.COLOR_BLACK));
				}
			}
			public void focusGained(FocusEvent e) {
				HTipText text = (HTipText) e.widget;
				if (StringUtil.isStringEmptyOrNull(text.getRealText())) {
					text.setText("");
				} else {
					text.selectAll();
				}
				text.setForeground(ResourceManager.getSystemColor(SWT.COLOR_BLACK));
			}
		});
	}
	
	public boolean isEmpty() {
		return this.getRealText().isEmpty();
	}

	public String getRealText() {
		String text = this.getText().trim();
		// The text is trimmed first, so whitespace-only input reads as empty, and text exactly
		// equal to tipMessage also reads as empty; for example, with tip "name" the text " name "
		// returns "".
		return text.equals(tipMessage) ? "" : text;
	}
	
	@Override
	@Deprecated
	public String getText() {
		return super.getText();
	}
	
	protected void checkSubclass () {}
}
