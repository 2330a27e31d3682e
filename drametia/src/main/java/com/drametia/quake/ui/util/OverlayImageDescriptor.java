/*
 * Builds a JFace image descriptor that paints a base image and then one overlay image pinned to a
 * corner. The constructors store both descriptors, a target size and a corner code. When no size
 * is given, the base image's own width and height are used. When the composite is drawn,
 * drawCompositeImage paints the base at the origin. It then dispatches on the corner code to a
 * helper that offsets the overlay by getSize() minus the overlay's own dimensions.
 */
package com.drametia.quake.ui.util;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * 
 * <p>
 * Description:合并两个图片组合一个图片工具类
 * </p>
 * 
 */
@SuppressWarnings("restriction")
public class OverlayImageDescriptor extends CompositeImageDescriptor {

    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_LEFT = 2;
    public static final int BOTTOM_RIGHT = 3;

    private ImageDescriptor fBase = null;
    private ImageDescriptor fOverlay = null;
    private Point fSize = null;
    private int fPosition = TOP_RIGHT;

    public OverlayImageDescriptor(ImageDescriptor base, ImageDescriptor overlay) {
	this(base, overlay, null, TOP_RIGHT);
    }

    public OverlayImageDescriptor(ImageDescriptor base, ImageDescriptor overlay, int position) {
	this(base, overlay, null, position);
    }

    public OverlayImageDescriptor(ImageDescriptor base, ImageDescriptor overlay, Point size, int position) {
	this.fBase = base;
	this.fOverlay = overlay;
	this.fSize = size;
	if (fSize == null) {
	    ImageData id = base.getImageData();
	    fSize = new Point(id.width, id.height);
	}
	this.fPosition = position;
    }

    @Override
    protected void drawCompositeImage(int width, int height) {
	ImageData bg = null;
	// A null base, or a base with null image data, falls back to the DEFAULT_IMAGE_DATA inherited
	// from CompositeImageDescriptor.
	if (fBase == null || (bg = fBase.getImageData()) == null)
	    bg = DEFAULT_IMAGE_DATA;

	drawImage(bg, 0, 0);
	if (fOverlay == null)
	    return;

	// The switch has no default branch, so a position outside 0 to 3 draws only the base.
	switch (fPosition) {
	case TOP_LEFT:
	    drawTopLeft(fOverlay);
	    break;
	case TOP_RIGHT:
	    drawTopRight(fOverlay);
	    break;
	case BOTTOM_LEFT:
	    drawBottomLeft(fOverlay);
	    break;
	case BOTTOM_RIGHT:
	    drawBottomRight(fOverlay);
	    break;
	}
    }

    private void drawTopLeft(ImageDescriptor overlay) {
	if (overlay == null)
	    return;
	ImageData id = overlay.getImageData();
	drawImage(id, 0, 0);
    }

    private void drawTopRight(ImageDescriptor overlay) {
	if (overlay == null)
	    return;
	ImageData id = overlay.getImageData();
	// Example: a 16-pixel-wide composite with a 7-pixel-wide overlay puts the overlay at x = 9,
	// flush with the right edge.
	int x = getSize().x;
	x -= id.width;
	drawImage(id, x, 0);
    }

    private void drawBottomLeft(ImageDescriptor overlay) {
	if (overlay == null)
	    return;
	ImageData id = overlay.getImageData();
	int y = getSize().y;
	y -= id.height;
	drawImage(id, 0, y);
    }

    private void drawBottomRight(ImageDescriptor overlay) {
	if (overlay == null)
	    return;
	ImageData id = overlay.getImageData();
	// Both offsets subtract the overlay's size. For example, a 16x16 composite with a 6x6 overlay
	// places it at (10, 10).
	int x = getSize().x;
	x -= id.width;
	int y = getSize().y;
	y -= id.height;
	drawImage(id, x, y);
    }

    @Override
    protected Point getSize() {
	return fSize;
    }
}
