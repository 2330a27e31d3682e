/*
 * Text field that checks its content with Double.valueOf after each key release; an empty field is
 * accepted, and a parse failure shows an information dialog and clears the field. getValue returns
 * null for empty text and the parsed number otherwise.
 */
package com.drametia.ui.common.widget;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

public class HNumberText extends HText {

	public HNumberText(Composite parent, int style) {
		super(parent, style);
		addListener2NumberText();
	}
	
	private void addListener2NumberText() {
		this.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				//空文本视为未输入，不做校验
				if (HNumberText.this.getText().isEmpty()) {
					return;
				}
				try {
					Double.valueOf(HNumberText.this.getText());
				} catch (NumberFormatException ex) {
					MessageDialog.openInformation(HNumberText.this.getShell(),
							"提示信息", "输入的数值格式错误");
					HNumberText.this.setText("");
				}
			}
		});
	}
	
	public Double getValue() {
		return getText().isEmpty() ? null : Double.valueOf(this.getText());
	}
	
	protected void checkSubclass () {}
}
