/*
 * Title-font label that drives its parent composite's hover background: entering or hovering sets
 * the skin's icon_bg.png on the parent, and leaving clears it unless the parent's "isClick" data
 * is true. When the parent is a CaptionComposite, its overriding setBackgroundImage stores the
 * image and repaints it scaled.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.ColorUtil;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CaptionLabel extends Label {
	
	/**
	 * The parent, kept so the listeners can change its background.
	 */
	Composite composite;

	public CaptionLabel(Composite parent, int style) {
		super(parent, style);
		composite = parent;
		setFont(SkinManager.getInstance().getCurrentFont("title"));
		setForeground(ColorUtil.getFontColor());
		addMouseOver();
	}


	private void addMouseOver() {
		addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
				composite.setBackgroundImage(SkinManager.getInstance().getCurrentImage("icon_bg.png"));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				Object isActive = composite.getData("isClick");
				if(isActive == null || (boolean)isActive == false){
					composite.setBackgroundImage(null);
				}
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				composite.setBackgroundImage(SkinManager.getInstance().getCurrentImage("icon_bg.png"));
			}
		});
	}
	
	
	@Override
	protected void checkSubclass() {

	}

}
