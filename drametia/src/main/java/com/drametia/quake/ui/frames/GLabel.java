/*
 * Label on the main UI color whose enter and exit listeners pair up to nudge its bounds and move
 * them back, showing a hand cursor once the pointer enters.
 */
package com.drametia.quake.ui.frames;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.ui.util.ColorUtil;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 鼠标移入时向右下偏移一个像素的标签
 */
public class GLabel extends Label {


	
	public GLabel(Composite parent, int style) {
		super(parent, style);
		setBackground(ColorUtil.getMainUIcolor());
		addMouseOver();
	}
	
	private void addMouseOver() {
		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				// Undoes the enter shift: bounds at (10, 20) become (11, 21) on enter and return
				// to (10, 20) here, with the size unchanged.
				Rectangle bounds = GLabel.this.getBounds();
				GLabel.this.setBounds(bounds.x -1, bounds.y-1, bounds.width, bounds.height);
			}
			
			@Override
			public void mouseEnter(MouseEvent e) {
				GLabel.this.setCursor(CursorManager.CURSOR_HAND);
				Rectangle bounds = GLabel.this.getBounds();
				GLabel.this.setBounds(bounds.x +1, bounds.y+1, bounds.width, bounds.height);
			}
		});
	}
	
	@Override
	protected void checkSubclass() {

	}
}
