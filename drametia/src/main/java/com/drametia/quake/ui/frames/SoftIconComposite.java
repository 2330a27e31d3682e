/*
 * Composite that highlights itself with the soft-label cursor color while the pointer is over it:
 * entering or hovering sets that background, and leaving passes null so SWT falls back to the
 * default background.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.util.ColorUtil;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Composite;

public class SoftIconComposite extends Composite {
	

	public SoftIconComposite(Composite parent, int style) {
		super(parent, style);
		addMouseOver();
	}
	
	private void addMouseOver() {
		addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
				SoftIconComposite.this.setBackground(ColorUtil.getSoftLabelCursorColor());
			}
			@Override
			public void mouseExit(MouseEvent e) {
				SoftIconComposite.this.setBackground(null);
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				SoftIconComposite.this.setBackground(ColorUtil.getSoftLabelCursorColor());
			}
		});
	}
	
}
