/*
 * Derives new SWT images from existing ones: either a grayscale copy or a copy resized to given
 * dimensions.
 */
package com.drametia.quake.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class ImageUtil {
    /**
     * 把一个常规的图像变为灰色.
     */
    public static Image darkImage(Device device, Image image) {
	return new Image(device, image, SWT.IMAGE_GRAY);
    }

    public static Image scaleTo(Display display, Image image, int width, int height) {
	ImageData td = image.getImageData();
	// scaledTo returns new ImageData and leaves the source image untouched. The returned Image is
	// a new resource that the caller owns.
	td = td.scaledTo(width, height);
	return new Image(display, td);
    }
}
