/*
 * Holds one shared static input string. On a mouse-click activation, a non-empty value is copied
 * into the given cell editor, and every call then resets the string to "".
 */
package com.drametia.ui.common.grid.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;

public class IMECacheManager {
	public static int lastEventTime = 0;
	public static String input = "";
	
	private IMECacheManager(){}
	
	public static void setValue(final CellEditor editor,
			ColumnViewerEditorActivationEvent activationEvent) {
		if (activationEvent.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
				&& input != null && !"".equals(input)) {
			editor.setValue(input);
		}
		clearCache();
	}
	
	public static void clearCache(){
		input = "";
	}
}
