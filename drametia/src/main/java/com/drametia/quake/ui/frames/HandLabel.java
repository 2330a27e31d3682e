/*
 * CLabel with centered text in a fixed font and a 25 by 25 pixel grid hint. It turns red under the
 * pointer and shows a hand cursor; leaving resets the background.
 */
package com.drametia.quake.ui.frames;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.quake.ui.util.FontUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * 手型label
 */
public class HandLabel extends CLabel {
	
	public HandLabel(Composite parent, int style) {
		super(parent, style);
		setFont(FontUtil.getSongTi10NoneFont());
		setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		setAlignment(SWT.CENTER);
		// This size hint is the layout data the label keeps after construction.
		GridData gridData = new GridData();
		gridData.widthHint = 25;
		gridData.heightHint = 25;
		setLayoutData(gridData);
		addMouseOver();
	}
	
	private void addMouseOver() {
		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				// Passing a null Color makes SWT use the default background again.
				Color color = null;
				HandLabel.this.setBackground(color);
			}
			
			@Override
			public void mouseEnter(MouseEvent e) {
				HandLabel.this.setCursor(CursorManager.CURSOR_HAND);
				HandLabel.this.setBackground(ColorUtil.getLabelBackgroundColorRed());
			}
		});
	}
	
	@Override
	protected void checkSubclass() {

	}
}
