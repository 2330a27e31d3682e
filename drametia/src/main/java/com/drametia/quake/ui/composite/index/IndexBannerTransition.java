/*
 * Runs the home-page carousel. init loads ad images from indexRollImages under the working
 * directory and gives up if none open; otherwise draw builds a canvas that paints the current
 * image scaled to its size. A UI-thread timer fires a hidden button every TIME ms, and the
 * TransitionManager listens on that button, so each click advances curImg and animates the canvas.
 * curImg is shared by the transitionable, the paint listener and the click handler, which opens
 * the ad's URL. Hovering detaches the advancing listener so the image holds still.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.IndexRollAds;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.IndexImageisPlayUtil;
import com.drametia.quake.ui.frames.AbstractSTWFrame;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.quake.util.IndexRollAdsUtil;
import com.drametia.quake.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.effects.stw.TransitionManager;
import org.eclipse.nebula.effects.stw.Transitionable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * 首页轮播组件
 */
public class IndexBannerTransition extends AbstractSTWFrame {

	/** 两张图片切换时间间隔 5s */
	private static final int TIME = 5000;// Duration

	/**
	 * Index into both imgs and the ad list; both come from the same list in refreshImage, so they
	 * have the same length.
	 */
	private int curImg = 0; // Current Image

	private Image[] imgs; // Image resources

	/**
	 * Created once and shared: it is added to the button when the transition registers and on
	 * mouse exit, and removed on mouse enter.
	 */
	SelectionAdapter selectionAdapter = null;

	@Override
	public boolean init() {
		final IndexBannerTransition banner = this;
		FormLayout formLayout = new FormLayout();
		formLayout.marginLeft = 0;
		formLayout.marginTop = 0;
		_containerComposite.setLayout(formLayout);
		// SWT Images hold native resources that garbage collection does not free, so the current
		// array is disposed with the container.
		_containerComposite.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				disposeImages(imgs);
			}
		});

		List<IndexRollAds> indexRollAds = IndexRollAdsUtil.getPublishedAdsName();

		IndexRollAdsUtil.initIndexRollAds(indexRollAds, banner);
		// 检查资源是否存在
		// 图片存在，则进行轮播
		if (!refreshImage(indexRollAds)) {
			// No readable image means no canvas, button or timer is created.
			return false;
		}
		draw(banner, indexRollAds);

		return true;
	}

	/**
	 * 画布轮播处理
	 * 
	 * @param banner
	 *            controller
	 */
	private void draw(final IndexBannerTransition banner, final List<IndexRollAds> indexRollAds) {

		Canvas cnvs = new Canvas(_containerComposite, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		FormData fd = new FormData();
		// The canvas is fixed at 986 by 169 pixels; the paint listener stretches each image to
		// whatever size the canvas has.
		fd.height = 169;
		fd.width = 986;
		cnvs.setLayoutData(fd);

		Label label = new Label(cnvs, SWT.NONE);
		label.setText("方向");

		label.setForeground(ColorUtil.getLabelBackgroundColorRed());

		// Draws the first image once directly; every later frame comes from the paint listener.
		GC gc = new GC(cnvs);

		if (imgs[0] != null) {
			gc.drawImage(imgs[0], 0, 0);
		}
		gc.dispose();

		// 轮播 button （模拟按钮点击，实现轮播）
		final Button btn = new Button(_containerComposite, SWT.PUSH);
		GridData gridData = new GridData();
		gridData.exclude = false;
		btn.setLayoutData(gridData);
		btn.setText("Hit me!");
		btn.setVisible(false);
		// This FormData replaces the GridData set just above; the container uses a FormLayout.
		btn.setLayoutData(fd);
		final Display display = Display.getCurrent();
		// The first run happens as soon as the UI thread is free and advances at once unless
		// paused; then it reschedules itself every 5000 ms.
		display.asyncExec(new Runnable() { // 在UI线程中定时轮播

					@Override
					public void run() {

						// While isPaused() is true the image is not advanced, but the timer is
						// still rescheduled.
						if (!IndexImageisPlayUtil.getIndexImageisPlayUtil().isPaused()) {// 检测是否需要切换图片
							Event e = new Event(); // 模拟按钮点击
							e.widget = btn;
							try {
								btn.notifyListeners(SWT.Selection, e); // 通知侦听器
							} catch (Exception ex) {
								// If firing the event throws, for example with SWTException once
								// the button is disposed, the method returns before rescheduling,
								// so the timer stops for good.
								return;
							}
						}
						display.timerExec(TIME, this); // 定时再次执行
					}
				});

		// 设置轮播组件属性
		_tm = new TransitionManager(new Transitionable() {

			@Override
			public void setSelection(int index) {
				banner.curImg = index;
			}

			@Override
			public int getSelection() {
				return banner.curImg;
			}

			@Override
			public Control getControl(int index) {
				// Every index maps to the same canvas, so the transition animates one canvas whose
				// paint reads curImg.
				return cnvs;
			}

			@Override
			public Composite getComposite() {
				return _containerComposite;
			}

			@Override
			public double getDirection(int toIndex, int fromIndex) {
				return getSelectedDirection(toIndex, fromIndex);
			}

			@Override
			public void addSelectionListener(final SelectionListener listener) {
				// The adapter is built only on the first call and keeps the listener passed then;
				// later calls reuse that same adapter.
				if (selectionAdapter == null) {
					selectionAdapter = new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// Increments with wrap-around before forwarding the event: with 3
							// images, index 2 becomes 0.
							banner.curImg = (banner.curImg + 1) % banner.imgs.length;
							listener.widgetSelected(e);
						}
					};
				}
				btn.addSelectionListener(selectionAdapter);
			}
		});

		// 图片绘制入画布
		cnvs.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				Image img = banner.imgs[banner.curImg];
				// Slots whose file could not be loaded stay null and draw nothing.
				if (img == null) {
					return;
				}
				// Scales the whole source image to the canvas's current size.
				e.gc.drawImage(img, 0, 0, img.getImageData().width, img.getImageData().height, 0, 0,
						cnvs.getSize().x, cnvs.getSize().y);
			}
		});

		cnvs.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				cnvs.setCursor(CursorManager.CURSOR_HAND);
				// While the pointer is over the canvas the timer still fires the button, but with
				// the adapter removed nothing advances.
				btn.removeSelectionListener(selectionAdapter);
			}

			public void mouseExit(MouseEvent e) {
				btn.addSelectionListener(selectionAdapter);
			}
		});

		// 点击事件处理，点击跳转
		cnvs.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// curImg also indexes the ad list captured at init, so a click opens the URL of
				// the image on screen.
				String url = indexRollAds.get(banner.curImg).getUrl();

				// An empty or null URL makes the click do nothing.
				if (!StringUtil.isStringEmptyOrNull(url)) {
					try {
						LoginUtil.browse(URI.create(url));
					} catch (IOException e1) {
						e1.printStackTrace();
						DialogManager.getInstance().openInfomation("无法打开浏览器");
					}
				}

			}
		});

	}

	/**
	 * 检查并读取图片
	 * 
	 * @return boolean
	 */
	public boolean refreshImage(List<IndexRollAds> indexRollAds) {

		List<String> fileNames = new ArrayList<String>();// 文件名
		for (IndexRollAds indexRollAd : indexRollAds) {
			fileNames.add(indexRollAd.getName());
		}
		// 至少传入一个resource
		if (fileNames.size() == 0) {
			return false;
		}
		// 检查资源是否存在
		int temp = 0;
		// 加载resource
		final Image[] oldImgs = imgs;
		imgs = new Image[fileNames.size()];
		// With user.dir set to /app and an ad named a.png, the file read is
		// /app/indexRollImages/a.png.
		final String imageDir = System.getProperty("user.dir") + File.separator + "indexRollImages" + File.separator;

		for (int i = 0; i < imgs.length; i++) {

			final String path = imageDir + fileNames.get(i);

			InputStream is = null;
			try {
				is = new FileInputStream(new File(path));
				// temp counts files that opened; a missing file leaves its slot null.
				temp++;
				imgs[i] = new Image(_containerComposite.getDisplay(), is);
			} catch (FileNotFoundException e1) {

			} catch (SWTException e) {
			} finally {
				// The stream is closed whether decoding worked or not; Image has already read it
				// by then.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The replaced images are disposed on the UI thread: this also runs on the download thread of
		// IndexRollAdsUtil, while the paint listener may still draw them.
		if (oldImgs != null) {
			_containerComposite.getDisplay().asyncExec(new Runnable() {
				public void run() {
					disposeImages(oldImgs);
				}
			});
		}
		// True when at least one file opened.
		if (temp > 0) {
			return true;
		}
		return false;
	}

	private void disposeImages(Image[] images) {
		// A null array is ignored, and already-disposed images are skipped, so calling this twice
		// on one array is harmless.
		if (images == null) {
			return;
		}
		for (Image img : images) {
			if (img != null && !img.isDisposed()) {
				img.dispose();
			}
		}
	}

}
