/*
 * Creates TToolBar instances whose cursor follows the pointer: a hand over an item whose text is
 * not blank, an arrow anywhere else. Mouse-enter and mouse-move events both run the same handler.
 */
package com.drametia.quake.theme.composite;

import com.drametia.basic.resource.cursor.CursorManager;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TWidgetFactory {

	public static TToolBar createToolBar( Composite parent, int style ) {
		TToolBar toolBar = new TToolBar( parent, style );

		toolBar.addMouseTrackListener( new MouseTrackAdapter() {

			public void mouseEnter( MouseEvent e ) {
				handleToolBarMouseEvent( e );
			}
		} );
		toolBar.addMouseMoveListener( new MouseMoveListener() {

			public void mouseMove( MouseEvent e ) {
				handleToolBarMouseEvent( e );
			}
		} );
		return toolBar;
	}

	private static void handleToolBarMouseEvent( MouseEvent e ) {
		// The cast holds because these listeners are added only to the TToolBar built above.
		ToolBar toolBar = (ToolBar) e.widget;
		ToolItem toolItem = toolBar.getItem( new Point( e.x, e.y ) );
		// getItem returns null where no item lies under the point; items whose text trims to empty
		// also get the arrow.
		if ( toolItem != null && !toolItem.getText(  ).trim(  ).equals( "" ) ) {
			toolBar.setCursor( CursorManager.CURSOR_HAND );
		} else {
			toolBar.setCursor( CursorManager.CURSOR_ARROW );
		}
	}
}
