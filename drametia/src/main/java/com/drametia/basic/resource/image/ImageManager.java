/*
 * Loads SWT images from streams into the JFace image registry under keys chosen by the caller, and
 * builds a 1x1 transparent placeholder image the first time one is asked for. getImage decodes a
 * stream only when its key is missing, and it closes the stream on every path, including a cache
 * hit. getNullImage calls createNullImage on a miss and then reads the image back from the
 * registry.
 */
package com.drametia.basic.resource.image;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * 图片管理工具。管理所有通过此类的实例化对象，保证一个系统对象只有一份实例。图像在SWT中是非常重要的资源，但是由于系统本地资源的因素，使用完之后必须及时将其释放。在所有应用中，Image都建议使用静态变量并且唯一的方式去分配。
 * 
 */
public class ImageManager {

	/**
	 * 图片的存放位置
	 */
	private static final String ICON_FOLDER = "/icons/";

	/**
	 * 本组件的名称
	 */
	private static final String PLUGIN_ID = "com.drametia.basic.resource";

	/**
	 * 空图片在寄存器中的名称
	 */
	private static final String NULL_IMAGE_KEY = PLUGIN_ID + ICON_FOLDER + "/NullImage";

	private static ImageRegistry imageRegistry = JFaceResources.getImageRegistry();

	/**
	 * 根据图片流得到图片
	 * <p>
	 * 应该在这个方法的调用者中执行进行异常捕获，提出异常提示信息，然后记录日志
	 * </p>
	 * 
	 * @param key
	 *            图片在寄存器中的唯一名称标识（对于同一个系统，同一个图片的key是固定的，不随时间变化而变化，）
	 * 
	 * @param input
	 *            图片流
	 * @throws IOException
	 *             图片流读取异常
	 * @return 图片，沒有會生成新的
	 */
	public static Image getImage(String key, InputStream input) throws IOException {
		// 用InputStream構建圖形需要處理異常，所以用try finally，但是繼續向上拋出
		try {
			// On a hit the stream is never read, so a different stream passed under an existing
			// key still returns the image cached earlier.
			Image image = imageRegistry.get(key);
			if (image == null) {
				Display display = Display.getCurrent();
				ImageData imageData = new ImageData(input);
				// Only a transparent pixel index above zero gets a mask; every other value takes
				// the plain branch below.
				if (imageData.transparentPixel > 0) {
					// 按图片的透明色生成掩码来创建图片
					ImageData maskData = imageData.getTransparencyMask();
					image = new Image(display, imageData, maskData);
				} else {
					image = new Image(display, imageData);
				}
				// From here the registry holds the image under this key, and later calls with the
				// same key return this instance.
				imageRegistry.put(key, image);
			}
			return image;
		} finally {
			// Runs even when decoding throws, so the caller never has to close the stream it
			// passed in.
			if (input != null) {
				input.close();
			}
		}
	}

	/**
	 * 如果需要设置空图片，不一定要调用{@link #getImage(String, InputStream)}，只用setImageDescriptor(ImageDescriptor.getMissingImageDescriptor());
	 * 
	 * @return 空图片。
	 */
	public static Image getNullImage() {
		Image nullImage = imageRegistry.get(NULL_IMAGE_KEY);
		if (nullImage != null) {
			return nullImage;
		}
		// createNullImage registers only a descriptor; the get that follows is what turns it into
		// an Image.
		createNullImage();
		nullImage = imageRegistry.get(NULL_IMAGE_KEY);
		return nullImage;
	}

	/**
	 * 因为系统在RGB模式下不允许存在单一色且透明的图片，所以用1*1透明的黑白图表示空图标
	 */
	private static void createNullImage() {
		Display display = Display.getCurrent();
		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		Color black = display.getSystemColor(SWT.COLOR_BLACK);
		// The palette has two entries: white is index 0 and black is index 1.
		RGB[] rgbs = new RGB[] { white.getRGB(), black.getRGB() };
		PaletteData paletteData = new PaletteData(rgbs);
		// A 1x1 image of depth 1 has a freshly allocated, zero-filled data array, so its one pixel
		// is palette index 0.
		ImageData imageData = new ImageData(1, 1, 1, paletteData);
		// Marking index 0 as transparent makes that single pixel transparent.
		imageData.transparentPixel = 0;
		// 通过透明导入的图片需要用ImageDescriptor.createFromImageData
		ImageDescriptor imageDescriptor = ImageDescriptor.createFromImageData(imageData);
		// It is stored as a descriptor, so the Image is created lazily on the first get for this
		// key.
		imageRegistry.put(NULL_IMAGE_KEY, imageDescriptor);
	}
}
