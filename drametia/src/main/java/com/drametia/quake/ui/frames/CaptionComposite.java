/*
 * Composite that paints a skin background image stretched to its current size, and shows it only
 * while the pointer is over it. Entering sets the image from the skin's icon_bg.png. Leaving
 * clears it unless the control's "isClick" data is true. Each set calls redraw, and the paint
 * listener turns that into a scaled drawing.
 */
package com.drametia.quake.ui.frames;

import com.drametia.quake.ui.skin.util.SkinManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;

public class CaptionComposite extends Composite {

	public CaptionComposite(Composite parent, int style) {
		super(parent, style);
		// Makes the parent's children, this composite among them, inherit the parent's background
		// even when they set their own.
		parent.setBackgroundMode(SWT.INHERIT_FORCE);
		addMouseOver();
		this.addPaintListener(new PaintListener(){
			@Override
			public void paintControl(PaintEvent e) {
				 drawImage(e);
			}});
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
		this.redraw();
	}
	
	private Image backgroundImage;
	
	protected void drawImage(PaintEvent e) { 
		if(backgroundImage != null){
			Image addImage = null;
			int width = this.getSize().x;
			int height = this.getSize().y;
			// The image is rescaled on every paint, so a 120 by 30 control always shows it at
			// exactly 120 by 30; the temporary copy is disposed right after drawing.
			ImageData bgImageData = backgroundImage.getImageData().scaledTo(
					width, height); 
			addImage = new Image(e.display, bgImageData); 
			e.gc.drawImage(addImage, 0, 0); 
			addImage.dispose();
		}
	} 
	
	private void addMouseOver() {
		addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
			}
			@Override
			public void mouseExit(MouseEvent e) {
				Object isActive = CaptionComposite.this.getData("isClick");
				// "isClick" must hold a Boolean when set; if it is absent or false, the highlight
				// is removed.
				if(isActive == null || (boolean)isActive == false){
					CaptionComposite.this.setBackgroundImage(null);
				}
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				CaptionComposite.this.setBackgroundImage(SkinManager.getInstance().getCurrentImage("icon_bg.png"));
			}
		});
	}
}
