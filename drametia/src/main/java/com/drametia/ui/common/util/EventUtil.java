/*
 * Decides what a KeyEvent means for the UI and pulls typed elements out of JFace selections. Each
 * shortcut test requires the Ctrl bit in stateMask and compares keyCode with a letter from
 * UIConstants. Other modifiers are not checked, so Ctrl+Shift with the same letter also matches.
 * inputDigit casts the event widget to Text, so it only handles events from a Text, and it blocks
 * a key by clearing doit.
 */
package com.drametia.ui.common.util;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

public class EventUtil {
	public static boolean isMoveUpKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.MoveUpKey) {
			return true;
		}
		return false;
	}

	public static boolean isMoveDownKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.MoveDownKey) {
			return true;
		}
		return false;
	}

	public static boolean isAnalysisKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.AnalysisKey) {
			return true;
		}
		return false;
	}

	public static boolean isSaveQuotaAsCustKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.SaveQuotaAsCustKey) {
			return true;
		}
		return false;
	}

	public static boolean isFeeCalcKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.FeeKey) {
			return true;
		}
		return false;
	}

	public static boolean isClearClipboardKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.CLEAR_CLIPBOARD) {
			return true;
		}
		return false;
	}
	
	public static boolean isCopyKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.COPY_KEY) {
			return true;
		}
		return false;
	}
	
	public static boolean isDeleteKeyEvent(KeyEvent e) {
		// Unlike the other tests, this one compares the typed character rather than keyCode and
		// needs no Ctrl.
		if (e.character == SWT.DEL) {
			return true;
		}
		return false;
	}
	
	public static boolean isCutKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.CUT_KEY) {
			return true;
		}
		return false;
	}
	
	public static boolean isPasteKeyEvent(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == UIConstants.PASTE_KEY) {
			return true;
		}
		return false;
	}

	public static <T> T getSelectionElement(SelectionChangedEvent event, Class<T> type) {
		if (event == null) {
			return null;
		}
		ISelection selection = event.getSelection();

		return getSelectionObject(type, selection);
	}

	/**
	 * Returns null when the selection is empty, is not a StructuredSelection, or has a first
	 * element that is not of type. In a multi-selection only the first element is examined.
	 */
	public static <T> T getSelectionObject(Class<T> type, ISelection selection) {
		if (!selection.isEmpty() && selection instanceof StructuredSelection) {
			StructuredSelection sel = (StructuredSelection) selection;
			Object obj = sel.getFirstElement();
			if (type.isInstance(obj)) {
				@SuppressWarnings("unchecked")
				T ret = (T) obj;
				return ret;
			}
		}
		return null;
	}
	
	public static void inputDigit(KeyEvent e) {
		// Backspace, Delete, Ctrl combinations, Home/End and arrow keys return early, so editing
		// and navigation keep working; only other keys reach the character check.
		char c = e.character;
		final Text text = (Text)e.widget;
		// backspace 
		if (c == SWT.BS) {
		 return; 
		}
		// del key
		if (c == SWT.DEL) {
		 return; 
		}
		// ctrl
		if ((e.stateMask & SWT.CTRL) == SWT.CTRL) { 
		 return; 
		}
		// Home/End键
		if (e.keyCode == SWT.HOME || e.keyCode == SWT.END) {
		 return; 
		}
		// 上下左右键
		if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT) {
		 return; 
		}	
		// only digit input
		if(!(c >= '0' && c <= '9')){
			 // Accepts a digit, or a '.' only while the field's current text has no dot, so "12"
			 // accepts '.' but "1.2" rejects a second one; anything else is blocked.
			 if(!(c == '.' && text.getText().indexOf(".") < 0)) {
				 e.doit = false;
				 return;
			 }
		}
	}

}
